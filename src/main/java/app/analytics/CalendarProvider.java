package app.analytics;

import android.content.Context;

import l.e.a.b.b_2;

import h.a.a_2;

public final class CalendarProvider implements e.a.b_2 {
    public final Formatters utilsHolder;

    public final a_2<Context> contextProvider;

    public CalendarProvider(
            Formatters utilsHolder,
            a_2<Context> contextProvider) {
        this.utilsHolder = utilsHolder;
        this.contextProvider = contextProvider;
    }

    /**
     * Unlike provideDateFormat, this helper does not null-check the result of
     * createLocaleFormatter, so a null reaches the caller.
     */
    public static b_2 provideCalendar(Formatters utilsHolder, Context context) {
        return utilsHolder.createLocaleFormatter(context);
    }

    @Override
    public Object get() {
        return provideCalendar(utilsHolder, contextProvider.get());
    }
}
