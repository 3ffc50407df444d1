/*
 * Dagger factory that returns NetworkModule.withLanguageInterceptor applied to an OkHttpClient and
 * a LanguageCurrencyInterceptor, both resolved on each get(). The module decides how the two are
 * combined; this class only resolves the inputs, client first, and forwards the result.
 */
package app.api;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class InterceptorProvider implements Factory {
    public final NetworkModule module;

    public final Provider<OkHttpClient> httpClientProvider;

    public final Provider<LanguageCurrencyInterceptor> interceptorProvider;

    public InterceptorProvider(
            NetworkModule module,
            Provider<OkHttpClient> httpClientProvider,
            Provider<LanguageCurrencyInterceptor> interceptorProvider) {
        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public Object get() {
        return module.withLanguageInterceptor(httpClientProvider.get(), interceptorProvider.get());
    }
}
