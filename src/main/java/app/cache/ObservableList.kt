package app.cache

import app.util.newWeakSet

internal class ObservableList(private val diskList: DiskList<String>) : Listenable, StringListenable {

    /**
     * Set of weakly referenced listeners
     */
    private val listeners: MutableSet<Listenable.Listener> = newWeakSet()

    /**
     * An equal item is moved rather than duplicated, then every listener is notified.
     */
    override fun add(i: Int, item: String) {
        diskList.addOrMove(i, item)
        notifyListeners()
    }

    fun notifyListeners() {
        for (listener in listeners) {
            listener.onChanged(this)
        }
    }
}
