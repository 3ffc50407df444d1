/*
 * Looks up a CoroutineFragment by the screen name of its FragmentScreen, and adds a new headless
 * one under that tag when none exists.
 */
package app.core

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.trello.navi.Event
import com.trello.navi.NaviComponent

fun <T : CoroutineFragment> findFragment(
    factory: FragmentScreen<out T>,
    fm: FragmentManager?
): T? {
  @Suppress("UNCHECKED_CAST")
  return (fm?.findFragmentByTag(factory.getScreenName()) as? CoroutineFragment) as T?
}

fun <T : CoroutineFragment> getOrAddFragment(
    factory: FragmentScreen<out T>,
    activity: FragmentActivity,
    doCommitNow: Boolean = false,
    bus: NaviComponent? = null,
    arguments: Bundle? = null
): T {
  val fragmentManager = activity.supportFragmentManager
  var fragment = findFragment(factory, fragmentManager)
  if (fragment == null) {
    fragment = factory.getFragment()
    fragment.arguments = arguments
    val transaction = fragmentManager.beginTransaction()
    transaction.add(fragment, factory.getScreenName())
    // commitNow makes the fragment findable at once. A plain commit stays pending until the
    // manager executes it.
    if (doCommitNow) {
      transaction.commitNow()
    } else {
      transaction.commit()
    }
  }
  // The listener is added on every call, also for a fragment that already existed.
  bus?.addListener(Event.DESTROY, fragment)
  return fragment
}
