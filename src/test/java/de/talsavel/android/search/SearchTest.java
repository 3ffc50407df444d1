/*
 * Runs the app in Robolectric, fills the search form with two station names, taps search and waits
 * until the fragment tagged "search_results" holds a list with at least three rows, then saves a
 * screenshot. Each step waits through AppRun.idleUntil with its own time limit, and a step can
 * only start after the one before it has succeeded.
 */
package de.talsavel.android.search;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A search from the form shows the day's connections of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SearchTest {

    @Test
    public void searchShowsTheDaysConnections() throws Exception {
        // Both AppRun calls run before the activity is built, so the activity starts with whatever
        // they prepare.
        AppRun.server();
        AppRun.app();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // This wait is not asserted: if the form never shows, the next line returns null and the
        // test fails at setStationFrom.
        AppRun.idleUntil(() -> activity.findViewById(R.id.layoutNewSearch) != null, 5000);
        NewSearchFormLayout form = activity.findViewById(R.id.layoutNewSearch);
        form.setStationFrom("Berlin");
        form.setStationTo("Hamburg");
        activity.findViewById(R.id.buttonSearch).performClick();
        assertTrue(AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("search_results") != null, 5000));
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("search_results");
        // The fragment can exist before its view and list are created, so the wait checks both and
        // allows more time.
        assertTrue(AppRun.idleUntil(() -> host.getView() != null && host.getView().findViewById(R.id.recyclerView) != null, 10000));
        // The adapter may be attached before its items arrive, so both are checked; "> 2" means
        // three or more rows.
        assertTrue(AppRun.idleUntil(() -> {
            androidx.recyclerview.widget.RecyclerView list = host.getView().findViewById(R.id.recyclerView);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
        }, 20000));
        AppRun.screenshot(activity, "results");
    }
}
