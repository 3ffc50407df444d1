/*
 * Covers what a search results screen offers besides the results, going through the search form
 * like a user. The search helper builds the activity, stores its controller in a field, picks two
 * passengers and searches, then the host helper waits for the fragment tagged "search_results".
 * One test opens the share menu and checks the chooser's inner ACTION_SEND intent. It then reopens
 * the shared link in a new activity and compares the search arguments field by field. The other
 * counts FirebaseUserActions started and ended lists around a search and a back press, then feeds
 * the indexed URL back to the activity.
 */
package de.talsavel.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.api.search.SearchArgs;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Share a search from the results menu, and the app indexing of a viewed search. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShareSearchTest {

    /**
     * Set only by search, so every test must call search before it uses this controller to reach,
     * destroy or re-intent the activity.
     */
    private ActivityController<MainActivity> controller;

    /** Searches from the form, for two passengers, until the results screen shows its pages. */
    private SearchResultsHostFragment search(String from, String to) throws Exception {
        AppRun.server();
        AppRun.app();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        AppRun.idleUntil(() -> activity.findViewById(R.id.layoutNewSearch) != null, 5000);
        NewSearchFormLayout form = activity.findViewById(R.id.layoutNewSearch);
        form.setStationFrom(from);
        form.setStationTo(to);
        // A single tap on the persons picker's plus button; the link test later expects exactly 2
        // passengers after this tap.
        activity.findViewById(R.id.numberPickerPersons).findViewById(R.id.buttonPlus).performClick();
        activity.findViewById(R.id.buttonSearch).performClick();
        return host(activity);
    }

    /**
     * Waits up to 10 s for a resumed results fragment with a view, and fails the test otherwise.
     * It takes any activity, so it serves both the searching activity and the one opened from the
     * link.
     */
    static SearchResultsHostFragment host(MainActivity activity) {
        assertTrue(AppRun.idleUntil(() -> {
            SearchResultsHostFragment host = (SearchResultsHostFragment) activity.getSupportFragmentManager().findFragmentByTag("search_results");
            return host != null && host.isResumed() && host.getView() != null;
        }, 10000));
        // The fragment is looked up again because the one found inside the lambda cannot leave it.
        return (SearchResultsHostFragment) activity.getSupportFragmentManager().findFragmentByTag("search_results");
    }

    @Test
    public void sharedLinkOpensTheSameSearch() throws Exception {
        SearchResultsHostFragment host = search("Berlin", "Hamburg");
        MainActivity activity = controller.get();
        // a share target is installed
        ComponentName chooser = new ComponentName("other.app", "other.app.Chooser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        // The chooser intent must resolve to some activity, so the added component gets a filter
        // for ACTION_CHOOSER with the default category.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);

        shadowOf(activity).clickMenuItem(R.id.menu_share_search);
        // A null here means the share menu item started nothing at all.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull("nothing shared", started);
        // The started intent is the chooser; the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The subject doubles as the failure message, so a mismatch shows what was sent.
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT), share.getStringExtra(Intent.EXTRA_SUBJECT).contains("Berlin"));
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("https://www.talsavel.example/search?when="));

        // the link, opened in the app, searches the same again
        SearchArgs shared = host.getSearchArgs();
        // The first activity is taken down completely before the link opens a fresh activity
        // through ACTION_VIEW.
        controller.pause().stop().destroy();
        MainActivity opening = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        SearchArgs opened = host(opening).getSearchArgs();
        // Both sides are wrapped in lists so a failure shows all seven values at once. The
        // passenger count on the left is the literal 2 rather than the shared value, so it also
        // checks the effect of the plus tap.
        assertEquals(Arrays.asList(shared.getFrom(), shared.getTo(), shared.getDate(), shared.getDateReturn(), 2, shared.getRadius(), shared.getSorting()),
                Arrays.asList(opened.getFrom(), opened.getTo(), opened.getDate(), opened.getDateReturn(), opened.getPassengers(),
                        opened.getRadius(), opened.getSorting()));
    }

    static List<String> urls(List<Action> actions) {
        // Each action becomes "type name url", so a whole list compares as strings. For example,
        // the first expected entry is the ViewAction named "Paris ➔ Basel | Talsavel" with its
        // android-app URL.
        return actions.stream().map(a -> a.type + " " + a.name + " " + a.url).collect(Collectors.toList());
    }

    @Test
    public void viewedSearchIsIndexedWhileShown() throws Exception {
        FirebaseUserActions actions = FirebaseUserActions.getInstance();
        // Earlier actions may already be in these lists, so only entries past these sizes are
        // compared.
        int started = actions.started.size();
        int ended = actions.ended.size();
        search("Paris", "Basel");
        List<String> expected = Arrays.asList(
                "ViewAction Paris ➔ Basel | Talsavel android-app://busapp.example/https/www.talsavel.example/routes/Paris/Basel",
                "ViewAction Paris | Talsavel android-app://busapp.example/https/www.talsavel.example/routes/Paris");
        // The route and the origin station each start one view action, in that order.
        assertEquals(expected, urls(actions.started.subList(started, actions.started.size())));
        // While the results stay shown, no action has ended yet.
        assertEquals(ended, actions.ended.size());

        // leaving the results ends the same actions
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        // The back press must end exactly the two started actions.
        assertTrue(AppRun.idleUntil(() -> actions.ended.size() == ended + 2, 5000));
        assertEquals(expected, urls(actions.ended.subList(ended, ended + 2)));

        // the indexed page is the landing page of the route: opened in the app, it fills the form again
        NewSearchFormLayout form = controller.get().findViewById(R.id.layoutNewSearch);
        // Both fields are cleared so the later check can only pass if the indexed intent fills
        // them again.
        form.setStationFrom("");
        form.setStationTo("");
        // The first started URL is parsed with the android-app scheme, and the package it carries
        // is cleared before delivery.
        Intent indexed = Intent.parseUri(actions.started.get(started).url, Intent.URI_ANDROID_APP_SCHEME).setPackage(null);
        // The intent goes to the running activity as a new intent instead of building another one.
        controller.newIntent(indexed);
        MainActivity activity = controller.get();
        assertTrue(AppRun.idleUntil(() -> activity.findViewById(R.id.layoutNewSearch) != null, 5000));
        form = activity.findViewById(R.id.layoutNewSearch);
        assertEquals("Paris-Basel", form.getStationFrom() + "-" + form.getStationTo());
    }
}
