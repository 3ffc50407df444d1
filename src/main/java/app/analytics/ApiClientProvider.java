/*
 * Dagger factory whose get() returns the result of Formatters.createDateFormatter(), calling it
 * again on each request.
 */
package app.analytics;

public final class ApiClientProvider implements dagger.internal.Factory {
    public final Formatters clientHolder;

    public ApiClientProvider(Formatters clientHolder) {
        this.clientHolder = clientHolder;
    }

    @Override
    public Object get() {
        return clientHolder.createDateFormatter();
    }
}
