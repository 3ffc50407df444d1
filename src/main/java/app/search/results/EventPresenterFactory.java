package app.search.results;

import android.os.Handler;
import android.view.View;
import h.a.a_2;
import l.e.a.b.b_2;

public final class EventPresenterFactory {
    public final a_2<Handler> handlerProvider;

    public final a_2<b_2> eventBusProvider;

    public EventPresenterFactory(a_2<Handler> handlerProvider,
                                 a_2<b_2> eventBusProvider) {
        this.handlerProvider = requireNonNull(handlerProvider, 1);
        this.eventBusProvider = requireNonNull(eventBusProvider, 2);
    }

    /**
     * view is checked as index 1, but resultControllerFactory is not checked at all. Both provider
     * values are fetched on every call and checked as indices 3 and 4.
     */
    public SearchResultsViewBinder create(View view, OutboundLinkHelper resultControllerFactory) {
        return new SearchResultsViewBinder(
                requireNonNull(view, 1),
                resultControllerFactory,
                requireNonNull(handlerProvider.get(), 3),
                requireNonNull(eventBusProvider.get(), 4));
    }

    /**
     * Returns the reference unchanged, or throws NullPointerException with the given index
     * appended to the message.
     */
    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(m.a_2.a(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: ", index));
        }
        return reference;
    }
}
