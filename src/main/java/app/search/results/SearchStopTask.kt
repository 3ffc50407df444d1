/*
 * Posts a TutorialShowEvent for the scheduler's SearchBubbleController on the host's event bus.
 */
package app.search.results

internal class SearchStopTask(
    private val parent: SearchStopScheduler
) : Runnable {

    override fun run() {
        with(parent) {
            presenter.host.bus.post(TutorialShowEvent(presenter))
        }
    }
}
