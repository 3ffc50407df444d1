package app.analytics.animation

import android.view.View
import com.mikepenz.materialdrawer.Drawer
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

/**
 * The suppression covers these deliberately empty bodies; subclasses override onDrawerSlide only when needed.
 */
@SuppressFBWarnings("ACEM_ABSTRACT_CLASS_EMPTY_METHODS")
abstract class EmptyDrawerListener : Drawer.OnDrawerListener
{
	override fun onDrawerSlide(view: View, slideOffset: Float) { }
}
