package de.talsavel.android.view.behaviour

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.view.r
import com.google.android.material.appbar.AppBarLayout
import com.nshmura.recyclertablayout.RecyclerTabLayout
import d.d.a.b.b.i_2
import de.raumobil.android.talsavel.R
import m.a_2

class ScrollingTabsBehavior : AppBarLayout.Behavior {

  constructor() : super()
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  override fun a(offset: Int): Boolean {
    // fade the tabs out while scrolling and keep tabsOffset pixels of them on screen
    val alpha = 1f - (-offset).toFloat() / (tabs.getHeight()/2)
    // With tabs 100 px high, offset -25 gives alpha 0.5, -50 or beyond gives 0, and positive
    // offsets clamp to 1.
    tabs.setAlpha(alpha.coerceIn(0f, 1f))
    // The offset never goes below tabsOffset minus the tab height: 100 px tabs with tabsOffset 24
    // stop at -76.
    val newOffset = if (offset < -tabs.getHeight()+tabsOffset) -tabs.getHeight()+tabsOffset else offset
    val helper = a
    return if (helper != null) {
      helper.a(newOffset)
    } else {
      // With no helper yet, the offset is kept in b_3 and applied on the next layout pass below.
      b_3 = newOffset
      false
    }
  }

  protected lateinit var tabs: RecyclerTabLayout

  /**
   * tabs is first set here; a(offset) reading it before any layout throws
   * UninitializedPropertyAccessException.
   */
  override fun a(parent: CoordinatorLayout, abl: AppBarLayout, offset: Int): Boolean {
    // One of the two ids must resolve to a RecyclerTabLayout.
    tabs = abl.findViewById<View>(R.id.slidingTabs) as? RecyclerTabLayout ?: abl.findViewById<RecyclerTabLayout>(R.id.slidingTabsAlternative)
    tabsOffset = a_2.a(abl, "context", 1)

    b(parent, abl, offset)
    if (a == null)
      a = i_2(abl)
    val helper = a!!
    helper.b_3 = helper.a.getTop()
    helper.c = helper.a.getLeft()
    helper.a()
    if (b_3 != 0) {
      a!!.a(b_3)
      b_3 = 0
    }
    if (c != 0) {
      val offsetHelper = a!!
      if (offsetHelper.e != c) {
        offsetHelper.e = c
        offsetHelper.a()
      }
      c = 0
    }

    // pending action flags: 1 expand, 2 collapse, 4 animate
    val pendingAction: Int = abl.getPendingAction()
    // A stored child index n of 0 or more takes precedence over expand or collapse unless bit 8 is
    // set.
    if (n >= 0 && (pendingAction and 8) == 0) {
      val child = abl.getChildAt(n)
      var offset = -child.getBottom()
      offset = if (o) {
        r.k(child) + abl.getTopInset() + offset
      } else {
        Math.round(child.getHeight() * p) + offset
      }
      c(parent, abl, offset)
    } else if (pendingAction != 0) {
      val animate: Boolean = (pendingAction and 4) != 0
      // Collapse is checked before expand, so if both bits are set, collapse wins.
      if ((pendingAction and 2) != 0) {
        val offset = -abl.getUpNestedPreScrollRange()
        if (animate) {
          a(parent, abl, offset, 0f)
        } else {
          c(parent, abl, offset)
        }
      } else if ((pendingAction and 1) != 0) {
        if (animate) {
          a(parent, abl, 0, 0f)
        } else {
          c(parent, abl, 0)
        }
      }
    }
    abl.d()
    // Reset so a stored child index is applied only once.
    n = -1

    // Clamped to the range from -totalScrollRange to 0: with a range of 300, -350 becomes -300 and
    // 20 becomes 0.
    var clampedOffset: Int = b()
    val topAndBottomOffset: Int = -abl.totalScrollRange
    if (clampedOffset < topAndBottomOffset) {
      clampedOffset = topAndBottomOffset
    } else if (clampedOffset > 0) {
      clampedOffset = 0
    }
    a(clampedOffset)

    a(parent, abl, b(), 0, true)
    abl.a(b())
    return true
  }

  protected var tabsOffset = 0
}
