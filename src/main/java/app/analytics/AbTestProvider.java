package app.analytics;

import app.cache.TieredCache;
import de.talsavel.android.model.ListHolder;
import de.talsavel.android.model.clientconfig.AbTest;

import android.content.SharedPreferences;

import kotlin.Unit;

import h.a.a_2;

public final class AbTestProvider implements e.a.b_2 {
    public final a_2<TieredCache<Unit, ListHolder<AbTest>>> listProvider;

    public final a_2<SharedPreferences> preferencesProvider;

    public AbTestProvider(
            a_2<TieredCache<Unit, ListHolder<AbTest>>> listProvider,
            a_2<SharedPreferences> preferencesProvider) {
        this.listProvider = listProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Each call creates a new AbTestRepository from the AbTest list cache, keyed by Unit, and the
     * SharedPreferences fetched at that moment.
     */
    @Override
    public Object get() {
        return new AbTestRepository(listProvider.get(), preferencesProvider.get());
    }
}
