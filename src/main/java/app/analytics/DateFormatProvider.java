/*
 * Dagger factory for a java.text.DateFormat built by Formatters.createDateFormat from the injected
 * Context. The static provideDateFormat does the work and can be called without a factory, while
 * get() only resolves the Context and delegates to it.
 */
package app.analytics;

import android.content.Context;

import java.text.DateFormat;

import javax.inject.Provider;

public final class DateFormatProvider implements dagger.internal.Factory {
    public final Formatters utilsHolder;

    public final Provider<Context> contextProvider;

    public DateFormatProvider(
            Formatters utilsHolder,
            Provider<Context> contextProvider) {
        this.utilsHolder = utilsHolder;
        this.contextProvider = contextProvider;
    }

    public static DateFormat provideDateFormat(Formatters utilsHolder, Context context) {
        DateFormat format = utilsHolder.createDateFormat(context);
        // A null format is rejected here, so this factory never hands out null.
        if (format == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return format;
    }

    @Override
    public Object get() {
        return provideDateFormat(utilsHolder, contextProvider.get());
    }
}
