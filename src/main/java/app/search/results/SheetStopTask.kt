/*
 * Posts a TutorialShowEvent for the scheduler's SearchSheetHintController on the host's event bus.
 */
package app.search.results

internal class SheetStopTask(
    private val parent: SheetStopScheduler
) : Runnable {

    override fun run() {
        with(parent) {
            presenter.host.bus.post(TutorialShowEvent(presenter))
        }
    }
}
