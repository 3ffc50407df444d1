/*
 * Builds the message shown when a search list is empty. It counts results per connection type. If
 * no type has any, it shows a plain no-results message. Otherwise it writes a grey sentence giving
 * each type's count, turns the nonzero counts black and appends an image of a reset button. The
 * button image is made by inflating a button layout, rendering it to a bitmap and fitting it to
 * the screen width. The inflater and display are fetched from the context on first use and kept in
 * fields for later calls.
 */
package app.search.results

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.SparseIntArray
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.setCompoundDrawableRes
import de.raumobil.android.talsavel.R

class EmptyResultsPresenter {

    private var layoutInflater: LayoutInflater? = null
    private var display: Display? = null
    /**
     * Reused buffer passed to countByType on every update and then read by connection type key.
     */
    private val connectionCounts = SparseIntArray()

    fun updateEmptyText(results: ConnectionResultsOwner, emptyText: TextView) {
        results.countByType(connectionCounts)
        var found = false
        for (i in 0 until connectionCounts.size()) {
            val value = connectionCounts.valueAt(i)
            // found becomes true once any type has a positive count and stays true; with no
            // entries it stays false.
            found = found or (value > 0)
        }

        emptyText.setTextColor(ContextCompat.getColor(emptyText.context, R.color.light_grey))

        if (!found) {
            emptyText.setText(R.string.no_results_at_all)
        } else {
            val context = emptyText.context
            val resources = context.resources
            // connection type keys: 1 = bus, 2 = train, 8 = car
            val numberBus = connectionCounts.get(1)
            val busTemplate = resources.getQuantityString(R.plurals.connections_bus, numberBus, numberBus)
            val numberTrain = connectionCounts.get(2)
            val trainTemplate = resources.getQuantityString(R.plurals.connections_train, numberTrain, numberTrain)
            val numberCar = connectionCounts.get(8)
            val carTemplate = resources.getQuantityString(R.plurals.connections_car, numberCar, numberCar)
            val template = context.getString(R.string.no_results_template, busTemplate, trainTemplate, carTemplate)

            val sb = SpannableStringBuilder()
            sb.append(template)

            // Only nonzero counts are turned black; indexOf finds where the count phrase first
            // occurs in the full sentence, so the span covers that phrase.
            if (numberBus > 0) {
                val index = template.indexOf(busTemplate)
                sb.setSpan(ForegroundColorSpan(Color.BLACK), index, index + busTemplate.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            }
            if (numberTrain > 0) {
                val index = template.indexOf(trainTemplate)
                sb.setSpan(ForegroundColorSpan(Color.BLACK), index, index + trainTemplate.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (numberCar > 0) {
                val index = template.indexOf(carTemplate)
                sb.setSpan(ForegroundColorSpan(Color.BLACK), index, index + carTemplate.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            sb.append("\n\n")

            val resetLabel = context.getString(R.string.reset_filter)
            val spanDrawable = createButtonDrawable(context, R.drawable.all_transports, resetLabel)
            val imageSpan = ImageSpan(spanDrawable)
            // The placeholder word "button" is drawn as the rendered button image through the span
            // rather than as text.
            sb.append("button", imageSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            emptyText.text = sb
        }

        // The text is clickable only when some type has results, which is also the only case where
        // the reset-button image is shown.
        emptyText.isClickable = found
    }

    @SuppressLint("InflateParams")
    fun createButtonDrawable(context: Context, iconRes: Int, text: CharSequence): BitmapDrawable {
        val layoutInflaterInstance = this.layoutInflater
                ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .also { this.layoutInflater = it }

        val button = layoutInflaterInstance.inflate(R.layout.layout_search_empty_button, null) as Button
        button.setCompoundDrawableRes(iconRes)
        button.text = text

        val result = viewToDrawable(button)

        val displayInstance = this.display
                ?: (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                        .defaultDisplay
                        .also { this.display = it }

        // limit the drawable to 90% of the screen width, keeping its aspect ratio
        val width = displayInstance.width
        val w = result.intrinsicWidth
        val h = result.intrinsicHeight
        // Example: a 1080 px wide display gives a 972 px limit, so a 1200x150 drawable is scaled
        // to 972 by 121 (972/1200*150 = 121.5, truncated); an 800 px wide one keeps its own size.
        if (w < .9 * width) {
            result.setBounds(0, 0, w, h)
        } else {
            result.setBounds(0, 0, (.9 * width).toInt(), (.9 * width / w * h).toInt())
        }
        return result
    }

    companion object {
        /**
         * Measures the view with unconstrained specs so it takes its wanted size and lays it out
         * at the origin. It then returns a drawable holding a mutable ARGB_8888 copy of the view's
         * drawing cache, destroying the cache after the copy.
         */
        fun viewToDrawable(view: View): BitmapDrawable {
            val specUnspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(specUnspecified, specUnspecified)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
            view.draw(canvas)
            // noinspection deprecation
            view.isDrawingCacheEnabled = true
            val drawingCache = view.drawingCache
            // noinspection deprecation
            val cachedBitmap = drawingCache.copy(Bitmap.Config.ARGB_8888, true)
            view.destroyDrawingCache()

            return BitmapDrawable(view.resources, cachedBitmap)
        }
    }
}
