package app.api;

import android.content.Context;

import app.analytics.CurrencyProvider;
import h.a.a_2;

public final class LocationHelperProvider implements e.a.b_2 {
    public final a_2<Context> contextProvider;

    public final a_2<CurrencyProvider> fieldProvider;

    public LocationHelperProvider(
            a_2<Context> contextProvider,
            a_2<CurrencyProvider> fieldProvider) {
        this.contextProvider = contextProvider;
        this.fieldProvider = fieldProvider;
    }

    /**
     * Each call creates a separate LanguageCurrencyInterceptor from the current Context and
     * CurrencyProvider; callers needing one shared instance must keep it themselves.
     */
    @Override
    public Object get() {
        return new LanguageCurrencyInterceptor(contextProvider.get(), fieldProvider.get());
    }
}
