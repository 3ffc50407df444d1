/*
 * Typed Dagger factory that constructs a new AutocompleteCacheProvider from the injected Context
 * on every get(). Because it is typed, get() returns that type rather than Object.
 */
package app.api;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class ContextWrapperProvider implements Factory<AutocompleteCacheProvider> {
    public final Provider<Context> contextProvider;

    public ContextWrapperProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AutocompleteCacheProvider get() {
        return new AutocompleteCacheProvider(contextProvider.get());
    }
}
