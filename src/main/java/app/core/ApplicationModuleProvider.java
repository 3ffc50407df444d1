package app.core;

import com.google.android.gms.analytics.GoogleAnalytics;

import dagger.internal.Factory;

import de.talsavel.android.MyApplication;

import javax.inject.Provider;

/**
 * Supplies the tracker from module.provideTracker, fetching GoogleAnalytics anew on every get() call
 * rather than at construction.
 */
public final class ApplicationModuleProvider implements Factory {
    public final MyApplication.ApplicationModule module;

    public final Provider<GoogleAnalytics> gaTrackerProvider;

    public ApplicationModuleProvider(MyApplication.ApplicationModule module, Provider<GoogleAnalytics> gaTrackerProvider) {
        this.module = module;
        this.gaTrackerProvider = gaTrackerProvider;
    }

    @Override
    public Object get() {
        return module.provideTracker(gaTrackerProvider.get());
    }
}
