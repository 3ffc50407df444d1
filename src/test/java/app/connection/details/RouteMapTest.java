/*
 * Drives the app from a search into one connection's details, then checks the route map drawn
 * there, the map screen it opens and what a stop's info window starts. CreatorImpl.maps is shared
 * state that grows by one entry for each map created, so the test notes its size before acting and
 * reads only entries added after that index. Each step waits on AppRun.idleUntil or the main
 * looper before reading views, because lists, transitions and maps fill in asynchronously.
 */
package app.connection.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import java.time.Duration;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.internal.CreatorImpl;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.MapActivity;
import de.talsavel.android.details.ConnectionDetailsFragment2;
import de.talsavel.android.stationsearch.StationSearchTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The route map of a connection's details opens the map screen, whose stop markers open a maps app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteMapTest {

    @Test
    public void routeMapOpensMapScreenAndMapsApp() throws Exception {
        MainActivity activity = de.talsavel.android.details.ConnectionDetailsTest.search("Berlin", "Hamburg");
        Application app = activity.getApplication();
        // The lookup on the next line would return null if it ran before the results fragment is
        // added.
        AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("search_results") != null, 5000);
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("search_results");
        // A one-element array lets the lambda below store the list it finds, since a lambda can
        // only capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppRun.idleUntil(() -> host.getView() != null && (list[0] = host.getView().findViewById(R.id.recyclerView)) != null
                && list[0].getChildCount() > 2, 20000));

        // A connection of the list opens its details, which draw the route: a marker per stop.
        int maps = CreatorImpl.maps.size();
        for (int i = 0; i < list[0].getChildCount(); i++) {
            RecyclerView.ViewHolder row = list[0].getChildViewHolder(list[0].getChildAt(i));
            if (row.getItemViewType() == R.layout.item_search_result) {
                row.itemView.performClick();
                break;
            }
        }
        // The details come in with a transition; the map starts once it has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // maps is the count taken before the click, so get(maps) is the first map created after
        // it.
        assertTrue(AppRun.idleUntil(() -> CreatorImpl.maps.size() > maps && !CreatorImpl.maps.get(maps).markers.isEmpty(), 10000));
        CreatorImpl.MapState route = CreatorImpl.maps.get(maps);
        // Stops are joined leg by leg, so n markers give n − 1 polylines; for example, 3 stops
        // give 2 lines.
        assertEquals(route.markers.size() - 1, route.polylines.size());
        Fragment details = activity.getSupportFragmentManager().findFragmentByTag("connection_details2");
        assertTrue(details instanceof ConnectionDetailsFragment2);

        // A tap on the map opens the map screen with the same markers.
        details.requireView().findViewById(R.id.viewMapOverlay).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MapActivity.class), open.getComponent());
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        // The newest map entry is the one MapActivity created.
        assertTrue(AppRun.idleUntil(() -> CreatorImpl.maps.get(CreatorImpl.maps.size() - 1).markers.size() == route.markers.size(), 5000));

        AppRun.screenshot(screen, "route_map");
        // A stop's info window opens a maps app at the stop, or says that there is none.
        CreatorImpl.maps.get(CreatorImpl.maps.size() - 1).clickInfoWindow(0);
        // No component handles geo links yet, so the tap only shows the no_app_found toast.
        assertEquals(screen.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
        // Registers an activity with a VIEW filter for the geo scheme, so the second tap resolves
        // to it.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        ComponentName maps2 = new ComponentName("maps.app", "maps.app.Map");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps2);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps2, geo);
        CreatorImpl.maps.get(CreatorImpl.maps.size() - 1).clickInfoWindow(0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        // Requires the form geo:lat,lng?q=lat%2Clng(label), with the comma and the space
        // percent-encoded, and checks only the leading digits of each coordinate.
        assertTrue(view.getData().toString().matches("geo:52\\.507.*,13\\.279.*\\?q=52\\.507.*%2C13\\.279.*\\(Berlin%20ZOB\\)"));
    }
}
