package app.search.results;

import android.content.SharedPreferences;
import app.analytics.FeatureFlags;
import app.analytics.SearchHistory;
import app.api.search.ConnectionsFactory;
import de.talsavel.android.api.search.SearchArgs;
import h.a.a_2;

public final class SearchSessionFactory {
    public final a_2<SharedPreferences> preferencesProvider;

    public final a_2<SearchHistory> optionsProvider;

    public final a_2<FeatureFlags> settingsProvider;

    public SearchSessionFactory(a_2<SharedPreferences> preferencesProvider,
                                a_2<SearchHistory> optionsProvider,
                                a_2<FeatureFlags> settingsProvider) {
        // Constructor indices 1 to 3 name the providers. create() reuses 1 and 2 for its own
        // arguments, so an index alone does not identify which value was null.
        this.preferencesProvider = requireNonNull(preferencesProvider, 1);
        this.optionsProvider = requireNonNull(optionsProvider, 2);
        this.settingsProvider = requireNonNull(settingsProvider, 3);
    }

    /**
     * Every input is checked. args and connectionsFactory are indices 1 and 2, and the three
     * provider values, fetched anew on each call, are 3 to 5.
     */
    public SearchModel create(SearchArgs args, ConnectionsFactory connectionsFactory) {
        return new SearchModel(
                requireNonNull(args, 1),
                requireNonNull(connectionsFactory, 2),
                requireNonNull(preferencesProvider.get(), 3),
                requireNonNull(optionsProvider.get(), 4),
                requireNonNull(settingsProvider.get(), 5));
    }

    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(m.a_2.a(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: ", index));
        }
        return reference;
    }
}
