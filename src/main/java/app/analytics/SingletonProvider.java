package app.analytics;

/**
 * Despite the shared INSTANCE, every get() call returns a new RemoteConfigHolder.
 */
public final class SingletonProvider implements e.a.b_2 {
    public static final SingletonProvider INSTANCE = new SingletonProvider();

    @Override
    public Object get() {
        return new RemoteConfigHolder();
    }
}
