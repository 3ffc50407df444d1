/*
 * Dagger factory for PresenterFactory: each get() wraps the interceptor provider with
 * ProviderOfLazy so it yields Lazy values. It then passes that wrapper and the other three
 * providers, unresolved, to a new PresenterFactory. No dependency value is fetched here, and the
 * other providers are null-checked by PresenterFactory's constructor.
 */
package app.analytics.callback;

import android.view.inputmethod.InputMethodManager;

import app.analytics.SearchHistory;
import app.api.LanguageCurrencyInterceptor;
import com.squareup.picasso.Picasso;
import dagger.internal.Factory;
import dagger.internal.ProviderOfLazy;
import javax.inject.Provider;

public final class PresenterFactoryProvider implements Factory {
    public final Provider<InputMethodManager> inputMethodManagerProvider;
    public final Provider<Picasso> picassoProvider;
    public final Provider<SearchHistory> optionsProvider;
    public final Provider<LanguageCurrencyInterceptor> resultsProvider;

    public PresenterFactoryProvider(Provider<InputMethodManager> inputMethodManager, Provider<LanguageCurrencyInterceptor> results, Provider<SearchHistory> optionsProvider, Provider<Picasso> picasso) {
        this.inputMethodManagerProvider = inputMethodManager;
        this.resultsProvider = results;
        this.optionsProvider = optionsProvider;
        this.picassoProvider = picasso;
    }

    @Override
    public Object get() {
        Provider<InputMethodManager> inputMethodManager = this.inputMethodManagerProvider;
        Provider<LanguageCurrencyInterceptor> results = this.resultsProvider;
        // Only the interceptor provider is checked here, because it is wrapped before
        // PresenterFactory sees it and that constructor would check only the wrapper. A null
        // throws a NullPointerException with no message.
        if (results == null) {
            throw new NullPointerException();
        } else {
            return new PresenterFactory(inputMethodManager,
                    ProviderOfLazy.create(results),
                    this.optionsProvider,
                    this.picassoProvider);
        }
    }
}
