package app.prefs

/**
 * Interface representing a [T]-specific preference handler. This should handle
 * reading and saving data to an app's [SharedPreferences].
 *
 * @param [T] The type of application state that this handler is interested in.
 *
 */
interface Handler2<T> {
    /**
     * Checks whether or not a given state [value] matches this handler's supported
     * preference.
     *
     * @param [value] The application state object to check.
     *
     * @return Whether or not this handler matches the given [value]
     */
    fun matches(value: T): Boolean

    /**
     * Applies this handler's preference change; HandlerChain calls it only after matches returned
     * true for value.
     */
    fun handle(value: T)
}
