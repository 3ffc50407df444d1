package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import app.connection.details.BookingTest;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 14: booking with a partner that has its own app offers that app beside the browser, in a bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutboundAppsTest {

    @Test
    public void partnerBookingOffersItsApp() throws Exception {
        MainActivity activity = BookingTest.search("Hamburg", "Köln", false).get();
        Application app = activity.getApplication();
        BookingTest.installApp(app, "de.hafas.android.db", Intent.ACTION_MAIN, null);
        BookingTest.installApp(app, "de.hafas.android.db", Intent.ACTION_VIEW, "dbnavigator");
        BookingTest.book(activity, "search_results", item -> true);

        OutboundAppsFragment sheet = (OutboundAppsFragment) BookingTest.shown(activity, "intents");
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) sheet.requireView()).getChildAt(1);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("other.browser", sheet.getResolveInfos().get(1).getIntent().getComponent().getPackageName());
        assertTrue(sheet.getResolveInfos().get(1).getIntent().getDataString().startsWith("https://nordrail.example/booking?ref=T5-"));

        // the partner's app opens on the connection's query
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("de.hafas.android.db", open.getComponent().getPackageName());
        Uri query = open.getData();
        assertEquals("dbnavigator", query.getScheme());
        assertEquals("Hamburg Hbf", query.getQueryParameter("S"));
        assertEquals("Köln Hbf", query.getQueryParameter("Z"));
        assertTrue(query.getQueryParameter("time").startsWith("08:45"));
        assertTrue(AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("intents") == null, 2000));
    }
}
