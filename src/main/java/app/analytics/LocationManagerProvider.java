/*
 * Dagger factory that asks SystemServiceProvider.getLocationManager for a LocationManager, using
 * the injected Context resolved on each get() call.
 */
package app.analytics;

import android.content.Context;
import android.location.LocationManager;

import javax.inject.Provider;

public final class LocationManagerProvider implements dagger.internal.Factory {
    public final SystemServiceProvider module;

    public final Provider<Context> contextProvider;

    public LocationManagerProvider(
            SystemServiceProvider module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        LocationManager manager = module.getLocationManager(contextProvider.get());
        // A null result is raised as a NullPointerException rather than returned, so a missing
        // manager shows up when it is injected instead of at first use.
        if (manager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return manager;
    }
}
