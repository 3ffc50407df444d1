/*
 * Robolectric tests of booking. search starts the app and submits the form; open taps a result row
 * picked by a predicate and returns the details; book then taps that row's book button. The tests
 * follow what the app does next: fragments looked up by tag, links started through installed
 * handlers, the clipboard, saved records, notifications and dialogs. opened consumes each started
 * intent, so later calls only see newer starts. sections and rows read the summary back into plain
 * strings so they can be compared with a List.of literal.
 */
package app.connection.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.orm.SugarRecord;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.details.ConnectionDetailsFragment2;
import de.talsavel.android.details.ConnectionDetailsTest;
import de.talsavel.android.details.view.ConnectionSummarySubItemLayout;
import de.talsavel.android.model.saved.SavedConnection;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import de.talsavel.android.search.view.SearchResultItemLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Book a connection (promotion overlay, pre-saved trip), a round trip, the summary and its reminders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingTest {

    /** Starts the app and searches from the form, one way or there and back the next day. */
    public static ActivityController<MainActivity> search(String from, String to, boolean roundTrip) throws Exception {
        // The server must be set up before the app and the activity, which reach it while they
        // start.
        AppRun.server();
        AppRun.playServices(AppRun.app());
        // Returns the controller rather than just the activity, so that tests can pause and resume
        // the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        AppRun.idleUntil(() -> activity.findViewById(R.id.layoutNewSearch) != null, 5000);
        NewSearchFormLayout form = activity.findViewById(R.id.layoutNewSearch);
        form.setStationFrom(from);
        form.setStationTo(to);
        // A return date of tomorrow makes the search a round trip. Without it, the search is one
        // way.
        if (roundTrip) form.setSelectedDateReturn(org.threeten.bp.LocalDate.now().plusDays(1));
        activity.findViewById(R.id.buttonSearch).performClick();
        // Installed after the search has started but before any booking link opens. Without a VIEW
        // handler for https, the link starts would not resolve.
        installApp(activity.getApplication(), "other.browser", Intent.ACTION_VIEW, "https");
        return controller;
    }

    /** Installs an activity of the package that handles the action (for data of the scheme, if one is given). */
    public static void installApp(Application app, String pkg, String action, String scheme) {
        // The class name ends in the hash of the action. Installing several actions in one package
        // therefore gives distinct components that addActivityIfNotPresent does not merge.
        ComponentName activity = new ComponentName(pkg, pkg + ".Activity" + action.hashCode());
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // MAIN is also given LAUNCHER, as a launchable activity has it.
        if (Intent.ACTION_MAIN.equals(action)) filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // With no scheme, the filter matches only intents without data, such as a chooser intent.
        if (scheme != null) filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Taps the first connection of the results host's list that passes the test, and returns the details that open. */
    public static ConnectionDetailsFragment2 open(MainActivity activity, String host, Predicate<SearchResultItemLayout> which) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Each poll looks up the fragment and its list again, since either may not exist yet or
        // may be replaced while the results load.
        boolean tapped = AppRun.idleUntil(() -> {
            Fragment f = fm.findFragmentByTag(host);
            RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 1) return false;
            // Measures and lays out the list at an exact 1080 × 1920 size, so that the
            // RecyclerView creates row views. Only those rows, the ones that fit, are searched.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (item instanceof SearchResultItemLayout && which.test((SearchResultItemLayout) item)) {
                    item.performClick();
                    // Only the first matching row is clicked. Polling continues, for up to 30000
                    // ms, until some row matches.
                    return true;
                }
            }
            return false;
        }, 30000);
        // If nothing matched, the failure message lists the rows that were seen.
        assertTrue(rowsOf(fm.findFragmentByTag(host)), tapped);
        return ConnectionDetailsTest.details(activity);
    }

    /** What the results host's list shows, for a failure message. */
    static String rowsOf(Fragment f) {
        RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
        // The message is "no host", "no list", or "rows:" followed by the company text of each
        // result row. Other views add their class name; for example, two results and one other
        // view give three entries.
        StringBuilder rows = new StringBuilder(f == null ? "no host" : list == null ? "no list" : "rows:");
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            rows.append(' ').append(item instanceof SearchResultItemLayout ? ((SearchResultItemLayout) item).getTextViewCompany1().getText() : item.getClass().getSimpleName());
        }
        return rows.toString();
    }

    /** Taps the book button of the details of the first connection that passes the test. */
    public static void book(MainActivity activity, String host, Predicate<SearchResultItemLayout> which) {
        // requireView throws if the details returned by open have no view yet.
        open(activity, host, which).requireView().findViewById(R.id.buttonBook).performClick();
    }

    public static Predicate<SearchResultItemLayout> company(String name) {
        // A partial name matches, so a short name picks any row whose company label contains it.
        return item -> item.getTextViewCompany1().getText().toString().contains(name);
    }

    /** The fragment of the activity's manager shown under the tag, once it has a view. */
    public static Fragment shown(MainActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Waits up to 10000 ms until the fragment exists and has a view. The tag serves as the
        // failure message.
        assertTrue(tag, AppRun.idleUntil(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null, 10000));
        return fm.findFragmentByTag(tag);
    }

    /** The link that the app opens next, once it does. */
    public static String opened(Application app) {
        // peek leaves the intent queued for get below. get removes it, so the next call waits for
        // a newer start.
        assertTrue(AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        // Returns only the data URI of the started intent, as a string.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    /** The section titles and rows of the summary, in order; a row reads "company: link" or "company: -" without one. */
    static List<String> sections(SummaryFragment summary) {
        List<String> found = new ArrayList<>();
        ViewGroup items = summary.requireView().findViewById(R.id.layoutItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            // Direct TextView children are section titles and are added in their order among the
            // rows.
            if (child instanceof TextView) found.add(((TextView) child).getText().toString());
            for (ConnectionSummarySubItemLayout row : rows(child)) {
                // A row counts as having a link when its book button is visible.
                boolean link = row.findViewById(R.id.buttonBook).getVisibility() == View.VISIBLE;
                String company = ((TextView) row.findViewById(R.id.textViewCompanyDate)).getText().toString();
                // Keeps the company text up to the first comma, so "Company, 08:15" becomes
                // "Company: link". A text without a comma makes substring throw, because indexOf
                // returns −1.
                found.add(company.substring(0, company.indexOf(',')) + ": " + (link ? "link" : "-"));
            }
        }
        return found;
    }

    static List<ConnectionSummarySubItemLayout> rows(View view) {
        List<ConnectionSummarySubItemLayout> rows = new ArrayList<>();
        if (view instanceof ConnectionSummarySubItemLayout) rows.add((ConnectionSummarySubItemLayout) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
        return rows;
    }

    @Test
    public void bookOneWayWithPromotion() throws Exception {
        MainActivity activity = search("Berlin", "Hamburg", false).get();
        Application app = activity.getApplication();
        // Books the first outbound row whose company label contains the given name.
        book(activity, "search_results", company("Fernbus"));

        // the operator's promotion: its code is copied as the booking link opens
        Fragment overlay = shown(activity, "promotion_overlay");
        // The overlay shows the promotion code before its book button is tapped.
        assertEquals("BLUE10", ((TextView) overlay.requireView().findViewById(R.id.textViewCode)).getText().toString());
        // Tapping here both opens the link and copies the code.
        overlay.requireView().findViewById(R.id.buttonBook).performClick();
        String link = opened(app);
        assertTrue(link, link.startsWith("https://fernbus-blau.example/book?ref=T1-"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied code is the first item of the primary clip.
        assertEquals("BLUE10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the trip is kept as pre-saved, with its booking link
        assertTrue(AppRun.idleUntil(() -> SugarRecord.count(SavedConnection.class) == 1, 5000));
        SavedConnection saved = SugarRecord.first(SavedConnection.class);
        // The trip is stored as pre-saved, not as a regular saved trip.
        assertTrue(saved.getPreSaved());
        assertTrue(saved.getDeepLink(), saved.getDeepLink().startsWith("https://fernbus-blau.example/book?ref=T1-"));
    }

    @Test
    public void roundTripEndsInSummaryWithLinkPerLeg() throws Exception {
        MainActivity activity = search("Berlin", "Hamburg", true).get();
        // The outbound and return rows come from two hosts with different tags. Booking the
        // outbound leg leads on to the return list.
        book(activity, "search_results", company("Fernbus"));
        book(activity, "search_results_inbound", company("Nordrail"));

        // the links come from api2/search/deeplinks, one per operator
        SummaryFragment summary = (SummaryFragment) shown(activity, "summary");
        AppRun.screenshot(activity, "summary_round_trip");
        // Each leg has its own title and row, in outbound-then-return order, and each row has a
        // link.
        assertEquals(List.of("Book outbound trip", "Fernbus Blau: link", "Book return trip", "Nordrail: link"), sections(summary));
        // Index 1 is the return leg's row, because rows keeps document order.
        rows(summary.requireView()).get(1).findViewById(R.id.buttonBook).performClick();
        String link = opened(activity.getApplication());
        assertTrue(link, link.startsWith("https://nordrail.example/booking?ref=T0R-"));
    }

    @Test
    public void changeoverSummaryRemindsOfLegNotBooked() throws Exception {
        ActivityController<MainActivity> controller = search("Hamburg", "Zürich", false);
        MainActivity activity = controller.get();
        Application app = activity.getApplication();
        // The predicate accepts any row, so the first result is booked.
        book(activity, "search_results", item -> true);
        SummaryFragment summary = (SummaryFragment) shown(activity, "summary");
        // One title covers both legs of the changeover, and each leg gets a row with a link.
        assertEquals(List.of("Book each leg", "Nordrail: link", "Nordrail: link"), sections(summary));
        AppRun.screenshot(activity, "summary_changeover");

        // the first leg is booked, then the user leaves: a reminder for the second
        rows(summary.requireView()).get(0).findViewById(R.id.buttonBook).performClick();
        String first = opened(app);
        // Both legs share the link prefix. They differ in the encoded segment before date: %2F1
        // here, %2F2 for the second leg, where %2F is an encoded slash.
        assertTrue(first, first.startsWith("https://nordrail.example/booking?ref=T13-") && first.contains("%2F1&date="));
        // Pausing after one leg has been booked posts a reminder for the other leg.
        controller.pause();
        List<Notification> reminders = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, reminders.size());
        assertEquals("Your Nordrail ticket is not booked yet.", shadowOf(reminders.get(0)).getContentText().toString());
        // The notification's PendingIntent must be immutable.
        assertTrue(shadowOf(reminders.get(0).contentIntent).isImmutable());

        // tapping it opens the second leg's link, which counts as booked
        reminders.get(0).contentIntent.send();
        String second = opened(app);
        assertTrue(second, second.startsWith("https://nordrail.example/booking?ref=T13-") && second.contains("%2F2&date="));
        // With both links opened, the summary no longer has some legs clicked and others not.
        assertFalse(summary.getServiceFragment().hasMixedClickState());
    }

    /** A return leg whose link names the outbound connection's id is booked with it: one link for both, shared once. */
    @Test
    public void linkNamingAnotherConnectionBooksBothLegs() throws Exception {
        MainActivity activity = search("Berlin", "Hamburg", true).get();
        // A chooser handler without a scheme, so that the share chooser started below resolves.
        installApp(activity.getApplication(), "other.chooser", Intent.ACTION_CHOOSER, null);
        book(activity, "search_results", company("Fernbus"));
        book(activity, "search_results_inbound", company("Fernbus"));
        SummaryFragment summary = (SummaryFragment) shown(activity, "summary");
        // The outbound row shows no link, because the return link covers both legs.
        assertEquals(List.of("Book outbound and return trip", "Fernbus Blau: -", "Fernbus Blau: link"), sections(summary));
        // Only one link state is kept, for the shared link.
        assertEquals(1, summary.getServiceFragment().getDeepLinkStates().size());

        summary.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share_summary));
        // The chooser intent wraps the actual send intent in EXTRA_INTENT.
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Counts the links through split: one link gives 2 parts, so 1; two links would give 3
        // parts, so 2.
        assertEquals(text, 1, text.split("https://").length - 1);
        assertTrue(text, text.contains("https://fernbus-blau.example/book?ref=T1-"));
    }

    /** Reminders only for legs not yet booked once some leg is, cancelled on return; leaving half-booked asks first. */
    @Test
    public void remindersAndHalfBookedWarning() throws Exception {
        ActivityController<MainActivity> controller = search("Hamburg", "Zürich", false);
        MainActivity activity = controller.get();
        Application app = activity.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        book(activity, "search_results", item -> true);
        SummaryFragment summary = (SummaryFragment) shown(activity, "summary");
        List<ConnectionSummarySubItemLayout> rows = rows(summary.requireView());

        // nothing booked yet: no reminder
        controller.pause().resume();
        assertEquals(0, shadowOf(notifications).size());

        // the second leg booked: a reminder for the first only, gone when the user comes back
        rows.get(1).findViewById(R.id.buttonBook).performClick();
        // Consumes the started link, so later calls to opened wait for a newer start.
        opened(app);
        controller.pause();
        assertEquals(1, shadowOf(notifications).size());
        assertNotNull(shadowOf(notifications).getNotification(0));
        // Resuming cancels the reminder. The test polls for up to 2000 ms until none is left.
        controller.resume();
        assertTrue(AppRun.idleUntil(() -> shadowOf(notifications).size() == 0, 2000));

        // leaving half-booked asks first (the back key calls onBackPressed); cancel stays
        activity.onBackPressed();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof AlertDialog && warning.isShowing());
        assertEquals("You have not booked every leg yet. Leave anyway?",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) warning).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition is never true, so this only runs the main looper for 200 ms, giving the
        // dialog time to close.
        AppRun.idleUntil(() -> false, 200);
        // After cancel, the summary is still shown.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("summary"));
        // A second back press opens a new dialog; its positive button leaves the summary.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("summary") == null, 2000));

        // booked anew (the state lasts as long as its summary), every leg: leaving asks nothing
        ConnectionDetailsTest.details(activity).requireView().findViewById(R.id.buttonBook).performClick();
        SummaryFragment again = (SummaryFragment) shown(activity, "summary");
        for (ConnectionSummarySubItemLayout row : rows(again.requireView())) {
            // Books every row in turn. Each start is consumed before the next row's button is
            // tapped.
            row.findViewById(R.id.buttonBook).performClick();
            opened(app);
        }
        // The latest dialog is kept so a new one would be noticed. Leaving after every leg is
        // booked must not create one, and the same object must remain latest.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        assertTrue(AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("summary") == null, 2000));
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
