/*
 * Dagger factory typed as Factory<LocationFinder> that builds a new LocationFinder on each get()
 * from a Handler and then a LocationManager, each fetched from its provider. Neither value is
 * null-checked here.
 */
package app.location.di;

import android.location.LocationManager;
import android.os.Handler;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LocationFactory implements Factory<LocationFinder> {
    public final Provider<Handler> handlerProvider;
    public final Provider<LocationManager> locationManagerProvider;

    public LocationFactory(Provider<Handler> provider, Provider<LocationManager> locationManager) {
        this.handlerProvider = provider;
        this.locationManagerProvider = locationManager;
    }

    @Override
    public LocationFinder get() {
        return new LocationFinder(this.handlerProvider.get(), this.locationManagerProvider.get());
    }
}
