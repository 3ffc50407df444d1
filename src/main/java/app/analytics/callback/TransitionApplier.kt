/*
 * Strategy for decorating a fragment transaction: fragment is the currently shown one, null when
 * there is none, and newFrag is the one being added.
 */
package app.analytics.callback

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

interface TransitionApplier {
    fun applyTransition(tx: FragmentTransaction, fragment: Fragment?, newFrag: Fragment, context: Context)
}
