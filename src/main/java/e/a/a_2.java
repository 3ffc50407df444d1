package e.a;

import dagger.Lazy;

import javax.inject.Provider;

/**
 * Caching provider decorator which also implements {@link Lazy} for directly retrieving the cached
 * value.
 */
public final class a_2<T> implements Provider<T>, Lazy<T> {
    // Sentinel stored in c until the first value has been computed.
    public static final Object a = new Object();

    /**
     * Volatile so the unlocked read in get sees a fully published value.
     */
    public volatile Object c = a_2.a;
    /**
     * Set to null after the first successful get and not read again once c holds a value.
     */
    public volatile Provider<T> b;

    public a_2(Provider<T> b) {
        this.b = b;
    }

    // Fails if a recursive call already stored a different instance.
    public static Object a(Object currentInstance, Object newInstance) {
        // Only the sentinel and c_2 instances count as nothing stored yet.
        boolean isSet = currentInstance != a && !(currentInstance instanceof c_2);
        // The comparison is by identity, so an equal but distinct object still throws.
        if (isSet && currentInstance != newInstance) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning " + "different results: " + currentInstance + " & " + newInstance + ". This "
                    + "is likely due to a circular dependency.");
        }
        return newInstance;
    }

    public static <P extends Provider<T>, T> Provider<T> b(P provider) {
        if (provider == null) {
            throw new NullPointerException();
        }
        if (provider instanceof a_2) {
            return provider;
        }
        return new a_2<>(provider);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = c;
        if (result == a) {
            synchronized (this) {
                result = c;
                if (result == a) {
                    // If this throws, c keeps the sentinel and b stays set, so the next get
                    // retries.
                    result = b.get();
                    a(c, result);
                    c = result;
                    b = null; // Allow the delegate provider to be garbage-collected.
                }
            }
        }
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Lazy<T> a(P provider) {
        if (provider instanceof Lazy) {
            return (Lazy<T>) provider;
        }
        if (provider == null) {
            throw new NullPointerException();
        }
        return new a_2<>(provider);
    }

}
