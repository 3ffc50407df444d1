package app.util

class FunctionConsumer(val function: (Any?) -> Any) : d.l.a.a_2<Any?> {
  /**
   * The function's return value is discarded.
   */
  override fun a(t: Any?) { function(t) }
}
