/*
 * Adapts a Kotlin function into an RxJava Consumer, forwarding each accepted value.
 */
package app.search.results

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: Function1<Any, Unit>) : Consumer<Any> {
    override fun accept(obj: Any) {
        function.invoke(obj)
    }
}
