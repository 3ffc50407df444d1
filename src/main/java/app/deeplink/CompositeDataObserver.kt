/*
 * Fans each RecyclerView adapter data event out to a list of registered observers, adding offset
 * to every position argument before passing it on. Observers are added and removed through the
 * register methods, which lock on the list. The dispatch methods then call the observers from the
 * last registered to the first. Because offset is a var, a new value takes effect from the next
 * event on.
 */
package app.deeplink

import androidx.recyclerview.widget.RecyclerView

/** An observer that dispatches data events to multiple underlying observers.
 */
class CompositeDataObserver(var offset: Int) : RecyclerView.AdapterDataObserver() {
    /**
     * Holds each observer at most once. Registering one twice, or unregistering one that is
     * absent, throws IllegalStateException.
     */
    private val observers = mutableListOf<RecyclerView.AdapterDataObserver>()

    fun registerObserver(observer: RecyclerView.AdapterDataObserver) {
        synchronized(observers) {
            if (observers.contains(observer)) {
                throw IllegalStateException()
            }
            observers.add(observer)
        }
    }

    /**
     * Returns the backing list itself, so later register and unregister calls show through it.
     */
    fun getObservers(): List<RecyclerView.AdapterDataObserver> {
        return observers
    }

    fun unregisterObserver(observer: RecyclerView.AdapterDataObserver) {
        synchronized(observers) {
            if (!observers.contains(observer)) {
                throw IllegalStateException()
            }
            observers.remove(observer)
        }
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        // With offset 5, an insert event (2, 3) reaches every observer as (7, 3). Only the start
        // position is shifted; the count passes through unchanged.
        for (i in observers.size - 1 downTo 0) {
            observers[i].onItemRangeChanged(positionStart + offset, itemCount)
        }
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        for (i in observers.size - 1 downTo 0) {
            observers[i].onItemRangeInserted(positionStart + offset, itemCount)
        }
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        for (i in observers.size - 1 downTo 0) {
            observers[i].onItemRangeRemoved(positionStart + offset, itemCount)
        }
    }

    /**
     * No positions are involved here, so offset is not applied.
     */
    override fun onChanged() {
        for (i in observers.size - 1 downTo 0) {
            observers[i].onChanged()
        }
    }

    /**
     * Both the source and the target positions are shifted by the same offset.
     */
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        for (i in observers.size - 1 downTo 0) {
            observers[i].onItemRangeMoved(fromPosition + offset, toPosition + offset, itemCount)
        }
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        for (i in observers.size - 1 downTo 0) {
            observers[i].onItemRangeChanged(positionStart + offset, itemCount, payload)
        }
    }
}
