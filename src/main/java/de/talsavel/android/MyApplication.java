package de.talsavel.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.config.android.build.BuildConfig;
import app.core.AppConfigKt;
import app.core.main.DaggerApplicationComponent;
import app.analytics.AppCompatInitializer;
import app.analytics.Formatters;
import app.analytics.SystemServiceProvider;
import app.cache.DataProviderFactory;
import app.api.NetworkModule;

import b.a.a.q;

import com.google.firebase.analytics.FirebaseAnalytics;

import d.d.a.a.e.d.p;
import d.d.a.a.h.i.u;
import d.i.b_2;
import d.k.b.d_2;
import d.k.b.e_2;

import de.talsavel.android.logic.HockeyappCrashSenderFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import g.a.d.c_2;

import java.util.Locale;

import l.a.a.a_2;

import org.acra.ACRA;

@a_2(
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

    public static d.k.a.a_2 analyticsHelper;

    @SuppressFBWarnings("MS_PKGPROTECT")
    public static ApplicationComponent component;
    public SharedPreferences preferences;
    public FirebaseAnalytics firebaseAnalytics;
    public d.d.a.a.b.a_2 analytics;
    public d_2 eventBus;

    /** Indicates whether the one-time setup in onCreate has already run. */
    public static boolean initialized = false;

    /** Specifies whether this build is an alpha version. */
    public static final boolean isAlpha = "3.28".toLowerCase(Locale.US).contains("alpha");

    /** Specifies whether this build is a beta version. */
    public static final boolean isBeta = "3.28".toLowerCase(Locale.US).contains("beta");

    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static boolean debugMode = false;


    /**
     * ApplicationModule provides the analytics dependencies.
     */
    public static class ApplicationModule {


        public d.d.a.a.b.e_2 provideTracker(d.d.a.a.b.a_2 gaTracker) {
    			return gaTracker.a("UA-00000000-0");
        }


        /**
         * Applies the stored tracking choice before returning, so every injected tracker already
         * reflects the preference.
         */
        public d.d.a.a.b.a_2 provideGaTracker(Context context) {
            d.d.a.a.b.a_2 gaTracker = d.d.a.a.b.a_2.a(context);
            setGaOptOut(gaTracker, context);
            return gaTracker;
        }


        /**
         * Like provideGaTracker, applies the preference before the instance is handed out.
         */
        public FirebaseAnalytics provideFirebaseAnalytics(Context context){
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            setFirebaseOptIn(firebaseAnalytics, context);
            return firebaseAnalytics;
        }


    }


    @Override
    public void attachBaseContext(Context base) {
        // super must run first so the base context is attached before this instance is passed on.
        super.attachBaseContext(base);
        b.r.a_2.b(this);
    }


    @Override
    public void onCreate() {
        // Load the AsyncTask class early.
        try {
            // Any failure is swallowed and startup continues either way.
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {
        }


        super.onCreate();


        // Set before the component is built and read back in onTerminate.
        b_2.a = new b_2(this);

        // Optional modules get defaults here; systemServiceProvider and networkModule are required
        // and throw IllegalStateException when missing.
        DaggerApplicationComponent.Builder builder = new DaggerApplicationComponent.Builder();
        builder.systemServiceProvider = new SystemServiceProvider(this);
        builder.networkModule = new NetworkModule(this);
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
        component = new DaggerApplicationComponent(builder);

        // The cast reaches the generated providers directly, so component must stay a
        // DaggerApplicationComponent.
        DaggerApplicationComponent applicationComponent = (DaggerApplicationComponent) component;
        analytics = applicationComponent.gaTrackerProvider.get();
        firebaseAnalytics = applicationComponent.firebaseAnalyticsProvider.get();
        preferences = applicationComponent.providePreferences();
        eventBus = applicationComponent.eventBusProvider.get();

        // initialized is static, so a second Application instance in the same process skips this
        // block but still rebuilds the component and registers its listeners again.
        if (!initialized) {

            // Errors routed to this handler are only logged as warnings.
            c_2<Throwable> errorHandler = throwable -> Log.w("RxJava Error", throwable);
            // Installing the handler throws once plugin settings are locked, so this must run
            // before anything locks them.
            if (g.a.h.a_2.r) {
                throw new IllegalStateException("Plugins can't be changed anymore");
            }
            g.a.h.a_2.a = errorHandler;

            analyticsHelper = AppConfigKt.provideAppSingleton(this);

            AppCompatInitializer.applyCompatFixes(this);
            // getAndSet lets this block run at most once; if another initializer was already set,
            // startup fails with IllegalStateException.
            if (!d.e.c.a_2.a.getAndSet(true)) {
                d.e.c.b_2 initializer = new d.e.c.b_2(this);
                if (l.e.a.e.b_2.a.get()) {
                    throw new IllegalStateException("Already initialized");
                }
                if (!l.e.a.e.b_2.b.compareAndSet(null, initializer)) {
                    throw new IllegalStateException("Initializer was already set, possibly with a default during initialization");
                }
            }

            AppConfigKt.validateContext(this);

            q.a(true);

            initialized = true;
        }


        String optOutMessage = "GA Opt Out: " + analytics.i;

        this.eventBus.b(this);
        // Only trackingPreference changes are acted on; see onSharedPreferenceChanged.
        this.preferences.registerOnSharedPreferenceChangeListener(this);


        // See if we should enable ACRA
        try {
            // Read once at startup with a default of true; changing acraPreference takes effect
            // only on the next launch, because the listener ignores that key.
            if (this.preferences.getBoolean("acraPreference", true)) {
                ACRA.init(this);
            }
        } catch (IllegalStateException ex) {
            // Failed to init ACRA, so skip.
        }
    }


    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this is not a reliable shutdown
        // step. Nothing is closed if either link is null.
        super.onTerminate();
        b_2 instance = b_2.a;
        if (instance != null) {
            d.i.c_2 helper = instance.b;
            if (helper != null) {
                helper.a().close();
            }
        }
    }


    // The stored preference means tracking is allowed and defaults to true; opt-out is its
    // inverse, so a stored false gives optOut true.
    public static void setGaOptOut(final d.d.a.a.b.a_2 gaTracker, final Context context) {
        final boolean optOut = !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("trackingPreference", true);

        String message = "Setting GA Opt Out: " + optOut;
        gaTracker.i = optOut;
        // Only opting out runs the steps below; opting back in just clears the flag.
        if (optOut) {
            u tracking = gaTracker.d_3;
            u.a(tracking.h);
            d.d.a.a.h.i.l_2 helper = tracking.h;
            helper.o();

            u owner = helper.a;
            p.a(owner.g);
            owner.g.a(new d.d.a.a.h.i.p(helper));
        }
    }


    public static void setFirebaseOptIn(final FirebaseAnalytics firebaseAnalytics, final Context context) {
        // Firebase takes the preference as it is, the reverse sense of the GA flag.
        final boolean optIn = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("trackingPreference", true);

        String message = "Setting Firebase Opt In: " + optIn;
        firebaseAnalytics.a(optIn);
    }


    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Both analytics instances are refreshed from the same key; all other keys are ignored.
        if ("trackingPreference".equals(key)) {
            setGaOptOut(analytics, this);
            setFirebaseOptIn(firebaseAnalytics, this);
        }
    }


    // The body is empty, so events delivered here are dropped.
    @d.k.b.k_2
    public void onDeadEvent(e_2 deadEvent) {
    }

    public interface ApplicationComponent {
    }
}
