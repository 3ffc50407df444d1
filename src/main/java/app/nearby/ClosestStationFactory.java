package app.nearby;

import android.content.Context;
import h.a.a_2;

public final class ClosestStationFactory {
    public final a_2<StringList> resolverProvider;

    public ClosestStationFactory(a_2<StringList> resolverProvider) {
        this.resolverProvider = requireNonNull(resolverProvider, 1);
    }

    /**
     * Checks both context and the provider's current value. A null context reports index 1 and a
     * null resolver reports index 2.
     */
    public StationFavoritesList create(Context context) {
        return new StationFavoritesList(
                requireNonNull(context, 1),
                requireNonNull(resolverProvider.get(), 2));
    }

    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(m.a_2.a(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: ", index));
        }
        return reference;
    }
}
