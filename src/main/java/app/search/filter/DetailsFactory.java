/*
 * Assisted factory that builds FilterPresenter instances. The View and DepartureFilter come from
 * the caller, while a CurrencyProvider and a DecimalFormat are pulled from the injected providers
 * on each createDetails call. Every argument and every provided value goes through checkNotNull,
 * which throws with that value's index, so a FilterPresenter is never built from null input.
 */
package app.search.filter;

import android.view.View;

import app.analytics.CurrencyProvider;
import javax.inject.Provider;

import java.text.DecimalFormat;

public final class DetailsFactory {
    public final Provider<CurrencyProvider> dataProvider;

    public final Provider<DecimalFormat> formatProvider;

    public DetailsFactory(Provider<CurrencyProvider> dataProvider, Provider<DecimalFormat> formatProvider) {
        checkNotNull(dataProvider, 1);
        this.dataProvider = (Provider<CurrencyProvider>) dataProvider;
        checkNotNull(formatProvider, 2);
        this.formatProvider = (Provider<DecimalFormat>) formatProvider;
    }

    public FilterPresenter createDetails(View boundView, DepartureFilter filter) {
        checkNotNull(boundView, 1);
        View view = (View) boundView;
        checkNotNull(filter, 2);
        DepartureFilter departureFilter = (DepartureFilter) filter;
        // Provided values are numbered 3 and 4, after the two caller arguments, so the error
        // message shows which value was missing.
        Object currency = dataProvider.get();
        checkNotNull(currency, 3);
        CurrencyProvider currencyProvider = (CurrencyProvider) currency;
        Object format = formatProvider.get();
        checkNotNull(format, 4);
        DecimalFormat decimalFormat = (DecimalFormat) format;
        return new FilterPresenter(
                view,
                departureFilter,
                currencyProvider,
                decimalFormat);
    }

    /**
     * Returns its argument unchanged. For example, a null at index 3 produces a message ending
     * "Argument index: 3".
     */
    public static <T> T checkNotNull(T instance, int argumentIndex) {
        if (instance == null) {
            throw new NullPointerException(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
                    + argumentIndex);
        }

        return instance;
    }
}
