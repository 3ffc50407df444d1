/*
 * Creates a HistoryAdapter from a Context and a StringList from the injected provider, throwing
 * NullPointerException for any null argument.
 */
package app.nearby;

import android.content.Context;
import javax.inject.Provider;

public final class ResolverFactory {
    public final Provider<? extends StringList> resolverProvider;

    public ResolverFactory(Provider<? extends StringList> resolverProvider) {
        this.resolverProvider = requireNonNull(resolverProvider, 1);
    }

    public HistoryAdapter create(Context context) {
        // The provider is read on each create call rather than in the constructor, so each adapter
        // gets whatever the provider returns at that moment; a null there reports index 2.
        return new HistoryAdapter(requireNonNull(context, 1), requireNonNull(resolverProvider.get(), 2));
    }

    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
        }
        return reference;
    }
}
