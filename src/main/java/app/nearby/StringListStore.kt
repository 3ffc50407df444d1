package app.nearby

import app.cache.DiskList
import app.util.newWeakSet

@Suppress("unused")
class StringListStore internal constructor (private val diskList:  DiskList<String>) : StringList {

  fun add(value: String) {
    // Appends, then re-sorts naturally. The reported index is the first equal entry after sorting.
    diskList.insert(diskList.list.size, value)
    diskList.sort(naturalOrder())
    val index = diskList.list.indexOf(value)
    for (listener in listeners) {
      listener.onItemAdded(value, index)
    }
  }

  fun remove(value: String) {
    // Only the first occurrence is removed. An absent value does nothing and notifies no one.
    val index = diskList.list.indexOf(value)
    if (index >= 0) {
      diskList.list.removeAt(index)
      // The list is mutated directly, so a flush has to be requested here.
      diskList.scheduleFlush()
      for (listener in listeners) {
        listener.onItemRemoved(value, index)
      }
    }
  }

  fun addListener(listener: StringList.Listener) {
    listeners.add(listener)
  }

  private val listeners = newWeakSet<StringList.Listener>()
}
