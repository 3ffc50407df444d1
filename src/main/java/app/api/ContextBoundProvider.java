/*
 * Dagger factory that gets a Gson instance from NetworkModule.createGson, passing in the Context
 * resolved from its provider. Every get() call repeats both steps, and nothing is cached.
 */
package app.api;

import com.google.gson.Gson;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class ContextBoundProvider implements Factory {
    public final NetworkModule module;

    public final Provider<Context> contextProvider;

    public ContextBoundProvider(
            NetworkModule module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return module.createGson(contextProvider.get());
    }
}
