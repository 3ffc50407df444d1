package app.util

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import app.deeplink.spans.DrawableImageSpan

/**
 * Repeatedly appends [c] to this [Appendable] [count] times.
 *
 * @param [count] The number of times to append [c].
 * @param [c] The character to append repeatedly.
 */
fun Appendable.repeatChar(count: Int, c: Char): Appendable {
    // A count of zero or less appends nothing.
    for (i in 0 until count) {
        this.append(c)
    }
    // Returns the receiver so calls can be chained.
    return this
}

/**
 * Appends [text] with [drawable] shown as an image span.
 */
fun SpannableStringBuilder.appendDrawable(
    drawable: Drawable,
    text: String = " ",
    setFullBounds: Boolean = true
): SpannableStringBuilder {
    // Bounds are set before the span is built; pass false when already set.
    if (setFullBounds) {
        drawable.setFullBounds()
    }
    append(text, DrawableImageSpan(drawable), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Returns the receiver so further appends can be chained.
    return this
}
