/*
 * Posts a TutorialShowEvent for the scheduler's SearchViewHintController on the host's event bus.
 */
package app.search.results

internal class HintStopTask(
    private val parent: HintStopScheduler
) : Runnable {

    override fun run() {
        with(parent) {
            presenter.host.bus.post(TutorialShowEvent(presenter))
        }
    }
}
