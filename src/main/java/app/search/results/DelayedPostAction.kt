package app.search.results

import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

/** Posts a [TutorialShowEvent] for its presenter after a short delay. */
class DelayedPostAction(internal val presenter: ResultsPagerHint) : Action {
    override fun run() {
        // MILLISECONDS.toMillis(500) is 500, so the event is posted half a second later.
        presenter.host.handler.postDelayed(SearchResultPoster(this), TimeUnit.MILLISECONDS.toMillis(500))
    }
}
