/*
 * Lets a caller stop a running search or callback.
 */
package app.module.network.request

interface Cancellable {
    fun cancel()
}
