package app.lifecycle

import com.trello.navi.Listener

/**
 * Told when the view it was bound to goes away. Registered as a Navi listener, so the event's
 * (null) value is handed to onDetach.
 */
interface Detachable : Listener<Void> {
    fun onDetach(view: Void?)

    override fun call(t: Void?) = onDetach(t)
}
