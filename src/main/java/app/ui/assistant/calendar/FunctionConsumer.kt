package app.ui.assistant.calendar

import io.reactivex.functions.Consumer

/**
 * Wraps a function in a Consumer.
 */
internal class FunctionConsumer<T>(private val action: (T) -> Unit) : Consumer<T> {
    /**
     * Exceptions thrown by the action propagate to whoever calls accept.
     */
    override fun accept(t: T) {
        action(t)
    }
}
