package app.analytics.animation

import com.google.android.material.tabs.TabLayout
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

/**
 * Only onTabUnselected and onTabReselected get empty bodies; other interface members are left to subclasses.
 */
@SuppressFBWarnings("ACEM_ABSTRACT_CLASS_EMPTY_METHODS")
abstract class EmptyTabSelectedListener : TabLayout.OnTabSelectedListener
{
	override fun onTabUnselected(tab: TabLayout.Tab) { }

	override fun onTabReselected(tab: TabLayout.Tab) { }
}
