/*
 * An AppBarLayout behavior that fades the tab strip and keeps part of it visible as the app bar
 * scrolls. onLayoutChild finds the RecyclerTabLayout and a one-dp offset, and
 * setTopAndBottomOffset uses both to set the tab alpha and clamp the upward offset.
 */
package de.talsavel.android.view.behaviour

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.nshmura.recyclertablayout.RecyclerTabLayout
import de.raumobil.android.talsavel.R
import app.util.dpToPx

class ScrollingTabsBehavior : AppBarLayout.Behavior {

  constructor() : super()
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  override fun setTopAndBottomOffset(offset: Int): Boolean {
    // fade the tabs out while scrolling and keep tabsOffset pixels of them on screen
    val alpha = 1f - (-offset).toFloat() / (tabs.getHeight()/2)
    tabs.setAlpha(alpha.coerceIn(0f, 1f))
    // With 96 px tabs and a 3 px tabsOffset, any offset below -93 is clamped to -93.
    val newOffset = if (offset < -tabs.getHeight()+tabsOffset) -tabs.getHeight()+tabsOffset else offset
    return super.setTopAndBottomOffset(newOffset)
  }

  protected lateinit var tabs: RecyclerTabLayout

  /**
   * tabs is first set here; setTopAndBottomOffset reading it before any layout throws
   * UninitializedPropertyAccessException.
   */
  override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, offset: Int): Boolean {
    // The strip may use either of two ids, and one of them must exist in the app bar.
    tabs = abl.findViewById<View>(R.id.slidingTabs) as? RecyclerTabLayout ?: abl.findViewById<RecyclerTabLayout>(R.id.slidingTabsAlternative)
    // This is recomputed on each layout pass from the app bar's context.
    tabsOffset = dpToPx(abl.context, 1f)

    return super.onLayoutChild(parent, abl, offset)
  }

  protected var tabsOffset = 0
}
