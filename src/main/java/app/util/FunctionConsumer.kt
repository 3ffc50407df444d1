/*
 * Adapts a function to a Navi listener, dropping the function's result.
 */
package app.util

import com.trello.navi.Listener

class FunctionConsumer(val function: (Any?) -> Any) : Listener<Any?> {
  override fun call(t: Any?) { function(t) }
}
