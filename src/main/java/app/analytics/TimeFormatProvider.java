/*
 * Dagger factory that converts an injected java.text.DateFormat into a threeten DateTimeFormatter
 * through Formatters.toDateTimeFormatter. get() resolves the DateFormat and delegates to the
 * static provideTimeFormatter, which callers can also use directly with their own format.
 */
package app.analytics;

import org.threeten.bp.format.DateTimeFormatter;

import java.text.DateFormat;

import javax.inject.Provider;

public final class TimeFormatProvider implements dagger.internal.Factory {
    public final Formatters utilsHolder;

    public final Provider<DateFormat> formatProvider;

    public TimeFormatProvider(
            Formatters utilsHolder,
            Provider<DateFormat> formatProvider) {
        this.utilsHolder = utilsHolder;
        this.formatProvider = formatProvider;
    }

    public static DateTimeFormatter provideTimeFormatter(Formatters utilsHolder, DateFormat format) {
        return utilsHolder.toDateTimeFormatter(format);
    }

    @Override
    public Object get() {
        return provideTimeFormatter(utilsHolder, formatProvider.get());
    }
}
