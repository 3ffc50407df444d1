/*
 * Dagger factory that returns the Context held in SystemServiceProvider.appContext. If that field
 * is still null, it fails at once with a NullPointerException.
 */
package app.analytics;

import android.content.Context;

public final class AppContextProvider implements dagger.internal.Factory {
    public final SystemServiceProvider module;

    public AppContextProvider(SystemServiceProvider module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Context context = module.appContext;
        if (context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return context;
    }
}
