/*
 * Builds a StationFavoritesList from a caller-supplied Context plus a StringList drawn from the
 * injected provider. Any null is rejected with a NullPointerException that names the argument
 * index.
 */
package app.nearby;

import android.content.Context;
import javax.inject.Provider;

public final class ClosestStationFactory {
    public final Provider<? extends StringList> resolverProvider;

    public ClosestStationFactory(Provider<? extends StringList> resolverProvider) {
        this.resolverProvider = requireNonNull(resolverProvider, 1);
    }

    public StationFavoritesList create(Context context) {
        // Indices count within each call: the context is 1 and the provider's result is 2, so a
        // null from the provider reports index 2.
        return new StationFavoritesList(
                requireNonNull(context, 1),
                requireNonNull(resolverProvider.get(), 2));
    }

    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
        }
        return reference;
    }
}
