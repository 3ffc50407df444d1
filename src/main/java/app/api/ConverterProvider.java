package app.api;

import retrofit2.Converter;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class ConverterProvider implements Factory {
    public final NetworkModule module;

    public final Provider<OkHttpClient> loggerProvider;

    public final Provider<Converter.Factory> factoryProvider;

    public ConverterProvider(
            NetworkModule module,
            Provider<OkHttpClient> loggerProvider,
            Provider<Converter.Factory> factoryProvider) {
        this.module = module;
        this.loggerProvider = loggerProvider;
        this.factoryProvider = factoryProvider;
    }

    @Override
    public Object get() {
        return module.createRetrofitBuilder(loggerProvider.get(), factoryProvider.get());
    }
}
