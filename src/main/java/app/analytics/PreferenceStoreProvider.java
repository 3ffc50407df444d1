/*
 * Dagger factory that constructs a new CurrencyStore from SharedPreferences and the Context. Both
 * providers are resolved only inside get(), in that order, which matches the CurrencyStore
 * constructor's argument order.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

public final class PreferenceStoreProvider implements dagger.internal.Factory {
    public final Provider<SharedPreferences> preferencesProvider;

    public final Provider<Context> contextProvider;

    public PreferenceStoreProvider(
            Provider<SharedPreferences> preferencesProvider,
            Provider<Context> contextProvider) {
        this.preferencesProvider = preferencesProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return new CurrencyStore(preferencesProvider.get(), contextProvider.get());
    }
}
