package app.analytics.callback;

import android.view.inputmethod.InputMethodManager;

import app.core.MainNavigator;
import app.analytics.SearchHistory;
import app.api.LanguageCurrencyInterceptor;
import com.squareup.picasso.Picasso;
import dagger.Lazy;
import javax.inject.Provider;

/**
 * Builds a SearchDrawerDelegate per call from a navigator argument plus four provider-held
 * dependencies.
 */
public final class PresenterFactory {
    public final Provider<InputMethodManager> inputMethodManager;
    public final Provider<Picasso> picasso;
    public final Provider<SearchHistory> lastSearchesTracker;
    public final Provider<Lazy<LanguageCurrencyInterceptor>> userAgentInterceptor;

    public PresenterFactory(Provider<InputMethodManager> inputMethodManager, Provider<Lazy<LanguageCurrencyInterceptor>> userAgentInterceptor, Provider<SearchHistory> lastSearchesTracker, Provider<Picasso> picasso) {
        // Checks run in parameter order; a null fails with its 1-based position in the message.
        checkArgumentNotNull(inputMethodManager, 1);
        this.inputMethodManager = inputMethodManager;
        checkArgumentNotNull(userAgentInterceptor, 2);
        this.userAgentInterceptor = userAgentInterceptor;
        checkArgumentNotNull(lastSearchesTracker, 3);
        this.lastSearchesTracker = lastSearchesTracker;
        checkArgumentNotNull(picasso, 4);
        this.picasso = picasso;
    }

    /**
     * Here index 1 is the navigator and 2 to 5 are provider results, unlike the constructor's
     * numbering.
     */
    public SearchDrawerDelegate create(MainNavigator mainNavigator) {
        checkArgumentNotNull(mainNavigator, 1);
        InputMethodManager inputMethodManager = checkArgumentNotNull(this.inputMethodManager.get(), 2);
        Lazy<LanguageCurrencyInterceptor> userAgentInterceptor = checkArgumentNotNull(this.userAgentInterceptor.get(), 3);
        SearchHistory lastSearchesTracker = checkArgumentNotNull(this.lastSearchesTracker.get(), 4);
        Picasso picasso = checkArgumentNotNull(this.picasso.get(), 5);
        return new SearchDrawerDelegate(mainNavigator, inputMethodManager, userAgentInterceptor, lastSearchesTracker, picasso);
    }

    /**
     * Returns the argument itself so the check can wrap an expression; null throws
     * NullPointerException naming argumentIndex.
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
