package e.a;

import javax.inject.Provider;

// Hands out a caching Lazy around the wrapped provider.
public final class d_2<T> implements Provider {

    public final Provider<T> a;

    public d_2(Provider<T> delegate) {
        a = delegate;
    }

    /**
     * Each get returns a new caching Lazy, unless a is already a Lazy, in which case a itself is
     * returned.
     */
    @Override
    public Object get() {
        return a_2.a(a);
    }
}
