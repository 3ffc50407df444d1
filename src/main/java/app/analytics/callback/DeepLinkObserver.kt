package app.analytics.callback

import android.os.Bundle

/**
 * Registers the presenter's back handler each time this fires; the bundle is unused.
 */
class DeepLinkObserver(val presenter: SearchResultsPresenter) : d.l.a.a_2<Bundle> {
    override fun a(bundle: Bundle?) {
        presenter.fragment.baseActivity.registerHandler(1000, presenter.backHandler)
    }

}
