/*
 * Applies plain view animations instead of transitions. The four animation resources go to
 * setCustomAnimations, with the pop pair used when back navigation reverses the transaction. The
 * fragments and context are not used.
 */
package app.analytics.callback

import android.content.Context
import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class TransitionConfig(
        @AnimRes val enterAnim: Int,
        @AnimRes val exitAnim: Int,
        @AnimRes val popEnterAnim: Int,
        @AnimRes val popExitAnim: Int) : TransitionApplier {

    override fun applyTransition(tx: FragmentTransaction, fragment: Fragment?, newFrag: Fragment, context: Context) {
        tx.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
    }
}
