/*
 * When the host fragment's activity is created, registers the presenter's back handler on the
 * fragment's base activity, passing 1000 with it.
 */
package app.analytics.callback

import android.os.Bundle
import com.trello.navi.Listener

class DeepLinkObserver(val presenter: SearchResultsPresenter) : Listener<Bundle> {
    override fun call(bundle: Bundle?) {
        presenter.fragment.baseActivity.registerHandler(1000, presenter.backHandler)
    }

}
