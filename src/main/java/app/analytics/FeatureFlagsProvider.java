/*
 * Dagger factory that builds a new FeatureFlags from a Unit-keyed cache of string-to-boolean maps
 * and a ParticipationProvider. Both providers are resolved only when get() runs.
 */
package app.analytics;

import app.cache.TieredCache;
import de.talsavel.android.model.ListHolder;

import java.util.Map;

import kotlin.Unit;

import javax.inject.Provider;

public final class FeatureFlagsProvider implements dagger.internal.Factory {
    public final Provider<TieredCache<Unit, ListHolder<Map<String, Boolean>>>> mapProvider;

    /**
     * Supplies a ParticipationProvider, which is passed as the second FeatureFlags argument.
     */
    public final Provider<ParticipationProvider> preferencesProvider;

    public FeatureFlagsProvider(
            Provider<TieredCache<Unit, ListHolder<Map<String, Boolean>>>> mapProvider,
            Provider<ParticipationProvider> preferencesProvider) {
        this.mapProvider = mapProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        return new FeatureFlags(mapProvider.get(), preferencesProvider.get());
    }
}
