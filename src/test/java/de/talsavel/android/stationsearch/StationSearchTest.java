/*
 * Tests the station picker that opens from the search form's fields, whose pager shows
 * suggestions, saved stations and nearby stations at pages 0, 1 and 2. The start helper waits for
 * the form, and openStationSearch taps a field and waits for the fragment tagged "station_search"
 * with a ready pager. The row helper lays a list out and finds a row by the StationItem in its
 * tag, and middle renders a checkbox to read one pixel of its mark. The first test walks through
 * all three pages, recreating the activity between them. Another asks AutoCompleteProvider
 * directly for ranked names, another unstars a saved station and undoes it. The last denies the
 * location permission and then retries.
 */
package de.talsavel.android.stationsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.cache.ObservableList;
import app.core.AppComponent;
import app.nearby.AutoCompleteProvider;
import app.nearby.StationItem;
import app.nearby.StringList;
import com.google.android.gms.maps.internal.CreatorImpl;
import de.raumobil.android.talsavel.R;
import de.talsavel.android.AppRun;
import de.talsavel.android.MainActivity;
import de.talsavel.android.MyApplication;
import de.talsavel.android.newsearch.NewSearchFormLayout;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Pick a station for the search form from suggestions, saved stations and nearby stations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationSearchTest {

    /**
     * The controller must already be set up; this only waits up to 5 s for the form and fails the
     * test if it never shows.
     */
    private static MainActivity start(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        assertTrue(AppRun.idleUntil(() -> activity.findViewById(R.id.layoutNewSearch) != null, 5000));
        return activity;
    }

    /** Taps a field of the form and waits for the station search to show. */
    private static View openStationSearch(MainActivity activity, int field) {
        // The wait requires the pager's adapter as well as the fragment's view, because callers
        // read pages right after this returns.
        activity.findViewById(field).performClick();
        assertTrue(AppRun.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("station_search");
            return f != null && f.getView() != null && ((ViewPager) f.getView().findViewById(R.id.pagerResults)).getAdapter() != null;
        }, 5000));
        return activity.getSupportFragmentManager().findFragmentByTag("station_search").getView();
    }

    /** The row of the list that shows the station, once it is there. */
    private static View row(RecyclerView list, String name) {
        // A one-element array lets the lambda store the row it finds.
        View[] found = new View[1];
        AppRun.idleUntil(() -> {
            // RecyclerView only creates child views during layout, so each poll measures and lays
            // the list out at a fixed 1080×1920. Items that load later then get rows too.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Only rows laid out within that size are searched, and when two rows match, the last
            // one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                Object tag = list.getChildAt(i).getTag();
                if (tag instanceof StationItem && ((StationItem) tag).getName().equals(name)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        }, 5000);
        // The wait's result is not asserted, so this returns null when no row shows within 5 s;
        // callers then fail on the null.
        return found[0];
    }

    /** The colour in the middle of the button's mark, drawn on its own. */
    private static int middle(CompoundButton button) {
        // The button must already have a non-zero size, as Bitmap.createBitmap throws for a width
        // or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        Rect mark = button.getButtonDrawable().getBounds();
        // The mark's bounds are in the button's own coordinates, so their centre addresses the
        // same spot in the bitmap.
        return bitmap.getPixel(mark.centerX(), mark.centerY());
    }

    @Test
    public void pickStationFromSuggestionsSavedAndNearby() throws Exception {
        AppRun.server();
        Application app = AppRun.app();
        AppRun.playServices(app);
        // Fine location is granted before the activity starts, so the nearby page here does not
        // have to ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity first = start(controller);
        // The form's transport toggles each show their word.
        int[][] toggles = {{R.id.menu_filter_bus, R.string.bus}, {R.id.menu_filter_train, R.string.train}, {R.id.menu_filter_car, R.string.car}};
        // Each pair holds a toggle's view id and the string id it must show.
        for (int[] toggle : toggles) assertEquals(first.getString(toggle[1]), ((TextView) first.findViewById(toggle[0])).getText().toString());

        // Suggestions: typing part of a name lists the server's stations; choosing one fills the field.
        View screen = openStationSearch(first, R.id.editTextFrom);
        ((EditText) screen.findViewById(R.id.editTextSearch)).setText("ham");
        ViewPager pager = screen.findViewById(R.id.pagerResults);
        RecyclerView suggestions = pager.getChildAt(0).findViewById(android.R.id.list);
        // A station's star shows whether it is saved, in two looks.
        CompoundButton star = row(suggestions, "Hamburg Hbf").findViewById(R.id.checkBoxFavorite);
        // The unsaved colour is read before the tap; after it, the row is looked up again, because
        // the list may rebind its rows.
        int unsaved = middle(star);
        star.performClick();
        // An opaque colour before the tap keeps the next comparison from passing between two empty
        // pixels.
        assertNotEquals(0, Color.alpha(unsaved));
        assertNotEquals(unsaved, middle(row(suggestions, "Hamburg Hbf").findViewById(R.id.checkBoxFavorite)));
        row(suggestions, "Hamburg Hbf").performClick();
        // This wait is not asserted; the field check below fails if the screen never closed.
        AppRun.idleUntil(() -> first.getSupportFragmentManager().findFragmentByTag("station_search") == null, 5000);
        assertEquals("Hamburg Hbf", ((NewSearchFormLayout) first.findViewById(R.id.layoutNewSearch)).getStationFrom());

        // Saved stations: the starred station is still listed after the activity is made again.
        controller.recreate();
        MainActivity activity = start(controller);
        screen = openStationSearch(activity, R.id.editTextTo);
        pager = screen.findViewById(R.id.pagerResults);
        // Without smooth scrolling the page switch is immediate, so page 1's list can be read at
        // once.
        pager.setCurrentItem(1, false);
        assertTrue(row(pager.getChildAt(1).findViewById(android.R.id.list), "Hamburg Hbf") != null);

        // Nearby: the location of the device gives the closest stations in the list and on the map.
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The network provider is enabled before the nearby page opens, so that page can request
        // locations from it.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        pager.setCurrentItem(2, false);
        // Running the pending main-thread work first lets the nearby page register its location
        // request before the fix is sent.
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.37);
        shadowOf(locations).simulateLocation(here);
        RecyclerView nearby = screen.findViewById(R.id.listNearby);
        // Two rows are expected for the fix at 52.52, 13.37, and the most recently created map in
        // CreatorImpl.maps must have at least one marker.
        assertTrue(AppRun.idleUntil(() -> nearby.getAdapter().getItemCount() == 2
                && !CreatorImpl.maps.get(CreatorImpl.maps.size() - 1).markers.isEmpty(), 10000));
        AppRun.screenshot(activity, "station_search_nearby");
        // The picker was opened from the destination field this time, so choosing fills the To
        // station.
        row(nearby, "Berlin Hbf").performClick();
        AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("station_search") == null, 5000);
        assertEquals("Berlin Hbf", ((NewSearchFormLayout) activity.findViewById(R.id.layoutNewSearch)).getStationTo());
    }

    /**
     * Collects the names the provider passes to its callback, waiting up to 5 s for it. The
     * callback returns Unit.INSTANCE because the Kotlin function type it implements returns Unit.
     */
    private static List<String> suggestions(AutoCompleteProvider provider, String query) {
        List<String> names = new ArrayList<>();
        boolean[] done = {false};
        provider.search(query, items -> {
            for (StationItem item : items) {
                names.add(item.getName());
            }
            done[0] = true;
            return Unit.INSTANCE;
        });
        assertTrue(AppRun.idleUntil(() -> done[0], 5000));
        return names;
    }

    @Test
    public void suggestionsRankServerMatchesThenSavedThenRecentStations() throws Exception {
        AppRun.server();
        AppRun.app();
        AppComponent component = (AppComponent) MyApplication.component;
        // Both lists are filled before the provider is asked, so its ranking sees them.
        component.savedStationsProvider.get().add("Zug Bahnhof");
        ((ObservableList) component.recentStationsProvider.get()).add(0, "Zürich Altstadt");
        AutoCompleteProvider provider = component.searchSession.get();
        // Saved and recent stations match without their accents.
        assertEquals(Arrays.asList("Zürich", "Zürich HB", "Zug Bahnhof", "Zürich Altstadt"), suggestions(provider, "zu"));
        // A name that nothing matches is offered as a search of its own; a single letter lists the recent stations.
        assertEquals(Arrays.asList("qq"), suggestions(provider, "qq"));
        // For the single letter "q" only the recent station comes back, even though it does not
        // start with q.
        assertEquals(Arrays.asList("Zürich Altstadt"), suggestions(provider, "q"));
    }

    @Test
    public void savedStationsStaySortedAndUnstarCanBeUndone() throws Exception {
        AppRun.server();
        AppRun.app();
        // The stations are saved before the activity starts, so the saved page shows them from the
        // beginning.
        StringList saved = ((AppComponent) MyApplication.component).savedStationsProvider.get();
        saved.add("Paris Est");
        saved.add("Basel SBB");
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup());
        ViewPager pager = openStationSearch(activity, R.id.editTextFrom).findViewById(R.id.pagerResults);
        pager.setCurrentItem(1, false);
        RecyclerView list = pager.getChildAt(1).findViewById(android.R.id.list);
        // Tapping the star removes the station from the list right away, leaving one row.
        row(list, "Basel SBB").findViewById(R.id.checkBoxFavorite).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // The undo button comes from the Material snackbar, so its id is the library's
        // snackbar_action.
        AppRun.idleUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null, 5000);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // Restored at position 0, before "Paris Est", although it was saved second: the list keeps
        // name order.
        assertEquals(0, list.getChildAdapterPosition(row(list, "Basel SBB")));
    }

    @Test
    public void nearbyStationsAskForTheLocationAndRetryAfterAnError() throws Exception {
        AppRun.server();
        Application app = AppRun.app();
        AppRun.playServices(app);
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup());
        View screen = openStationSearch(activity, R.id.editTextFrom);
        ((ViewPager) screen.findViewById(R.id.pagerResults)).setCurrentItem(2, false);
        // No location permission was granted in this test, so opening the nearby page leads to a
        // permission request.
        AppRun.idleUntil(() -> shadowOf(activity).getLastRequestedPermission() != null, 5000);
        // The user denies the location: the error shows.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        // The results go straight to the activity, every requested permission marked denied.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied});
        shadowOf(Looper.getMainLooper()).idle();
        View error = screen.findViewById(R.id.textViewError);
        assertEquals(View.VISIBLE, error.getVisibility());
        // After the grant, a tap on the error retries; with no new fix in 5 s the last known location counts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location last = new Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(47.55);
        last.setLongitude(7.59);
        // The last known fix at 47.55, 7.59 is the only location the retry can use, since no new
        // fix is simulated.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
        error.performClick();
        // This advances the main looper's clock by exactly 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RecyclerView nearby = screen.findViewById(R.id.listNearby);
        assertTrue(AppRun.idleUntil(() -> nearby.getAdapter().getItemCount() > 0, 5000));
        assertTrue(row(nearby, "Basel SBB") != null);
        // A successful retry hides the error again.
        assertEquals(View.GONE, error.getVisibility());
    }
}
