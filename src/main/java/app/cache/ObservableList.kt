/*
 * Wraps a DiskList of strings: each add inserts or moves the item, then alerts weakly held
 * listeners.
 */
package app.cache

import app.util.newWeakSet

class ObservableList(val diskList: DiskList<String>) : Listenable<String>, StringListenable {

    /**
     * Set of weakly referenced listeners
     */
    private val listeners: MutableSet<Listenable.Listener<String>> = newWeakSet()

    override fun add(i: Int, item: String) {
        diskList.addOrMove(i, item)
        // Runs after addOrMove, so the in-memory list is already updated when listeners hear of
        // it.
        notifyListeners()
    }

    fun notifyListeners() {
        for (listener in listeners) {
            listener.onChanged(this)
        }
    }
}
