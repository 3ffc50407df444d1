package de.talsavel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import app.module.network.request.SearchArgsKtKt;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.api.search.SearchArgs;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import de.talsavel.android.search.SearchResultsHostFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.threeten.bp.LocalDate;

/** Web links, app-indexing links and search intents that MainActivity receives. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class IncomingLinksTest {

    static final String WEB = "https://www.talsavel.example";

    static ActivityController<MainActivity> start(Intent intent) throws Exception {
        AppRun.server();
        AppRun.app();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** The arguments of the results screen once it shows a search from the given station, else fails. */
    static SearchArgs results(MainActivity activity, String from) {
        assertTrue("no results from " + from, AppRun.idleUntil(() -> {
            Fragment host = activity.getSupportFragmentManager().findFragmentByTag("search_results");
            return host != null && host.isAdded() && ((SearchResultsHostFragment) host).getSearchArgs().getFrom().equals(from);
        }, 10000));
        return ((SearchResultsHostFragment) activity.getSupportFragmentManager().findFragmentByTag("search_results")).getSearchArgs();
    }

    /** The form's stations, once the form shows. */
    static String form(MainActivity activity) {
        assertTrue(AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("search_results") == null
                && activity.findViewById(R.id.layoutNewSearch) != null, 10000));
        NewSearchFormLayout form = activity.findViewById(R.id.layoutNewSearch);
        return form.getStationFrom() + "-" + form.getStationTo();
    }

    @Test
    public void searchLinkOpensResultsAndLandingPageLinkFillsTheForm() throws Exception {
        LocalDate day = LocalDate.now().plusDays(2);
        ActivityController<MainActivity> controller = start(view(WEB + "/search?from=Berlin&to=Hamburg&when=" + day + "&passengers=2"));
        MainActivity activity = controller.get();
        SearchArgs args = results(activity, "Berlin");
        assertEquals("Hamburg", args.getTo());
        assertEquals(day, args.getDate());
        assertEquals(2, args.getPassengers());
        assertEquals("Berlin", activity.recentsHelper.getRecentList().get(0).getFrom());

        // a second search link while the results show replaces them
        controller.newIntent(view(WEB + "/search?from=Hamburg&to=Berlin&when=" + day));
        assertEquals("Berlin", results(activity, "Hamburg").getTo());

        // the running app gets the next link: back to the form, filled with the page's stations
        controller.newIntent(view(WEB + "/routes/paris/basel"));
        assertEquals("Paris-Basel", form(activity));
    }

    @Test
    public void appIndexingLinksSearchIntentAndUriExtra() throws Exception {
        // a link handed over as the "uri" extra of a start
        Intent main = new Intent(Intent.ACTION_MAIN).putExtra("uri", WEB + "/search?From=Berlin&To=Hamburg");
        ActivityController<MainActivity> controller = start(main);
        MainActivity activity = controller.get();
        assertEquals(LocalDate.now(), results(activity, "Berlin").getDate());
        controller.newIntent(view("talsavel://search/zürich/lyon"));
        assertEquals("Zürich-Lyon", form(activity));

        // the date assistant's hand-off
        SearchArgs assistant = new SearchArgs("Lyon", "Paris", LocalDate.now().plusDays(4), null, 1, 15000, false, null, null, -1, 0);
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("searchArgs", assistant).putExtra("from_assistant_date", true));
        assertEquals(assistant, results(activity, "Lyon"));

        // a search link without its destination starts nothing, but clears the screens
        controller.newIntent(view(WEB + "/search?from=Berlin"));
        form(activity);
        controller.newIntent(view("talsavel://results?from=Paris&to=Basel&radius=50000"));
        assertEquals(50000, results(activity, "Paris").getRadius());
        controller.newIntent(view("talsavel://search/berlin/hamburg"));
        assertEquals("Berlin-Hamburg", form(activity));
        // an unknown page starts nothing
        controller.newIntent(view(WEB + "/about/paris/basel"));
        assertEquals("Berlin-Hamburg", form(activity));
    }

    static SearchArgs parse(String query) {
        return SearchArgsKtKt.parseSearchArgs(Uri.parse(WEB + "/search?" + query));
    }

    static void assertRejected(String query) {
        try {
            parse(query);
            fail("accepted " + query);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void parseSearchArgsRules() {
        // defaults: today, one passenger, 15 km, no sorting, no return
        SearchArgs args = parse("from=Berlin&to=Hamburg");
        assertEquals(new SearchArgs("Berlin", "Hamburg", LocalDate.now(), null, 1, 15000, false, null, null, -1, 0), args);
        // missing stations and malformed values are rejected
        assertRejected("to=Hamburg");
        assertRejected("from=Berlin");
        assertRejected("from=Berlin&to=Hamburg&when=tomorrow");
        assertRejected("from=Berlin&to=Hamburg&passengers=two");
        assertRejected("from=Berlin&to=Hamburg&radius=far");
        assertRejected("from=Berlin&to=Hamburg&sorting=price");
        // numbers are held to the form's ranges; a malformed return date is dropped
        args = parse("from=Berlin&to=Hamburg&passengers=9&radius=500&sorting=2&whenReturn=soon");
        assertEquals(5, args.getPassengers());
        assertEquals(15000, args.getRadius());
        assertEquals(2, args.getSorting());
        assertNull(args.getDateReturn());
        assertEquals(1, parse("from=Berlin&to=Hamburg&passengers=0").getPassengers());
        assertEquals(100000, parse("from=Berlin&to=Hamburg&radius=250000").getRadius());
        // a return before the departure is kept as the link gives it; each results page raises it to its day
        args = parse("from=Berlin&to=Hamburg&when=2030-05-10&whenReturn=2030-05-08");
        assertEquals(LocalDate.of(2030, 5, 8), args.getDateReturn());
        assertEquals(LocalDate.of(2030, 5, 10), args.withDate(args.getDate(), 0).getDateReturn());
    }
}
