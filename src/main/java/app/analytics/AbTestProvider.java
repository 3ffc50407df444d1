/*
 * Dagger factory that builds an AbTestRepository from a cached list of AbTest entries and the
 * SharedPreferences. Each get() resolves both providers and constructs a new repository, so
 * nothing is cached in this class.
 */
package app.analytics;

import app.cache.TieredCache;
import de.talsavel.android.model.ListHolder;
import de.talsavel.android.model.clientconfig.AbTest;

import android.content.SharedPreferences;

import kotlin.Unit;

import javax.inject.Provider;

public final class AbTestProvider implements dagger.internal.Factory {
    /**
     * The cache is keyed by Unit, so it holds a single list of AbTest entries.
     */
    public final Provider<TieredCache<Unit, ListHolder<AbTest>>> listProvider;

    public final Provider<SharedPreferences> preferencesProvider;

    public AbTestProvider(
            Provider<TieredCache<Unit, ListHolder<AbTest>>> listProvider,
            Provider<SharedPreferences> preferencesProvider) {
        this.listProvider = listProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        return new AbTestRepository(listProvider.get(), preferencesProvider.get());
    }
}
