/*
 * Builds a SearchResultsViewBinder from a view and a PriceFinder given by the caller, plus a
 * Handler and a DateTimeFormatter taken from injected providers. It fails fast with a
 * NullPointerException naming the argument index.
 */
package app.search.results;

import android.os.Handler;
import android.view.View;
import javax.inject.Provider;
import org.threeten.bp.format.DateTimeFormatter;

public final class EventPresenterFactory {
    public final Provider<Handler> handlerProvider;

    public final Provider<DateTimeFormatter> eventBusProvider;

    public EventPresenterFactory(Provider<Handler> handlerProvider,
                                 Provider<DateTimeFormatter> eventBusProvider) {
        this.handlerProvider = requireNonNull(handlerProvider, 1);
        this.eventBusProvider = requireNonNull(eventBusProvider, 2);
    }

    public SearchResultsViewBinder create(View view, PriceFinder resultControllerFactory) {
        // resultControllerFactory is passed without the null check, so a null reaches the
        // constructor. Index 2 is left unused so the other arguments keep their positions in error
        // messages.
        return new SearchResultsViewBinder(
                requireNonNull(view, 1),
                resultControllerFactory,
                requireNonNull(handlerProvider.get(), 3),
                requireNonNull(eventBusProvider.get(), 4));
    }

    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
        }
        return reference;
    }
}
