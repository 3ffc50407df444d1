package app.analytics.callback

import android.view.View
import app.core.MainNavigator

internal class DrawerToggleClickListener(
    private val activity: MainNavigator,
    private val presenter: DrawerPresenter
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // On a root screen the toggle works the drawer; on any other screen it acts as a back
        // press.
        if (activity.isRootScreen) {
            // Opens only when the drawer layout and its slider are set.
            activity.drawerHolder.openDrawer()
        } else {
            presenter.activity.dispatchBackPress()
        }
    }
}
