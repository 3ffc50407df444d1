package app.core

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.util.fm
import com.trello.navi.Event
import com.trello.navi.NaviComponent

/**
 * A null manager or a fragment that isn't a CoroutineFragment gives null; the cast to T is
 * unchecked.
 */
fun <T : CoroutineFragment> findFragment(
    factory: FragmentFactory<out T>,
    fm: FragmentManager?
): T? {
  @Suppress("UNCHECKED_CAST")
  return (fm?.findFragmentByTag(factory.tag) as? CoroutineFragment) as T?
}

fun <T : CoroutineFragment> getOrAddFragment(
    factory: FragmentFactory<out T>,
    activity: FragmentActivity,
    doCommitNow: Boolean = false,
    bus: NaviComponent? = null,
    arguments: Bundle? = null
): T {
  val fragmentManager = activity.fm
  // One fragment per factory tag; an existing one is reused.
  var fragment = findFragment(factory, fragmentManager)
  if (fragment == null) {
    fragment = factory.create()
    fragment.arguments = arguments
    val transaction = fragmentManager.beginTransaction()
    transaction.add(fragment, factory.tag)
    // A plain commit runs later, so a second call before then finds nothing and adds another.
    if (doCommitNow) {
      transaction.commitNow()
    } else {
      transaction.commit()
    }
  }
  // The listener is added on every call, also for a reused fragment.
  bus?.addListener(Event.j, fragment)
  return fragment
}
