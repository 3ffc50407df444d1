/*
 * Adapts a Kotlin function to an RxJava Consumer by passing each value straight to it.
 */
package app.nearby

import io.reactivex.functions.Consumer

internal class ResultConsumer<T>(private val action: (T) -> Unit) : Consumer<T> {

  override fun accept(t: T) {
    action(t)
  }
}
