/*
 * Forwards each FragmentManager back stack change straight to the presenter's onBackStackUpdated,
 * adding no logic.
 */
package app.analytics.callback

import androidx.fragment.app.FragmentManager

internal class BackStackChangeListener(private val presenter: DrawerPresenter) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        presenter.onBackStackUpdated()
    }
}
