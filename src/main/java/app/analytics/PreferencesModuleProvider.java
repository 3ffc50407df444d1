/*
 * Dagger factory for the SharedPreferences returned by SystemServiceProvider.getDefaultPreferences
 * for the injected Context. The static providePreferences holds the logic so it can be called
 * directly, and get() only resolves the Context and delegates.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

public final class PreferencesModuleProvider implements dagger.internal.Factory {
    public final SystemServiceProvider module;

    public final Provider<Context> contextProvider;

    public PreferencesModuleProvider(
            SystemServiceProvider module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static SharedPreferences providePreferences(SystemServiceProvider module, Context context) {
        SharedPreferences preferences = module.getDefaultPreferences(context);
        // A null from the module is not passed on but raised as a NullPointerException, so callers
        // always receive an instance.
        if (preferences == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return preferences;
    }

    @Override
    public Object get() {
        return providePreferences(module, contextProvider.get());
    }
}
