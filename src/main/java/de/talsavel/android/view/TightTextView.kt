/*
 * A TextView that narrows its measured width to its widest wrapped line, but only after a max
 * width or max ems has been set. Those setters turn on widthConstrained, and onMeasure then
 * measures again with a tighter AT_MOST spec.
 */
package de.talsavel.android.view

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import android.widget.TextView

class TightTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs, 0) {

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    if (!widthConstrained) return
    // An exact width from the parent is kept as given.
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) return
    val layout: Layout = this.layout
    // A single line already fits its text, so only wrapped text is tightened.
    if (layout.getLineCount() <= 1) return

    var width = 0f
    for (i in 0..layout.getLineCount()-1) {
      width = Math.max(width, layout.getLineWidth(i))
    }

    val newWidth = Math.round(width) + compoundPaddingLeft + compoundPaddingRight
    // The second measure runs only when it actually shrinks the view.
    if (newWidth < measuredWidth) {
      val newWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST)
      super.onMeasure(newWidthSpec, heightMeasureSpec)
    }
  }

  override fun setMaxEms(maxems: Int) {
    super.setMaxEms(maxems)
    widthConstrained = true
  }

  override fun setMaxWidth(maxPixels: Int) {
    super.setMaxWidth(maxPixels)
    widthConstrained = true
  }

  /**
   * This is false until setMaxEms or setMaxWidth is called.
   */
  protected var widthConstrained: Boolean = false
}
