package app.nearby;

import h.a.a_2;
import java.util.List;

public final class StationSearchFactory {
    public final a_2<StringList> stateProvider;

    public final a_2<AutoCompleteProvider> listenerProvider;

    public final a_2<List<String>> itemsProvider;

    /**
     * All three providers must be non-null. A null one throws NullPointerException naming its
     * index, 1 to 3, in this parameter order.
     */
    public StationSearchFactory(a_2<StringList> stateProvider,
                                a_2<AutoCompleteProvider> listenerProvider,
                                a_2<List<String>> itemsProvider) {
        this.stateProvider = requireNonNull(stateProvider, 1);
        this.listenerProvider = requireNonNull(listenerProvider, 2);
        this.itemsProvider = requireNonNull(itemsProvider, 3);
    }

    /**
     * Returns the reference as is, or throws with the index appended to the message.
     */
    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(m.a_2.a(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: ", index));
        }
        return reference;
    }
}
