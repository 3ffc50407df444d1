package de.talsavel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import app.core.AppComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.orm.SugarRecord;
import de.talsavel.android.model.connection.ConnectionResult;
import de.talsavel.android.model.saved.SavedConnection;
import io.reactivex.plugins.RxJavaPlugins;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The application's bootstrap, and the housekeeping of a first start of MainActivity. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
                .setup().get();
    }

    /** A trip that the booking step pre-saved, departing the given number of days from now. */
    static SavedConnection preSaved(int days) {
        Date departure = new Date(System.currentTimeMillis() + days * 86_400_000L);
        SavedConnection saved = new SavedConnection("Berlin ZOB", departure, "Hamburg ZOB", departure, 9f, "EUR", "€", "", "", 0, 0,
                "", null, null, true, null, null, 1);
        saved.save();
        return saved;
    }

    @Test
    public void bootstrapBuildsComponentBusTrackingAndErrorHandler() throws Exception {
        AppRun.server();
        MyApplication app = (MyApplication) AppRun.app();
        MainActivity activity = start();

        // one component, one bus: the application and the screens read the same
        AppComponent component = (AppComponent) MyApplication.component;
        assertSame(component.eventBusProvider.get(), app.eventBus);
        assertSame(app.eventBus, activity.getBus());

        // tracking is allowed until the setting says otherwise; both analytics follow a change at once
        assertFalse(app.analytics.getAppOptOut());
        assertTrue(app.firebaseAnalytics.collectionEnabled);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("trackingPreference", false).commit();
        assertTrue(app.analytics.getAppOptOut());
        assertFalse(app.firebaseAnalytics.collectionEnabled);

        // an RxJava error that no subscriber takes is logged as a warning, not thrown
        RxJavaPlugins.onError(new IllegalStateException("undelivered"));
        assertTrue(ShadowLog.getLogsForTag("RxJava Error").stream()
                .anyMatch(log -> log.type == Log.WARN && "undelivered".equals(log.throwable.getMessage())));
    }

    @Test
    public void firstStartMigratesStoresVersionAndCleansUp() throws Exception {
        AppRun.server();
        Context app = AppRun.app();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // what an old version left: a rate date without a count, the first autocomplete cache, serialized saved trips
        prefs.edit().putLong("rate_date", 1_000L).commit();
        File autocomplete = new File(app.getCacheDir(), "autocomplete_cache");
        assertTrue(autocomplete.createNewFile());
        File dir = app.getDir("saved_connections", Context.MODE_PRIVATE);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "trip1")))) {
            out.writeObject(new ConnectionResult());
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "broken"))) {
            out.write(1);
        }
        preSaved(-2);
        SavedConnection later = preSaved(2);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        int fetches = config.fetches.size();
        int activations = config.activations;

        start();
        assertEquals(591, prefs.getInt("last_upgrade_version", -1));
        assertFalse(autocomplete.exists());
        assertEquals(1, prefs.getInt("rate_shown_count", 0));
        assertEquals(Arrays.asList("trip1.json"), Arrays.asList(dir.list()));
        // the default transport types follow the server's flags for the device language (en: bus and train)
        assertTrue(AppRun.idleUntil(() -> prefs.contains("defaultFilterPreference"), 10000));
        assertEquals(new HashSet<>(Arrays.asList("filter_bus", "filter_train")), prefs.getStringSet("defaultFilterPreference", null));
        // the day's cleanup removes the departed pre-saved trip only
        assertTrue(prefs.getLong("last_cleanup", 0) > 0);
        assertTrue(AppRun.idleUntil(() -> SugarRecord.count(SavedConnection.class) == 1, 10000));
        assertEquals(later.getId(), SugarRecord.first(SavedConnection.class).getId());
        // remote config: fetched with a 12-hour cache, then activated
        assertEquals(fetches + 1, config.fetches.size());
        assertEquals(43_200L, (long) config.fetches.get(fetches));
        assertTrue(AppRun.idleUntil(() -> config.activations == activations + 1, 5000));
    }
}
