/*
 * Robolectric tests of analytics. They run searches and app starts, then inspect the Analytics
 * tracker's recorded hit maps and the FirebaseAnalytics instance's events and user properties. The
 * static helpers share the application's single component, the Firebase instance and the default
 * SharedPreferences. Each test writes its preferences with commit before it starts the app, so the
 * settings are in place when the app reads them.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import app.analytics.callback.DrawerTest;
import app.core.AppComponent;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import de.talsavel.android.AppRun;
import de.talsavel.android.MyApplication;
import de.talsavel.android.details.ConnectionDetailsTest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Analytics through the Google Analytics and Firebase stand-ins, a/b tests from abtest.json, flags from flags.json. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AnalyticsTest {

    /**
     * MyApplication.component is cast to reach the providers used below. It must be read after the
     * app has started.
     */
    static AppComponent component() {
        return (AppComponent) MyApplication.component;
    }

    static List<String> events() {
        List<String> names = new ArrayList<>();
        // Collects only the event names; the bundles are dropped. Names that occur more than once
        // are kept, in the order they were recorded.
        for (Pair<String, Bundle> e : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) names.add(e.first);
        return names;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchSendsItsEvents() throws Exception {
        ConnectionDetailsTest.search("Berlin", "Hamburg");
        Tracker tracker = component().eventLoggerProvider.get();
        // Waits up to 10000 ms for the results event, which comes after the search event. Once it
        // is there, the earlier events can be checked without waiting again.
        assertTrue(AppRun.idleUntil(() -> events().contains("view_search_results"), 10000));
        assertTrue(events().contains("search"));
        List<String> screens = new ArrayList<>(), actions = new ArrayList<>();
        // "&t" is the Measurement Protocol hit type. For screen views, "&cd" holds the screen
        // name; for events, "&ec" holds the category.
        for (Map<String, String> hit : tracker.hits) {
            if ("screenview".equals(hit.get("&t"))) screens.add(hit.get("&cd"));
            if ("event".equals(hit.get("&t"))) actions.add(hit.get("&ec"));
        }
        assertTrue(screens.contains("Startseite"));
        assertTrue(actions.contains("Click Search"));
        // The locale user property follows the device locale, which is English when no qualifier
        // is configured.
        assertEquals("en", FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).userProperties.get("locale"));
    }

    @Test
    public void nothingIsTrackedWhenTrackingIsOff() throws Exception {
        // commit writes synchronously, so tracking is already off when the search starts.
        prefs().edit().putBoolean("trackingPreference", false).commit();
        ConnectionDetailsTest.search("Berlin", "Hamburg");
        // Both the hit list of the Analytics tracker and the Firebase event list must stay empty.
        assertTrue(component().eventLoggerProvider.get().hits.isEmpty());
        assertTrue(events().isEmpty());
    }

    /** A group rolled at an earlier start is kept; an expired test takes nobody; not in pi_layout, no pseudo items. */
    @Test
    public void participationsAndFlags() throws Exception {
        // Stores group 2 for result_layout and 0 for pi_layout before the start, as an earlier
        // roll would have.
        prefs().edit().putInt("abtest_result_layout", 2).putInt("abtest_pi_layout", 0).commit();
        DrawerTest.start();
        FeatureFlags flags = component().featureFlagsProvider.get();
        // Waits up to 10000 ms until the flags are cached. By then, participations have been
        // assigned as well.
        assertTrue(AppRun.idleUntil(() -> flags.getCachedFlags() != null, 10000));
        // The stored group is kept rather than rolled again.
        assertEquals(2, prefs().getInt("abtest_result_layout", -1));
        assertFalse(prefs().contains("abtest_filter_layout"));
        // The user property value combines the test name and the group, joined by a colon.
        assertEquals("result_layout:2", FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).userProperties.get("test_bbc_de_layout"));
        // A fresh event, so that the last hit is sent after the participations were handed to the
        // tracker.
        component().analyticsTrackerProvider.get().sendEvent("Test", "hit", null, null);
        List<Map<String, String>> hits = component().eventLoggerProvider.get().hits;
        // &cd1 is custom dimension 1. It carries the same "result_layout:2" text on the newest
        // hit, at index size − 1.
        assertEquals("result_layout:2", hits.get(hits.size() - 1).get("&cd1"));
        // flags.json switches the pseudo items on, but only for users in the pi_layout test.
        assertTrue(flags.getCachedFlags().get("assistant_feedback"));
        assertFalse(flags.isDbPseudoItemEnabled());
        assertFalse(flags.isBbcPseudoItemEnabled());
    }
}
