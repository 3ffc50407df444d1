/*
 * Sets up the app's object graph at process start and keeps analytics tracking in step with a user
 * preference. attachBaseContext installs MultiDex first. onCreate builds an AppComponent and takes
 * analytics, preferences and the event bus from it. It then runs one-time library setup guarded by
 * the static initialized flag, registers for bus and preference events, and may start ACRA. A
 * change to trackingPreference reconfigures both analytics back ends through the static helpers
 * that ApplicationModule also calls.
 */
package de.talsavel.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.config.android.build.BuildConfig;
import app.core.AppComponent;
import app.core.AppConfig;
import app.analytics.AppCompatInitializer;
import app.analytics.Formatters;
import app.analytics.SystemServiceProvider;
import app.cache.DataProviderFactory;
import app.api.NetworkModule;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.orm.SugarContext;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import de.talsavel.android.logic.HockeyappCrashSenderFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;

/**
 * ACRA reads this configuration when ACRA.init runs at the end of onCreate; reports go through
 * HockeyappCrashSenderFactory.
 */
@AcraCore(
        reportSenderFactoryClasses = { HockeyappCrashSenderFactory.class },
        buildConfigClass = BuildConfig.class
)
@SuppressFBWarnings({
        "MS_CANNOT_BE_FINAL",
        "LSC_LITERAL_STRING_COMPARISON",
        "SPP_CONVERSION_OF_STRING_LITERAL",
        "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD",
        "MS_PKGPROTECT"
})
public class MyApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Set only in the first onCreate, from the value AppConfig.INSTANCE.setupApplication returns.
    public static RefWatcher analyticsHelper;

    // Replaced with a new AppComponent each time onCreate runs.
    @SuppressFBWarnings("MS_PKGPROTECT")
    public static ApplicationComponent component;
    public SharedPreferences preferences;
    public FirebaseAnalytics firebaseAnalytics;
    public GoogleAnalytics analytics;
    public Bus eventBus;

    /** Indicates whether the one-time setup in onCreate has already run. */
    public static boolean initialized = false;

    /** Specifies whether this build is an alpha version. */
    public static final boolean isAlpha = "3.28".toLowerCase(Locale.US).contains("alpha");

    /** Specifies whether this build is a beta version. */
    public static final boolean isBeta = "3.28".toLowerCase(Locale.US).contains("beta");

    // Starts false; nothing in this class changes it.
    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static boolean debugMode = false;


    /**
     * ApplicationModule provides the analytics dependencies.
     */
    public static class ApplicationModule {


        public Tracker provideTracker(GoogleAnalytics gaTracker) {
    			return gaTracker.newTracker("UA-00000000-0");
        }


        /**
         * Applies the stored tracking preference as opt-out before returning the shared instance.
         */
        public GoogleAnalytics provideGaTracker(Context context) {
            GoogleAnalytics gaTracker = GoogleAnalytics.getInstance(context);
            setGaOptOut(gaTracker, context);
            return gaTracker;
        }


        /**
         * Enables or disables collection from the same tracking preference before returning the
         * instance.
         */
        public FirebaseAnalytics provideFirebaseAnalytics(Context context){
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            setFirebaseOptIn(firebaseAnalytics, context);
            return firebaseAnalytics;
        }


    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, because MultiDex needs the base context. It runs
        // before onCreate, so classes from secondary dex files can load there.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        // Load the AsyncTask class early.
        try {
            // Class.forName also initialises the class, so its static state is set up on the
            // thread running onCreate; any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {
        }


        super.onCreate();


        // Paired with SugarContext.terminate in onTerminate.
        SugarContext.init(this);

        AppComponent.Builder builder = new AppComponent.Builder();
        builder.systemServiceProvider = new SystemServiceProvider(this);
        builder.networkModule = new NetworkModule(this);
        // Optional modules fall back to defaults when unset. A missing systemServiceProvider or
        // networkModule stops startup with an IllegalStateException naming the class.
        if (builder.applicationModule == null) {
            builder.applicationModule = new ApplicationModule();
        }
        if (builder.systemServiceProvider == null) {
            throw new IllegalStateException(SystemServiceProvider.class.getCanonicalName() + " must be set");
        }
        if (builder.formatters == null) {
            builder.formatters = new Formatters();
        }
        if (builder.dataProviderFactory == null) {
            builder.dataProviderFactory = new DataProviderFactory();
        }
        if (builder.networkModule == null) {
            throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
        }
        component = new AppComponent(builder);

        // The cast reaches the generated providers directly, so component must stay an
        // AppComponent.
        AppComponent applicationComponent = (AppComponent) component;
        // These fields must be set before the bus and preference registrations below, because
        // onSharedPreferenceChanged and the later steps read them.
        analytics = applicationComponent.gaTrackerProvider.get();
        firebaseAnalytics = applicationComponent.firebaseAnalyticsProvider.get();
        preferences = applicationComponent.providePreferences();
        eventBus = applicationComponent.eventBusProvider.get();

        // The flag is static and set only at the end of the block, so if a step throws it stays
        // false.
        if (!initialized) {

            // Errors RxJava cannot deliver to a subscriber are logged as warnings instead of going
            // to the default handling, which rethrows them.
            Consumer<Throwable> errorHandler = throwable -> Log.w("RxJava Error", throwable);
            RxJavaPlugins.setErrorHandler(errorHandler);

            analyticsHelper = AppConfig.INSTANCE.setupApplication(this);

            AppCompatInitializer.INSTANCE.applyCompatFixes(this);
            // Runs at most once; if another initializer was already set, startup fails with
            // IllegalStateException.
            AndroidThreeTen.init(this);

            AppConfig.INSTANCE.setupContext(this);

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            initialized = true;
        }


        String optOutMessage = "GA Opt Out: " + analytics.getAppOptOut();

        // Registering lets onDeadEvent receive Otto's DeadEvent for posts that have no other
        // subscriber.
        this.eventBus.register(this);
        this.preferences.registerOnSharedPreferenceChangeListener(this);


        // See if we should enable ACRA
        try {
            // An acraPreference that was never stored reads as true, so crash reporting starts by
            // default; an IllegalStateException from ACRA.init only skips it.
            if (this.preferences.getBoolean("acraPreference", true)) {
                ACRA.init(this);
            }
        } catch (IllegalStateException ex) {
            // Failed to init ACRA, so skip.
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, never on production
        // devices, so this cleanup cannot be relied on there.
        SugarContext.terminate();
    }


    // Example: with no stored trackingPreference, getBoolean returns true, so optOut is false and
    // tracking continues; storing false opts out.
    public static void setGaOptOut(final GoogleAnalytics gaTracker, final Context context) {
        final boolean optOut = !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("trackingPreference", true);

        String message = "Setting GA Opt Out: " + optOut;
        gaTracker.setAppOptOut(optOut);
    }


    // Uses the preference directly as opt-in, the inverse of setGaOptOut, so both back ends follow
    // the same switch.
    public static void setFirebaseOptIn(final FirebaseAnalytics firebaseAnalytics, final Context context) {
        final boolean optIn = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("trackingPreference", true);

        String message = "Setting Firebase Opt In: " + optIn;
        firebaseAnalytics.setAnalyticsCollectionEnabled(optIn);
    }


    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Calling equals on the literal also handles a null key, which then matches nothing.
        if ("trackingPreference".equals(key)) {
            setGaOptOut(analytics, this);
            setFirebaseOptIn(firebaseAnalytics, this);
        }
    }


    @Subscribe
    public void onDeadEvent(DeadEvent deadEvent) {
    }

    // Empty type of the static component field; AppComponent must implement it for the assignment
    // in onCreate.
    public interface ApplicationComponent {
    }
}
