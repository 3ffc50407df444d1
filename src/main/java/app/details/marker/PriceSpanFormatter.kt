/*
 * Builds the styled price text for a connection. formatPrice chooses the price to show, preferring
 * a saved connection's price, and passes it with the currency and flags to buildPriceText.
 * buildPriceText appends either a grey "booked out" label for a zero price or the price text,
 * which may have a struck-through undiscounted price in front of it. The price text carries an
 * asterisk, a footnote mark and a "starting with" wording when the flags ask for them. The
 * whole-number part and the currency are enlarged, while the decimals keep their normal size.
 */
package app.details.marker

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import app.analytics.CurrencyFormatter
import app.util.getColorCompat
import app.util.repeatChar
import de.talsavel.android.model.connection.CompanyDeepLinkHolder
import de.talsavel.android.model.saved.SavedConnection
import de.raumobil.android.talsavel.R
import java.text.DecimalFormat

class PriceSpanFormatter(internal val context: Context, internal val priceFormat: DecimalFormat) {

    /**
     * The separator is used to cut off the decimals in whole-number mode and to find where the
     * normal-size decimals start.
     */
    private val decimalSeparator = priceFormat.decimalFormatSymbols.decimalSeparator

    internal fun formatPrice(
            connection: CompanyDeepLinkHolder,
            savedConnection: SavedConnection? = null,
            showUndiscounted: Boolean = false): Spanned {
        val price = savedConnection?.price ?: connection.price
        return buildPriceText(
                price = price,
                currency = CurrencyFormatter.currencySymbol(connection, savedConnection),
                startingWith = connection.isMinPrice,
                asterisk = connection.isPriceConverted,
                footnoteIndex = connection.status,
                undiscountedPrice = when {
                    // Without showUndiscounted, the undiscounted value equals the price, so
                    // buildPriceText skips the strikethrough part.
                    showUndiscounted -> connection.priceUndiscounted
                    else -> price
                }
        )
    }

    internal fun buildPriceText(
            price: Float,
            currency: String,
            startingWith: Boolean = false,
            asterisk: Boolean = false,
            footnoteIndex: Int = 1,
            undiscountedPrice: Float = price,
            wholeNumbersOnly: Boolean = false,
            spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder()): Spanned {
        // A zero price shows only the booked-out label, sized at 14 scaled pixels converted to
        // pixels through scaledDensity.
        if (price == 0f) {
            val text = context.getString(R.string.booked_out)
            val spans = arrayOf<Any>(
                    ForegroundColorSpan(context.getColorCompat(R.color.very_light_grey)),
                    AbsoluteSizeSpan((14 * context.resources.displayMetrics.scaledDensity).toInt()))
            spannableStringBuilder.append(text)
            for (span in spans) {
                spannableStringBuilder.setSpan(
                        span,
                        spannableStringBuilder.length - text.length,
                        spannableStringBuilder.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        } else {
            // The old price is struck through and greyed only when it differs from the price and
            // is positive, and it is followed by two spaces.
            if (undiscountedPrice != price && undiscountedPrice > 0) {
                val start = spannableStringBuilder.length
                spannableStringBuilder.append(priceFormat.format(undiscountedPrice))
                spannableStringBuilder.append(' ')
                spannableStringBuilder.append(currency)
                spannableStringBuilder.setSpan(StrikethroughSpan(), start, spannableStringBuilder.length, 0)
                spannableStringBuilder.setSpan(
                        ForegroundColorSpan(context.getColorCompat(R.color.very_light_grey)),
                        start,
                        spannableStringBuilder.length,
                        0)
                spannableStringBuilder.repeatChar(2, ' ')
            }
            val start = spannableStringBuilder.length
            val priceString = StringBuilder()
                    .append(
                            priceFormat
                                    .format(price)
                                    .let { string ->
                                        if (wholeNumbersOnly) string.substringBefore(decimalSeparator)
                                        else string
                                    })
                    .append(' ')
                    .append(currency)
                    .apply {
                        if (asterisk) {
                            append('*')
                        }
                        // Every footnoteIndex except 1 gets the same single mark, not a numbered
                        // one.
                        if (footnoteIndex != 1) {
                            append('¹')
                        }
                    }.toString()
            // Without startingWith, the plain placeholder leaves the price string unchanged.
            val formatString = if (startingWith) context.getString(R.string.starting_with)
            else "%1\$s"

            if (!wholeNumbersOnly) {
                val decimalSeparatorIndex = priceString.indexOf(decimalSeparator)
                // Assumes the text before '%' in the format is copied unchanged, so the price
                // string starts at this offset.
                val end = start + formatString.indexOf('%')
                val endString = end + priceString.length
                val locale = context.resources.configuration.locale
                spannableStringBuilder.append(
                        String.format(locale,
                                formatString, priceString).decapitalize())
                // The spans skip the separator and the next two characters. If priceFormat yields
                // "12,50" and the currency is "€", the price string is "12,50 €" and the separator
                // index is 2. The text "12" and the text from offset 5 on (" €") are enlarged,
                // while ",50" stays at normal size.
                spannableStringBuilder.setSpan(RelativeSizeSpan(1.25f), end, end + decimalSeparatorIndex, 0)
                spannableStringBuilder.setSpan(RelativeSizeSpan(1.25f), end + decimalSeparatorIndex + 3, endString, 0)
            } else {
                // Whole-number text has no decimals, so the whole price string is enlarged.
                spannableStringBuilder.append(priceString, RelativeSizeSpan(1.25f), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // A builder passed in by the caller is filled in place and returned, so the price can
        // follow text that is already there.
        return spannableStringBuilder
    }

}
