/*
 * Dagger factory that passes the injected Gson to NetworkModule.createConverterFactory and returns
 * the result. Gson is resolved on every get(), so this class caches no converter factory.
 */
package app.api;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigProvider implements Factory {
    public final NetworkModule module;

    public final Provider<Gson> gsonProvider;

    public ConfigProvider(
            NetworkModule module,
            Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Object get() {
        return module.createConverterFactory(gsonProvider.get());
    }
}
