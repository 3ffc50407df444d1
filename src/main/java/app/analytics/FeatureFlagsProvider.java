package app.analytics;

import app.cache.TieredCache;
import de.talsavel.android.model.ListHolder;

import java.util.Map;

import kotlin.Unit;

import h.a.a_2;

public final class FeatureFlagsProvider implements e.a.b_2 {
    public final a_2<TieredCache<Unit, ListHolder<Map<String, Boolean>>>> mapProvider;

    public final a_2<ParticipationProvider> preferencesProvider;

    public FeatureFlagsProvider(
            a_2<TieredCache<Unit, ListHolder<Map<String, Boolean>>>> mapProvider,
            a_2<ParticipationProvider> preferencesProvider) {
        this.mapProvider = mapProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Builds a new FeatureFlags per call from the flag-map cache keyed by Unit and the
     * ParticipationProvider fetched at that moment.
     */
    @Override
    public Object get() {
        return new FeatureFlags(mapProvider.get(), preferencesProvider.get());
    }
}
