/*
 * Error consumer that drops every Throwable it receives.
 */
package app.search.results

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {}
}
