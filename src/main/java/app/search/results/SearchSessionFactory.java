/*
 * Builds a SearchModel from caller-supplied search arguments and a network session factory, plus
 * SharedPreferences, SearchHistory and FeatureFlags read from injected providers. Every argument
 * is null-checked, and a null stops creation with a NullPointerException naming its position.
 */
package app.search.results;

import android.content.SharedPreferences;
import app.analytics.FeatureFlags;
import app.analytics.SearchHistory;
import de.talsavel.android.api.search.SearchArgs;
import javax.inject.Provider;

public final class SearchSessionFactory {
    public final Provider<SharedPreferences> preferencesProvider;

    public final Provider<SearchHistory> optionsProvider;

    public final Provider<FeatureFlags> settingsProvider;

    public SearchSessionFactory(Provider<SharedPreferences> preferencesProvider,
                                Provider<SearchHistory> optionsProvider,
                                Provider<FeatureFlags> settingsProvider) {
        // Provider indices 1 to 3 here are separate from create, where 1 and 2 are the caller's
        // arguments and 3 to 5 are the provider results.
        this.preferencesProvider = requireNonNull(preferencesProvider, 1);
        this.optionsProvider = requireNonNull(optionsProvider, 2);
        this.settingsProvider = requireNonNull(settingsProvider, 3);
    }

    /**
     * The parameter uses the fully qualified app.module.network.request type because this class's
     * own simple name, SearchSessionFactory, would otherwise refer to itself.
     */
    public SearchModel create(SearchArgs args, app.module.network.request.SearchSessionFactory connectionsFactory) {
        return new SearchModel(
                requireNonNull(args, 1),
                requireNonNull(connectionsFactory, 2),
                requireNonNull(preferencesProvider.get(), 3),
                requireNonNull(optionsProvider.get(), 4),
                requireNonNull(settingsProvider.get(), 5));
    }

    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
        }
        return reference;
    }
}
