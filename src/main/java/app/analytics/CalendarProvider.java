/*
 * Dagger factory for a DateTimeFormatter built by Formatters.createLocaleFormatter from the
 * injected Context. get() resolves the Context and delegates to the static provideCalendar, which
 * other code can also call directly without a factory instance.
 */
package app.analytics;

import android.content.Context;

import org.threeten.bp.format.DateTimeFormatter;

import javax.inject.Provider;

public final class CalendarProvider implements dagger.internal.Factory {
    public final Formatters utilsHolder;

    public final Provider<Context> contextProvider;

    public CalendarProvider(
            Formatters utilsHolder,
            Provider<Context> contextProvider) {
        this.utilsHolder = utilsHolder;
        this.contextProvider = contextProvider;
    }

    public static DateTimeFormatter provideCalendar(Formatters utilsHolder, Context context) {
        return utilsHolder.createLocaleFormatter(context);
    }

    @Override
    public Object get() {
        return provideCalendar(utilsHolder, contextProvider.get());
    }
}
