/*
 * Dagger factory for the DecimalFormat produced by Formatters.createPriceFormat. get() delegates
 * to the static provideDecimalFormat, which needs no factory instance and takes no other inputs.
 */
package app.analytics;

import java.text.DecimalFormat;

public final class NumberFormatProvider implements dagger.internal.Factory {
    public final Formatters utilsHolder;

    public NumberFormatProvider(Formatters utilsHolder) {
        this.utilsHolder = utilsHolder;
    }

    public static DecimalFormat provideDecimalFormat(Formatters utilsHolder) {
        return utilsHolder.createPriceFormat();
    }

    @Override
    public Object get() {
        return provideDecimalFormat(utilsHolder);
    }
}
