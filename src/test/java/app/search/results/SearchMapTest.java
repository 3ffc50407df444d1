/*
 * Robolectric tests for the stop map of a Berlin to Hamburg search. openStopMap runs the search
 * and waits until the results list holds more than two items. It then triggers menu_map and
 * returns the first map state created after that call, once it has markers. The tests act on
 * markers by the text in their titles: a tap on the info window filters the results, a long tap
 * keeps only that stop, and a tab switch shows the departure stops. connections counts only
 * search-result rows, so the effect of each filter can be compared.
 */
package app.search.results;

import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.stationsearch.StationSearchTest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The stop map of a search, opened from the results menu; tapping a stop filters the results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchMapTest {

    /**
     * Set by openStopMap and read afterwards by connections and the tests; list is assigned inside
     * the wait condition itself.
     */
    private RecyclerView list;
    private Fragment host;
    private MainActivity activity;

    /** Searches Berlin to Hamburg, opens the stop map from the results menu and returns the map, once it shows stops. */
    private CreatorImpl.MapState openStopMap() throws Exception {
        activity = de.talsavel.android.details.ConnectionDetailsTest.search("Berlin", "Hamburg");
        assertTrue(AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("search_results") != null, 5000));
        host = activity.getSupportFragmentManager().findFragmentByTag("search_results");
        // The list must exist, have an adapter and hold more than two items before the map menu is
        // used.
        assertTrue(AppRun.idleUntil(() -> host.getView() != null && (list = host.getView().findViewById(R.id.recyclerView)) != null
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 2, 20000));
        MenuItem map = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_map);
        assertTrue(map.isVisible());
        // Records how many maps already exist, so the map opened by this call is the one at index
        // maps.
        int maps = CreatorImpl.maps.size();
        host.onOptionsItemSelected(map);
        assertTrue(AppRun.idleUntil(() -> CreatorImpl.maps.size() > maps && !CreatorImpl.maps.get(maps).markers.isEmpty(), 10000));
        return CreatorImpl.maps.get(maps);
    }

    /** The marker whose stops' names contain the text. */
    private static int marker(CreatorImpl.MapState state, String text) {
        // Returns the index of the first marker whose title contains the text, and fails with the
        // text as message if there is none.
        List<Marker> markers = state.markers();
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).getTitle().contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text);
    }

    /** Connections in the results list. */
    private int connections() {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Counts only rows of the item_search_result view type, so other row types in the list
            // do not change the count.
            n += list.getAdapter().getItemViewType(i) == R.layout.item_search_result ? 1 : 0;
        }
        return n;
    }

    @Test
    public void stopMapFiltersResults() throws Exception {
        CreatorImpl.MapState state = openStopMap();
        int before = connections();
        int zob = marker(state, "Hamburg ZOB");
        // The marker is clicked before its info window; the info-window tap is what is expected to
        // reduce the connection count.
        state.clickMarker(zob);
        state.clickInfoWindow(zob);
        assertTrue(AppRun.idleUntil(() -> connections() < before, 5000));
        // Saves a screenshot of the filtered state under the name "stop_map_filtered".
        AppRun.screenshot(activity, "stop_map_filtered");
    }

    @Test
    public void longTapKeepsOnlyThatStopAndTheOtherTabShowsDepartureStops() throws Exception {
        CreatorImpl.MapState state = openStopMap();
        Fragment dialog = host.getChildFragmentManager().findFragmentByTag("mapDialog");
        // The map fragment sits in the dialog's child fragment manager, in containerMapDialog.
        SearchMapFragment stops = (SearchMapFragment) dialog.getChildFragmentManager().findFragmentById(R.id.containerMapDialog);
        int all = connections();
        Marker hbf = state.markers().get(marker(state, "Hamburg Hbf"));
        // Its position is known, though it lies where the city is shown.
        assertTrue(hbf.getTitle(), !hbf.getTitle().contains(activity.getString(R.string.approximate_position)));
        // The title begins with the stop's connection count before the first 'x'; a title starting
        // "3x" would give 3.
        int atHbf = Integer.parseInt(hbf.getTitle().substring(0, hbf.getTitle().indexOf('x')));
        // A long tap is expected to leave exactly atHbf connections in the list.
        stops.onInfoWindowLongClick(hbf);
        assertTrue(AppRun.idleUntil(() -> connections() == atHbf, 5000));
        // A tap on a stop that is not shown brings its connections back.
        state.clickInfoWindow(marker(state, "Hamburg ZOB"));
        assertTrue(AppRun.idleUntil(() -> connections() == all, 5000));

        // Keeps the last TabLayout among the map view's direct children; if there is none, tabs
        // stays null and the next line throws.
        TabLayout tabs = null;
        for (int i = 0; i < ((ViewGroup) stops.getView()).getChildCount(); i++) {
            if (((ViewGroup) stops.getView()).getChildAt(i) instanceof TabLayout) {
                tabs = (TabLayout) ((ViewGroup) stops.getView()).getChildAt(i);
            }
        }
        // Tab 0 shows the departure stops, so the first marker's title is expected to name Berlin.
        tabs.getTabAt(0).select();
        assertTrue(AppRun.idleUntil(() -> state.markers().get(0).getTitle().contains("Berlin"), 5000));
        // Closing the dialog is expected to remove "mapDialog" from the host's child fragment
        // manager.
        dialog.getView().findViewById(R.id.buttonClose).performClick();
        assertTrue(AppRun.idleUntil(() -> host.getChildFragmentManager().findFragmentByTag("mapDialog") == null, 5000));
    }
}
