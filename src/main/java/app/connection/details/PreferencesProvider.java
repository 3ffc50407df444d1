package app.connection.details;

import android.content.SharedPreferences;

import h.a.a_2;

public final class PreferencesProvider implements e.a.b_2 {
    public final a_2<SharedPreferences> sharedPreferencesProvider;

    public PreferencesProvider(a_2<SharedPreferences> sharedPreferencesProvider) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    /**
     * SharedPreferences is fetched per call, so each SaveMenuTutorial is a separate instance over
     * those preferences.
     */
    @Override
    public Object get() {
        return new SaveMenuTutorial(sharedPreferencesProvider.get());
    }
}
