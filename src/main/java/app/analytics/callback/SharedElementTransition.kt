package app.analytics.callback

import android.content.Context
import android.transition.Transition
import android.view.View
import androidx.annotation.TransitionRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.core.BaseFragment
import app.deeplink.TransitionCallbacks
import app.deeplink.TransitionHelper

/**
 * Configures fragment transitions on a FragmentTransaction. Each slot takes a prebuilt transition
 * object if one is given, otherwise one inflated from its resource id. The outgoing fragment
 * receives exit and reenter transitions and the new fragment receives enter and return
 * transitions. Shared-element transitions and the sharedElementNames pairs are applied only when
 * there is an outgoing fragment. Enter and reenter transitions get an end listener that calls
 * onEnterAnimationEnd on BaseFragment instances.
 */
class SharedElementTransition(
        @TransitionRes val enterRes: Int = 0,
        @TransitionRes val sharedEnterRes: Int = 0,
        @TransitionRes val exitRes: Int = 0,
        @TransitionRes val reenterRes: Int = 0,
        @TransitionRes val returnRes: Int = 0,
        @TransitionRes val sharedReturnRes: Int = 0,
        val enterTransition: Any? = null,
        val sharedEnterTransition: Any? = null,
        val exitTransition: Any? = null,
        val reenterTransition: Any? = null,
        val returnTransition: Any? = null,
        val sharedReturnTransition: Any? = null,
        val allowEnterOverlap: Boolean = false,
        val allowReturnOverlap: Boolean = false,
        var sharedElementNames: Map<View ,String>? = null
) : TransitionApplier {

    /**
     * Runs when an enter or reenter transition ends. For a reenter it also clears the fragment's
     * reenter transition after it has played once.
     */
    private class CallFragment(val fragment: Fragment, val clearReenter: Boolean) : Function0<Unit> {

        override fun invoke() {
            if (fragment is BaseFragment) {
                val baseFragment = fragment as BaseFragment?
                baseFragment?.onEnterAnimationEnd()
            }

            if (clearReenter) fragment.reenterTransition = null
        }

    }

    override fun applyTransition(tx: FragmentTransaction, fragment: Fragment?, newFrag: Fragment, context: Context) {
        if (fragment != null) {

            // A null result clears any exit transition the fragment already had.
            fragment.exitTransition = resolveTransition(context, exitTransition, exitRes)

            val reenterT = resolveTransition(context, reenterTransition, reenterRes)

            if (reenterT != null) {
                (reenterT as Transition).addListener(TransitionCallbacks(onEnd = CallFragment(fragment, true)))
            }
            fragment.reenterTransition = reenterT
            fragment.allowReturnTransitionOverlap = allowReturnOverlap
        }

        val transition = resolveTransition(context, enterTransition, enterRes)
        if (transition != null) {
            (transition as Transition).addListener(TransitionCallbacks(onEnd = CallFragment(newFrag, false)))
        }

        newFrag.enterTransition = transition

        newFrag.returnTransition = resolveTransition(context, returnTransition, returnRes)
        newFrag.allowEnterTransitionOverlap = allowEnterOverlap


        // Shared elements need an outgoing fragment; when there is none, sharedElementNames is
        // ignored.
        if (fragment != null) {

            newFrag.sharedElementEnterTransition = resolveTransition(context, sharedEnterTransition, sharedEnterRes)
            newFrag.sharedElementReturnTransition = resolveTransition(context, sharedReturnTransition, sharedReturnRes)

            sharedElementNames?.forEach { (view, sharedElementName) ->
                tx.addSharedElement(view, sharedElementName)
            }

        }

        // Reordering is turned off on every path, even when there is no outgoing fragment.
        tx.setReorderingAllowed(false)
    }

    /**
     * Example: with transition null and a resource id, the resource is inflated; a non-null
     * transition object is returned as-is and the id is ignored. What an id of 0 yields depends on
     * TransitionHelper.createTransition.
     */
    fun resolveTransition(context: Context, transition: Any?, @TransitionRes res: Int): Any? {
        return if (transition != null) transition else TransitionHelper.createTransition(context, res)
    }

}
