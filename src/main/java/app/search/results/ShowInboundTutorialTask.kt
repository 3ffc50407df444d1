/*
 * Runnable that posts a TutorialShowEvent with the inbound tutorial to the host bus.
 */
package app.search.results

class ShowInboundTutorialTask(val parent: ScheduleInboundTutorialAction) : Runnable {
    override fun run() {
        parent.tutorial.host.bus.post(TutorialShowEvent(parent.tutorial))
    }
}
