package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import h.a.a_2;

public final class PreferencesModuleProvider implements e.a.b_2 {
    public final SystemServiceProvider module;

    public final a_2<Context> contextProvider;

    public PreferencesModuleProvider(
            SystemServiceProvider module,
            a_2<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static SharedPreferences providePreferences(SystemServiceProvider module, Context context) {
        // A null SharedPreferences is rejected here. Static callers and get() both pass through
        // this check, so neither receives null.
        SharedPreferences preferences = module.getDefaultPreferences(context);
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
