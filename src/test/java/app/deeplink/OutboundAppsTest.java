/*
 * Books connections from search results and checks the bottom sheet tagged "intents", which lists
 * the places where a booking can open, plus the intent or link that each choice starts.
 * BookingTest helpers search, install apps into the package manager, book a row chosen by a
 * predicate, and return the shown fragment or the opened URL. Robolectric records started
 * activities rather than running them, so each test reads the next started intent from the
 * application's shadow.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.connection.details.BookingTest;
import com.google.android.gms.ads.identifier.internal.AdvertisingIdServiceImpl;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.search.SearchResultsHostFragment;
import de.talsavel.android.search.SearchResultsTest;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Booking with a partner that has its own app offers that app beside the browser, in a bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutboundAppsTest {

    @Test
    public void partnerBookingOffersItsApp() throws Exception {
        MainActivity activity = BookingTest.search("Hamburg", "Köln", false).get();
        Application app = activity.getApplication();
        // The partner's package is registered both for MAIN and for VIEW on the dbnavigator scheme
        // before booking, so the sheet is built with the app installed.
        BookingTest.installApp(app, "de.hafas.android.db", Intent.ACTION_MAIN, null);
        BookingTest.installApp(app, "de.hafas.android.db", Intent.ACTION_VIEW, "dbnavigator");
        // The predicate accepts every item, so the first bookable row is booked.
        BookingTest.book(activity, "search_results", item -> true);

        OutboundAppsFragment sheet = (OutboundAppsFragment) BookingTest.shown(activity, "intents");
        // The grid is the second child (index 1) of the sheet's root view.
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) sheet.requireView()).getChildAt(1);
        // Two entries: the partner app, and the browser at index 1, which carries the booking page
        // link.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("other.browser", sheet.getResolveInfos().get(1).getIntent().getComponent().getPackageName());
        assertTrue(sheet.getResolveInfos().get(1).getIntent().getDataString().startsWith("https://nordrail.example/booking?ref=T5-"));
        // each cell of the grid names its app under the icon
        TextView label = grid.getChildAt(0).findViewById(R.id.textView);
        assertTrue(label.getText().length() > 0 && label.getWidth() > 0);

        // the partner's app opens on the connection's query
        grid.measure(0, 0);
        // Measuring and laying out the grid at 1080×400 gives its first cell bounds before it is
        // clicked.
        grid.layout(0, 0, 1080, 400);
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("de.hafas.android.db", open.getComponent().getPackageName());
        Uri query = open.getData();
        assertEquals("dbnavigator", query.getScheme());
        // S, Z and time carry the start station, the destination and the departure time.
        assertEquals("Hamburg Hbf", query.getQueryParameter("S"));
        assertEquals("Köln Hbf", query.getQueryParameter("Z"));
        assertTrue(query.getQueryParameter("time").startsWith("08:45"));
        // After a choice, the sheet removes itself within 2 seconds.
        assertTrue(AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("intents") == null, 2000));
    }

    /** A bus partner's booking offers its app link (opened by any view app) beside its booking page. */
    @Test
    public void busPartnerOffersItsAppLink() throws Exception {
        MainActivity activity = BookingTest.search("Strasbourg", "Lyon", false).get();
        // Books the row whose company matches the given name.
        BookingTest.book(activity, "search_results", BookingTest.company("Sudbus"));
        OutboundAppsFragment sheet = (OutboundAppsFragment) BookingTest.shown(activity, "intents");
        // The first entry is the booking page.
        assertTrue(sheet.getResolveInfos().get(0).getIntent().getDataString().startsWith("https://sudbus.example/trajet?ref=T15-"));
        ((RecyclerView) ((android.view.ViewGroup) sheet.requireView()).getChildAt(1)).getChildAt(0).performClick();
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("other.browser", open.getComponent().getPackageName());
        // The intent opened from the first cell goes to a host other than the booking page's, so
        // the cell opens the app link through the browser.
        assertEquals("app.adjust.com", open.getData().getHost());
    }

    /** A car-share partner's link goes to the browser with its nested page last, carrying the device's advertising id. */
    @Test
    public void carSharePartnerLinkCarriesTheAdvertisingId() throws Exception {
        MainActivity activity = BookingTest.search("Strasbourg", "Lyon", false).get();
        assertTrue(AppRun.idleUntil(() -> SearchResultsTest.host(activity, "search_results") != null, 5000));
        SearchResultsHostFragment host = SearchResultsTest.host(activity, "search_results");
        SearchResultsTest.shown(host, host.getDefaultDate());
        // The car filter is switched on before booking, so the booked row is a car-share result.
        host.requireView().findViewById(R.id.menu_filter_car).performClick();
        BookingTest.book(activity, "search_results", BookingTest.company("Partavoit"));
        Uri link = Uri.parse(BookingTest.opened(activity.getApplication()));
        assertEquals("partavoit.example", link.getHost());
        // getQueryParameterNames keeps the order of the URI, so this also checks that the nested
        // page comes last.
        assertEquals(Arrays.asList("ref", "date", "passengers", "bls_website"), new ArrayList<>(link.getQueryParameterNames()));
        assertTrue(link.getQueryParameter("ref").startsWith("T16-"));
        // getQueryParameter decodes the nested URL, and its gps_adid must equal the advertising id
        // that AdvertisingIdServiceImpl reports.
        assertEquals("https://partavoit.example/ride?gps_adid=" + AdvertisingIdServiceImpl.ID, link.getQueryParameter("bls_website"));
    }
}
