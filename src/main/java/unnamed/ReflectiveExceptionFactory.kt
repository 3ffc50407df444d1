/*
 * Rebuilds a throwable through a reflected constructor. The kind says which signature is assumed:
 * message and cause, cause only, or no arguments.
 */
package unnamed

import java.lang.reflect.Constructor

class ReflectiveExceptionFactory(
    val kind: Int,
    val constructor: Constructor<*>
) : (Throwable) -> Throwable? {

    // Builds a copy of the exception through the given constructor; null when that fails.
    override fun invoke(
        e: Throwable
    ): Throwable? = when (kind) {
        0 ->
            runCatching {
                constructor.newInstance(e.message, e) as Throwable
            }.getOrNull()

        1 ->
            runCatching {
                constructor.newInstance(e) as Throwable
            }.getOrNull()

        2 ->
            runCatching {
                // A no-argument constructor cannot take the cause, so the original exception is
                // attached afterwards through initCause.
                constructor.newInstance() as Throwable
            }.getOrNull()?.also { it.initCause(e) }

        else -> throw NullPointerException()
    }
}
