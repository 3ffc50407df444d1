package app.util

/**
 * Never rethrows or reports, so calling it has no effect.
 */
fun Throwable.checkThrowable() {
    // Intentionally does nothing.
}
