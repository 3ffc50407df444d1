package app.module.network.request;

import app.api.LanguageCurrencyInterceptor;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestProvider implements Factory {
    public final Provider<LanguageCurrencyInterceptor> itemProvider;

    public final Provider<String> keyProvider;

    public final Provider<OkHttpClient> clientProvider;

    public RequestProvider(
            Provider<LanguageCurrencyInterceptor> itemProvider,
            Provider<String> keyProvider,
            Provider<OkHttpClient> clientProvider) {
        this.itemProvider = itemProvider;
        this.keyProvider = keyProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public Object get() {
        return new ConnectionSearchClient(itemProvider.get(), keyProvider.get(), clientProvider.get());
    }
}
