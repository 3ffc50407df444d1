/*
 * A TextView whose measured width is cut to its widest laid-out line plus its compound padding,
 * keeping the height from the normal measure.
 */
package de.talsavel.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class WrapWidthTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs, 0) {

  override protected fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    var maxWidth = 0f
    // With no layout yet, the standard measurement is kept.
    this.getLayout()?.let {
      for (i in 0..it.getLineCount() - 1) {
        if (it.getLineWidth(i) > maxWidth) {
          maxWidth = it.getLineWidth(i)
        }
      }
      // For example, a widest line of 120.2 px rounds up to 121, and 4 px of padding on each side
      // gives 129; the width spec mode is not consulted.
      this.setMeasuredDimension(Math.ceil(maxWidth.toDouble()).toInt() + this.getCompoundPaddingLeft() + this.getCompoundPaddingRight(), this.getMeasuredHeight())
    }
  }
}
