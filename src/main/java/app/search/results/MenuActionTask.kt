/*
 * Performs the options-menu action for the controller's viewId and then calls setFlag, but only
 * while the host fragment still has a view; otherwise nothing runs.
 */
package app.search.results

import app.core.BaseFragment
import de.talsavel.android.search.SearchResultsHostFragment

internal class MenuActionTask(
    private val host: BaseFragment,
    private val presenter: SearchViewHintController,
    private val fragment: SearchResultsHostFragment
) : Runnable {

    override fun run() {
        if (host.view != null) {
            fragment.getOptionsMenu()?.performIdentifierAction(presenter.viewId, 0)
            presenter.setFlag()
        }
    }
}
