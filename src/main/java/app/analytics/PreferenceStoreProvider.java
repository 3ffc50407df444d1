package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import h.a.a_2;

public final class PreferenceStoreProvider implements e.a.b_2 {
    public final a_2<SharedPreferences> preferencesProvider;

    public final a_2<Context> contextProvider;

    public PreferenceStoreProvider(
            a_2<SharedPreferences> preferencesProvider,
            a_2<Context> contextProvider) {
        this.preferencesProvider = preferencesProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Each call creates a new CurrencyStore, passing SharedPreferences first and Context second in
     * constructor order.
     */
    @Override
    public Object get() {
        return new CurrencyStore(preferencesProvider.get(), contextProvider.get());
    }
}
