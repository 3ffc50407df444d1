/*
 * Colours each selectable day of the current month by its price, from green at the index's minimum
 * through the first secondary colour at the pivot to the second at the maximum. Days without a
 * price show a grey search icon, and every other cell gets empty text. Text size then follows the
 * text length.
 */
package app.ui.assistant.calendar

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import app.util.getColorCompat
import app.util.getTintedDrawableWithColor as getTintedDrawable
import com.squareup.timessquare.CalendarCellDecorator
import com.squareup.timessquare.CalendarCellView
import de.raumobil.android.talsavel.R
import java.util.Date
import org.jetbrains.anko.dip

internal class PriceDayCellDecorator(context: Context, private val provider: PriceIndex) : CalendarCellDecorator {

    /** Green.  */
    private val greenColor: Int = context.getColorCompat(R.color.bls_green)

    private val secondary1Color: Int = context.getColorCompat(R.color.bls_secondary1)

    private val secondary2Color: Int = context.getColorCompat(R.color.bls_secondary2)

    private val greyColor: Int = context.getColorCompat(R.color.very_light_grey)

    private val iconSizePx = context.dip(18)

    /**
     * @param pos
     * from [0.0, ..., 1.0]
     * @param color1
     * first color
     * @param color2
     * last color
     * @return interpolated color.
     */
    fun interpolateColor(pos: Float, color1: Int, color2: Int): Int {
        val alpha1 = Color.alpha(color1)
        val red1 = Color.red(color1)
        val green1 = Color.green(color1)
        val blue1 = Color.blue(color1)

        val alpha2 = Color.alpha(color2)
        val red2 = Color.red(color2)
        val green2 = Color.green(color2)
        val blue2 = Color.blue(color2)

        // Each ARGB channel is interpolated separately and packed back; pos 0.5 with a red channel
        // of 0 and 200 gives 100. pos is expected to be between 0 and 1.
        return (alpha1 + ((alpha2 - alpha1) * pos).toInt()) shl 24 or
                ((red1 + ((red2 - red1) * pos).toInt()) shl 16) or
                ((green1 + ((green2 - green1) * pos).toInt()) shl 8) or
                (blue1 + ((blue2 - blue1) * pos).toInt())
    }

    override fun decorate(cell: CalendarCellView, date: Date) {
        val info = provider.priceFor(date)
        // Converted to Int so it can be compared with PriceIndex's integer minimum, pivot and
        // maximum.
        val priceValue = info?.price?.toInt()

        val tv = cell.findViewById<TextView>(R.id.textViewPrice)

        // Only draw for cells in the current month and that are selectable
        if (cell.isCurrentMonth && cell.isSelectable) {
            if (priceValue != null) {

                tv.text = "$priceValue ${info?.currencySymbol}"


                // Up to the pivot, the position is the share of the way from min to pivot; min 40,
                // pivot 70 and price 55 give 0.5. The index keeps the pivot at least min plus 5,
                // so that divisor is never zero. A price above the pivot implies max is above it
                // too.
                val color = if (priceValue <= provider.pivotPrice) {
                    // Interpolate between the first two colors up to the pivot price
                    interpolateColor(
                        (priceValue - provider.minPrice).toFloat() / (provider.pivotPrice - provider.minPrice),
                        greenColor,
                        secondary1Color
                    )
                } else {
                    interpolateColor(
                        (priceValue - provider.pivotPrice).toFloat() / (provider.maxPrice - provider.pivotPrice),
                        secondary1Color,
                        secondary2Color
                    )
                }

                tv.setTextColor(color)
            } else {
                // The icon is an ImageSpan over a placeholder character. It needs explicit bounds
                // because the span draws the drawable at its bounds.
                val drawable = tv.context.getTintedDrawable(R.drawable.ic_action_search, greyColor, true)
                drawable.setBounds(0, 0, iconSizePx, iconSizePx)
                val span = SpannableStringBuilder()
                span.append("?", ImageSpan(drawable), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv.text = span
            }
        } else {
            tv.text = ""
        }

        // Shrink the font size for large numbers

        tv.textSize =
            if (tv.text.length > 4) {
                // Text longer than four characters, such as "120 €" with five, uses the smaller
                // size; the single-character icon span keeps 14.
                12f
            } else {
                14f
            }
    }
}
