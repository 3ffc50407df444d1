/*
 * Passes a value to the first matching handler only; if none match, nothing happens.
 */
package app.prefs

abstract class HandlerChain<T : Any> {

    abstract fun getHandlers(): List<Handler2<T>>

    fun                dispatch(value: T) {
        getHandlers().find { handler -> handler.matches(value) }?.handle(value)
    }
}
