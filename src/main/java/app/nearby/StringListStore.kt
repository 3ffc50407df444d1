/*
 * Keeps strings in a disk-backed list sorted in natural order and reports changes to registered
 * listeners. add appends, re-sorts, then reports the value's new index. remove acts only when the
 * value is present: it deletes the entry, schedules a flush, and reports the old index.
 */
package app.nearby

import app.cache.DiskList
import app.util.newWeakSet

@Suppress("unused")
class StringListStore internal constructor (internal val diskList:  DiskList<String>) : StringList {

  override fun add(value: String) {
    diskList.insert(diskList.getList.size, value)
    diskList.sort(naturalOrder())
    // indexOf finds the first equal entry, so with duplicates the reported index is that first
    // occurrence.
    val index = diskList.getList.indexOf(value)
    for (listener in listeners) {
      listener.onItemAdded(value, index)
    }
  }

  override fun remove(value: String) {
    val index = diskList.getList.indexOf(value)
    if (index >= 0) {
      diskList.getList.removeAt(index)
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
