/*
 * Rx Action run when the first page completes; it posts ShowOutboundTutorialTask on the host
 * handler with a 500 ms delay.
 */
package app.search.results

import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

class ScheduleOutboundTutorialAction(val tutorial: OutboundTutorial) : Action {
    override fun run() {
        tutorial.host.handler.postDelayed(ShowOutboundTutorialTask(this), TimeUnit.MILLISECONDS.toMillis(500))
    }
}
