/*
 * Rx Action run when the first page completes; it posts ShowInboundTutorialTask on the host
 * handler with a 500 ms delay.
 */
package app.search.results

import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

class ScheduleInboundTutorialAction(val tutorial: InboundTutorial) : Action {
    override fun run() {
        tutorial.host.handler.postDelayed(ShowInboundTutorialTask(this), TimeUnit.MILLISECONDS.toMillis(500))
    }
}
