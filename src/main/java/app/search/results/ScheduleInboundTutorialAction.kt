package app.search.results

import g.a.d.Action
import java.util.concurrent.TimeUnit

class ScheduleInboundTutorialAction(val tutorial: InboundTutorial) : Action {
    override fun run() {
        tutorial.host.handler.postDelayed(ShowInboundTutorialTask(this), TimeUnit.MILLISECONDS.toMillis(500))
    }
}
