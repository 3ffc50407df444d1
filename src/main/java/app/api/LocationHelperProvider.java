/*
 * Dagger factory that creates a new LanguageCurrencyInterceptor from the Context and a
 * CurrencyProvider on each get(). Both are resolved only at that moment, in the constructor's
 * argument order.
 */
package app.api;

import dagger.internal.Factory;

import android.content.Context;

import app.analytics.CurrencyProvider;
import javax.inject.Provider;

public final class LocationHelperProvider implements Factory {
    public final Provider<Context> contextProvider;

    /**
     * Supplies the CurrencyProvider, which is passed second to the interceptor.
     */
    public final Provider<CurrencyProvider> currencyProvider;

    public LocationHelperProvider(
            Provider<Context> contextProvider,
            Provider<CurrencyProvider> currencyProvider) {
        this.contextProvider = contextProvider;
        this.currencyProvider = currencyProvider;
    }

    @Override
    public Object get() {
        return new LanguageCurrencyInterceptor(contextProvider.get(), currencyProvider.get());
    }
}
