package app.api;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigProvider implements Factory {
    public final NetworkModule module;

    public final Provider<Gson> configProvider;

    public ConfigProvider(
            NetworkModule module,
            Provider<Gson> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    /**
     * The result of createConverterFactory is returned as is, with no null check.
     */
    @Override
    public Object get() {
        return module.createConverterFactory(configProvider.get());
    }
}
