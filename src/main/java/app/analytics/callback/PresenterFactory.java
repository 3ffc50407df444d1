/*
 * Factory for SearchDrawerDelegate: the constructor stores four providers, and create() combines
 * the caller's MainNavigator with one value from each provider. Every constructor argument and
 * every provided value passes checkArgumentNotNull, so a null fails at once with its position in
 * the message.
 */
package app.analytics.callback;

import android.view.inputmethod.InputMethodManager;

import app.core.MainNavigator;
import app.analytics.SearchHistory;
import app.api.LanguageCurrencyInterceptor;
import com.squareup.picasso.Picasso;
import dagger.Lazy;
import javax.inject.Provider;

public final class PresenterFactory {
    public final Provider<InputMethodManager> inputMethodManager;
    public final Provider<Picasso> picasso;
    public final Provider<SearchHistory> options;
    /**
     * Provides the Lazy itself, not the interceptor. create() hands that Lazy to the delegate
     * without calling get() on it, so resolving the interceptor is left to the delegate.
     */
    public final Provider<Lazy<LanguageCurrencyInterceptor>> resultsReference;

    public PresenterFactory(Provider<InputMethodManager> inputMethodManager, Provider<Lazy<LanguageCurrencyInterceptor>> resultsReference, Provider<SearchHistory> options, Provider<Picasso> picasso) {
        checkArgumentNotNull(inputMethodManager, 1);
        this.inputMethodManager = (Provider) inputMethodManager;
        checkArgumentNotNull(resultsReference, 2);
        this.resultsReference = (Provider) resultsReference;
        checkArgumentNotNull(options, 3);
        this.options = (Provider) options;
        checkArgumentNotNull(picasso, 4);
        this.picasso = (Provider) picasso;
    }

    public SearchDrawerDelegate create(MainNavigator mainNavigator) {
        // In create(), index 1 is the navigator and the four provided values take indexes 2 to 5
        // in the order fetched. For example, a null from the SearchHistory provider reports index
        // 4.
        checkArgumentNotNull(mainNavigator, 1);
        MainNavigator mainNavigator2 = mainNavigator;
        Object e = checkArgumentNotNull(this.inputMethodManager.get(), 2);
        InputMethodManager inputMethodManager = (InputMethodManager) e;
        Object o2 = checkArgumentNotNull(resultsReference.get(), 3);
        Lazy<LanguageCurrencyInterceptor> lazy = (Lazy<LanguageCurrencyInterceptor>) o2;
        Object o3 = checkArgumentNotNull(this.options.get(), 4);
        SearchHistory b = (SearchHistory) o3;
        Object o4 = checkArgumentNotNull(this.picasso.get(), 5);
        Picasso c = (Picasso) o4;
        return new SearchDrawerDelegate(mainNavigator2, inputMethodManager, lazy, b, c);
    }

    /**
     * Returns its argument unchanged so the check can wrap an expression inline. The index only
     * labels the NullPointerException message.
     */
    public static <T> T checkArgumentNotNull(T argument, int argumentIndex) {
        if (argument == null) {
            throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
                    + argumentIndex);
        } else {
            return argument;
        }
    }
}
