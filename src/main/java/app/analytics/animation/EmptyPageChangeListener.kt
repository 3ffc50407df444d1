/*
 * Being open with all three callbacks empty, it lets subclasses override only the pager events
 * they need; an unmodified instance ignores every one.
 */
package app.analytics.animation

import androidx.viewpager.widget.ViewPager
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

/**
 * An empty `ViewPager` page-change listener.
 */
@SuppressFBWarnings("ACEM_ABSTRACT_CLASS_EMPTY_METHODS")
open class EmptyPageChangeListener : ViewPager.OnPageChangeListener
{
	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

	override fun onPageSelected(position: Int) { }

	override fun onPageScrollStateChanged(state: Int) { }
}
