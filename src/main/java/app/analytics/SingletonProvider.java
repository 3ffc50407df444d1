/*
 * Stateless Dagger factory, shared through INSTANCE, that creates a new RemoteConfigHolder on
 * every get().
 */
package app.analytics;

public final class SingletonProvider implements dagger.internal.Factory {
    public static final SingletonProvider INSTANCE = new SingletonProvider();

    @Override
    public Object get() {
        return new RemoteConfigHolder();
    }
}
