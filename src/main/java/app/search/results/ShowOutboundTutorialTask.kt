/*
 * Runnable that posts a TutorialShowEvent with the outbound tutorial to the host bus.
 */
package app.search.results

class ShowOutboundTutorialTask(val parent: ScheduleOutboundTutorialAction) : Runnable {
    override fun run() {
        parent.tutorial.host.bus.post(TutorialShowEvent(parent.tutorial))
    }
}
