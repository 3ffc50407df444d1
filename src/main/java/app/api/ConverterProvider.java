/*
 * Dagger factory that returns NetworkModule.createRetrofitBuilder's result for an OkHttpClient and
 * a Converter.Factory. Both are resolved inside get(), client first, so each result reflects what
 * those providers give at the time of the request.
 */
package app.api;

import retrofit2.Converter;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class ConverterProvider implements Factory {
    public final NetworkModule module;

    public final Provider<OkHttpClient> httpClientProvider;

    public final Provider<Converter.Factory> factoryProvider;

    public ConverterProvider(
            NetworkModule module,
            Provider<OkHttpClient> httpClientProvider,
            Provider<Converter.Factory> factoryProvider) {
        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.factoryProvider = factoryProvider;
    }

    @Override
    public Object get() {
        return module.createRetrofitBuilder(httpClientProvider.get(), factoryProvider.get());
    }
}
