package app.module.network.request;

import app.api.LanguageCurrencyInterceptor;
import j.I;

import h.a.a_2;

public final class RequestProvider implements e.a.b_2 {
    public final a_2<LanguageCurrencyInterceptor> itemProvider;

    public final a_2<String> keyProvider;

    public final a_2<I> clientProvider;

    public RequestProvider(
            a_2<LanguageCurrencyInterceptor> itemProvider,
            a_2<String> keyProvider,
            a_2<I> clientProvider) {
        this.itemProvider = itemProvider;
        this.keyProvider = keyProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public Object get() {
        return new ConnectionSearchClient(itemProvider.get(), keyProvider.get(), clientProvider.get());
    }
}
