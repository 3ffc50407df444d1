/*
 * Declares a string collection with add and remove, plus a listener told the value and position of
 * each change.
 */
package app.nearby

interface StringList {

  fun add(value: String)

  fun remove(value: String)

  interface Listener {

    fun onItemAdded(value: String, position: Int)

    fun onItemRemoved(value: String, position: Int)
  }
}
