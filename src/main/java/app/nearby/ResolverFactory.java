package app.nearby;

import h.a.a_2;

public final class ResolverFactory {
    public final a_2<StringList> resolverProvider;

    /**
     * A missing provider fails at construction with a NullPointerException that reports index 1.
     */
    public ResolverFactory(a_2<StringList> resolverProvider) {
        this.resolverProvider = requireNonNull(resolverProvider, 1);
    }

    public static <T> T requireNonNull(T reference, int index) {
        if (reference == null) {
            throw new NullPointerException(m.a_2.a(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: ", index));
        }
        return reference;
    }
}
