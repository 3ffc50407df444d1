package app.analytics

/**
 * Interface definition for a callback to be invoked when a value is emitted.
 * @param T The value type
 */
interface Listener<in T> {
    /**
     * Called for each emitted value; `in T` lets a Listener<Any> serve any T.
     */
    fun accept(value: T)
}
