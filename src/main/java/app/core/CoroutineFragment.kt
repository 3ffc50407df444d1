/*
 * Headless retained fragment that is registered on the event bus from onCreate until onDestroy,
 * where its coroutine job is also cancelled. getOrAddFragment registers it for the Navi DESTROY
 * event, which calls call().
 */
package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util.DispatchingScope
import com.trello.navi.Listener
import com.squareup.otto.Bus
import kotlinx.coroutines.Job

/**
 * Retained fragment that is registered on the event bus and owns a coroutine [Job].
 */
abstract class CoroutineFragment : Fragment(),
                                   Listener<Void>,
                                   DispatchingScope {

  override val job: Job = Job()

  lateinit var bus: Bus

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // never lose this fragment during rotation
    retainInstance = true
    // bus must be assigned before onCreate, or the lateinit access throws.
    bus.register(this)
  }

  override fun onDestroy() {
    bus.unregister(this)
    // Cancelling the job stops the coroutines started in this scope.
    job.cancel()
    super.onDestroy()
  }

  override fun call(event: Void?) {
    val activity = activity ?: return
    val fragmentManager = activity.supportFragmentManager
    // The fragment removes itself only when the activity is neither changing configuration nor
    // finishing and its manager still exists. commitAllowingStateLoss lets this happen after state
    // was saved.
    if (!activity.isChangingConfigurations && !activity.isFinishing) {
      if (!fragmentManager.isDestroyed) {
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(this)
        transaction.commitAllowingStateLoss()
      }
    }
  }
}
