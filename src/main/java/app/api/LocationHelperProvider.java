package app.api;

import dagger.internal.Factory;

import android.content.Context;

import app.analytics.CurrencyProvider;
import javax.inject.Provider;

public final class LocationHelperProvider implements Factory {
    public final Provider<Context> contextProvider;

    public final Provider<CurrencyProvider> fieldProvider;

    public LocationHelperProvider(
            Provider<Context> contextProvider,
            Provider<CurrencyProvider> fieldProvider) {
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
