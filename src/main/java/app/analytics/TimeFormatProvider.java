package app.analytics;

import l.e.a.b.b_2;

import java.text.DateFormat;

import h.a.a_2;

public final class TimeFormatProvider implements e.a.b_2 {
    public final Formatters utilsHolder;

    public final a_2<DateFormat> formatProvider;

    public TimeFormatProvider(
            Formatters utilsHolder,
            a_2<DateFormat> formatProvider) {
        this.utilsHolder = utilsHolder;
        this.formatProvider = formatProvider;
    }

    /**
     * The static form converts a DateFormat without needing an instance; get() feeds it the
     * DateFormat fetched on each call.
     */
    public static b_2 provideTimeFormatter(Formatters utilsHolder, DateFormat format) {
        return utilsHolder.toDateTimeFormatter(format);
    }

    @Override
    public Object get() {
        return provideTimeFormatter(utilsHolder, formatProvider.get());
    }
}
