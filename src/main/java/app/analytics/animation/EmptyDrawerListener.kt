package app.analytics.animation

import android.view.View
import d.f.c.k_2
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings

/**
 * The suppression covers these deliberately empty bodies; subclasses override a only when needed.
 */
@SuppressFBWarnings("ACEM_ABSTRACT_CLASS_EMPTY_METHODS")
abstract class EmptyDrawerListener : k_2.OnDrawerListener
{
	open fun a(view: View, slideOffset: Float) { }
}
