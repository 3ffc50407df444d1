package app.search.filter;

import android.view.View;

import app.analytics.CurrencyProvider;
import javax.inject.Provider;

import java.text.DecimalFormat;

public final class DetailsFactory {
    public final Provider<CurrencyProvider> dataProvider;

    public final Provider<DecimalFormat> formatProvider;

    public DetailsFactory(Provider<CurrencyProvider> dataProvider, Provider<DecimalFormat> formatProvider) {
        // Null providers are rejected at construction; index 1 is dataProvider and index 2 is
        // formatProvider.
        checkNotNull(dataProvider, 1);
        this.dataProvider = dataProvider;
        checkNotNull(formatProvider, 2);
        this.formatProvider = formatProvider;
    }

    public FilterPresenter createDetails(View boundView, DepartureFilter filter) {
        checkNotNull(boundView, 1);
        checkNotNull(filter, 2);
        // The provider values are fetched per call and checked as indices 3 and 4, numbered after
        // the caller's two arguments.
        CurrencyProvider currencyProvider = dataProvider.get();
        checkNotNull(currencyProvider, 3);
        DecimalFormat decimalFormat = formatProvider.get();
        checkNotNull(decimalFormat, 4);
        return new FilterPresenter(
                boundView,
                filter,
                currencyProvider,
                decimalFormat);
    }

    /**
     * Returns the argument unchanged when it is non-null. On null it throws NullPointerException
     * carrying the index, for example 2 for a null filter.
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
