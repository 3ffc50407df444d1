/*
 * Dagger factory that constructs a new SaveMenuTutorial from the injected SharedPreferences each
 * time get() is called. The preferences are resolved only at that point.
 */
package app.connection.details;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesProvider implements Factory {
    public final Provider<SharedPreferences> sharedPreferencesProvider;

    public PreferencesProvider(Provider<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public Object get() {
        return new SaveMenuTutorial(sharedPreferencesProvider.get());
    }
}
