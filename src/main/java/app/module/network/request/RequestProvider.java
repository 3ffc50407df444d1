/*
 * Dagger factory that creates a new ConnectionSearchClient from a LanguageCurrencyInterceptor, a
 * String and an OkHttpClient. All three providers are resolved inside get(), in constructor
 * argument order, so each new client reflects their values at the time of the request.
 */
package app.module.network.request;

import app.api.LanguageCurrencyInterceptor;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestProvider implements Factory {
    public final Provider<LanguageCurrencyInterceptor> interceptorProvider;

    /**
     * Supplies the String that is passed as the middle constructor argument.
     */
    public final Provider<String> serverUrlProvider;

    public final Provider<OkHttpClient> clientProvider;

    public RequestProvider(
            Provider<LanguageCurrencyInterceptor> interceptorProvider,
            Provider<String> serverUrlProvider,
            Provider<OkHttpClient> clientProvider) {
        this.interceptorProvider = interceptorProvider;
        this.serverUrlProvider = serverUrlProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public Object get() {
        return new ConnectionSearchClient(interceptorProvider.get(), serverUrlProvider.get(), clientProvider.get());
    }
}
