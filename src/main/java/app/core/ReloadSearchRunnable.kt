package app.core

import de.talsavel.android.MainActivity
import de.talsavel.android.model.events.ReloadSearchEvent

/** Posts a [ReloadSearchEvent] for the given activity. */
class ReloadSearchRunnable(private val activity: MainActivity) : Runnable {

  override fun run() {
    // Posts a new event object on every run.
    activity.bus
        .post(ReloadSearchEvent())
  }
}
