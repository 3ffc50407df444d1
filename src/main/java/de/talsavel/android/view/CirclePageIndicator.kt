/*
 * Draws one dot per adapter page of the attached ViewPager and follows the selected page through
 * onPageSelected. setViewPager must be called first; until then onDraw returns without drawing.
 * The selected index survives recreation through SavedState, which writes it after the superclass
 * state and reads it back in the same order.
 */
package de.talsavel.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.deeplink.SavedStateCreator
import app.util.dpToPx

/**
 * One dot per page of a ViewPager, the current page's dot filled (as ViewPagerIndicator's).
 */
class CirclePageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs), ViewPager.OnPageChangeListener {
  /**
   * Stays null until setViewPager is called; onDraw depends on it for the page count.
   */
  private var viewPager: ViewPager? = null
  private var currentPage = 0
  /**
   * The dot radius in pixels, computed once from dpToPx(context, 3f). The spacing between dots is
   * derived from it.
   */
  private val radius = dpToPx(context, 3f).toFloat()
  private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
  /**
   * Unselected dots are white with alpha 0x80, which is 128 of 255.
   */
  private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80FFFFFF.toInt() }

  fun setViewPager(pager: ViewPager, initialPosition: Int) {
    // Unregisters from the previous pager, so only one pager drives this view.
    viewPager?.removeOnPageChangeListener(this)
    viewPager = pager
    pager.addOnPageChangeListener(this)
    pager.currentItem = initialPosition
    // Set directly rather than left to onPageSelected, so the right dot is filled even if the
    // pager reports no selection change.
    currentPage = initialPosition
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    // Without a pager or adapter nothing is drawn. With a count of 0 the loop below does not run.
    val count = viewPager?.adapter?.count ?: return
    // The dots are three radii apart, centred in the view.
    val step = radius * 3
    // The first dot is placed so that the row of dots is centred. Example: width 100, radius 6, so
    // step 18; with 3 pages x starts at (100 − 36) / 2 = 32, and the dots sit at 32, 50 and 68.
    var x = (width - step * (count - 1)) / 2
    for (i in 0 until count) {
      canvas.drawCircle(x, height / 2f, radius, if (i == currentPage) fillPaint else pagePaint)
      x += step
    }
  }

  override fun onPageSelected(position: Int) {
    currentPage = position
    invalidate()
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

  override fun onPageScrollStateChanged(state: Int) {}

  override fun onSaveInstanceState(): Parcelable? =
    SavedState(super.onSaveInstanceState()).also { it.currentPage = currentPage }

  override fun onRestoreInstanceState(state: Parcelable?) {
    // The cast assumes the state came from onSaveInstanceState above.
    val savedState = state as SavedState
    super.onRestoreInstanceState(savedState.superState)
    currentPage = savedState.currentPage
    invalidate()
  }

  class SavedState : BaseSavedState {
    var currentPage = 0

    constructor(superState: Parcelable?) : super(superState)

    /**
     * The second argument is not used (the creator, SavedStateCreator, passes null).
     */
    constructor(parcel: Parcel, @Suppress("UNUSED_PARAMETER") unused: Any?) : super(parcel) {
      // Reads in the same order that writeToParcel writes: the superclass state first, then the
      // page index.
      currentPage = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      super.writeToParcel(dest, flags)
      dest.writeInt(currentPage)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<*> = SavedStateCreator()
    }
  }
}
