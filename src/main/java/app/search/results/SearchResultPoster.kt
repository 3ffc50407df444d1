/*
 * Runs after the delay and posts a TutorialShowEvent for the presenter.
 */
package app.search.results

class SearchResultPoster(private val delayed: DelayedPostAction) : Runnable {
    override fun run() {
        val presenter = delayed.presenter
        val host = presenter.host
        host.bus.post(TutorialShowEvent(presenter))
    }
}
