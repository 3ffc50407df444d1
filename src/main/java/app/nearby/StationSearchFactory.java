/*
 * Creates a SearchResultsAdapter from three caller-supplied objects (context, layout manager and
 * progress view) plus three values read from injected providers on each create call. Every one of
 * the six arguments is null-checked before construction, and the first null found stops creation
 * with a NullPointerException naming its index.
 */
package app.nearby;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import javax.inject.Provider;
import java.util.List;

public final class StationSearchFactory {
    public final Provider<? extends StringList> stateProvider;

    public final Provider<? extends AutoCompleteProvider> listenerProvider;

    public final Provider<? extends List<String>> itemsProvider;

    public StationSearchFactory(Provider<? extends StringList> stateProvider,
                                Provider<? extends AutoCompleteProvider> listenerProvider,
                                Provider<? extends List<String>> itemsProvider) {
        // The constructor numbers its own three providers 1 to 3, separately from the numbering
        // used in create.
        this.stateProvider = requireNonNull(stateProvider, 1);
        this.listenerProvider = requireNonNull(listenerProvider, 2);
        this.itemsProvider = requireNonNull(itemsProvider, 3);
    }

    public SearchResultsAdapter create(Context context, LinearLayoutManager layoutManager, View progressView) {
        // Indices 1 to 3 name the caller's arguments and 4 to 6 the provider results, in the order
        // passed; for example, a null from itemsProvider fails with "Argument index: 6".
        return new SearchResultsAdapter(requireNonNull(context, 1), requireNonNull(layoutManager, 2),
                requireNonNull(progressView, 3), requireNonNull(stateProvider.get(), 4),
                requireNonNull(listenerProvider.get(), 5), requireNonNull(itemsProvider.get(), 6));
    }

    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
        }
        return reference;
    }
}
