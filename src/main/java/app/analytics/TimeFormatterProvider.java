/*
 * Dagger factory that produces TimeTextFormatter instances backed by a threeten DateTimeFormatter
 * from the injected provider, which is resolved only when a formatter is requested.
 */
package app.analytics;

import org.threeten.bp.format.DateTimeFormatter;

import javax.inject.Provider;

public final class TimeFormatterProvider implements dagger.internal.Factory {
    public final Provider<DateTimeFormatter> sourceProvider;

    public TimeFormatterProvider(Provider<DateTimeFormatter> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    /**
     * Each call wraps the current DateTimeFormatter in a new TimeTextFormatter.
     */
    @Override
    public Object get() {
        return new TimeTextFormatter(sourceProvider.get());
    }
}
