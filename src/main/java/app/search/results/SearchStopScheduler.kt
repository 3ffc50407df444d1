/*
 * When run, posts a SearchStopTask to the host handler with a 500 ms delay.
 */
package app.search.results

import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

internal class SearchStopScheduler(
        val presenter: SearchBubbleController
) : Action {
    override fun run() {
        presenter.host.handler.postDelayed(
                SearchStopTask(this), TimeUnit.MILLISECONDS.toMillis(500)
        )
    }
}
