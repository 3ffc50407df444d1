package app.analytics.callback

/**
 * Unregisters the presenter's back handler registered by DeepLinkObserver; the value is unused.
 */
class ErrorObserver(val presenter: SearchResultsPresenter) : d.l.a.a_2<Void> {
    override fun a(void: Void?) {
        presenter.fragment.baseActivity.unregisterHandler(presenter.backHandler)
    }
}
