/*
 * When the fragment's view is destroyed, removes the presenter's back handler from the activity,
 * undoing DeepLinkObserver's registration.
 */
package app.analytics.callback

import com.trello.navi.Listener

class ErrorObserver(val presenter: SearchResultsPresenter) : Listener<Void> {
    override fun call(void: Void?) {
        presenter.fragment.baseActivity.unregisterHandler(presenter.backHandler)
    }
}
