package app.analytics;

import android.content.Context;
import android.location.LocationManager;

import h.a.a_2;

public final class LocationManagerProvider implements e.a.b_2 {
    public final SystemServiceProvider module;

    public final a_2<Context> contextProvider;

    public LocationManagerProvider(
            SystemServiceProvider module,
            a_2<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        LocationManager manager = module.getLocationManager(contextProvider.get());
        // A null LocationManager fails at injection rather than at first use; here the check is
        // inline in get().
        if (manager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return manager;
    }
}
