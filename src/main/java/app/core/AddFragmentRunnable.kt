/*
 * Runnable that pushes a fragment onto the activity's back stack. It animates the title forward,
 * lets an optional TransitionApplier adjust the transaction, then replaces the content container,
 * using the tag both for the fragment and as the back stack entry name.
 */
package app.core

import app.analytics.callback.TransitionApplier
import de.raumobil.android.talsavel.R

class AddFragmentRunnable(
    private val activity: BaseActivity,
    private val fragment: BaseFragment,
    private val callback: TransitionApplier?,
    private val tag: String
) : Runnable {

  override fun run() {
    val fragmentManager = activity.supportFragmentManager
    // The runnable runs later from a posted handler, so the activity may already be gone by then.
    if (fragmentManager.isDestroyed) {
      return
    }
    activity.animateTitleChange(
        fragmentManager.backStackEntryCount,
        fragmentManager.backStackEntryCount + 1,
        fragment
    )
    val transaction = fragmentManager.beginTransaction()
    callback?.applyTransition(
        transaction,
        activity.contentFragment,
        fragment,
        activity
    )
    transaction.replace(R.id.layoutContent1, fragment, tag)
    transaction.addToBackStack(tag)
    transaction.commitAllowingStateLoss()
  }
}
