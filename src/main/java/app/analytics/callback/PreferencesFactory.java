/*
 * Dagger factory that builds a new SearchDelegateFactory on each get() from a SharedPreferences
 * and a PresenterFactory, each pulled from its provider at call time. Nothing is cached in this
 * class, and neither value is null-checked here.
 */
package app.analytics.callback;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PreferencesFactory implements Factory {
    public final Provider<SharedPreferences> sharedPreferencesProvider;
    public final Provider<PresenterFactory> presenterFactoryProvider;

    public PreferencesFactory(Provider<SharedPreferences> sharedPreferences, Provider<PresenterFactory> presenterFactoryProvider) {
        this.sharedPreferencesProvider = sharedPreferences;
        this.presenterFactoryProvider = presenterFactoryProvider;
    }

    @Override
    public Object get() {
        return new SearchDelegateFactory(this.sharedPreferencesProvider.get(),
                this.presenterFactoryProvider.get());
    }
}
