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
            val drawer = activity.drawerHolder.a
            // Acts only when both q and r are set.
            if (drawer.q != null && drawer.r != null) {
                drawer.q?.h(drawer.x!!)
            }
        } else {
            presenter.activity.dispatchBackPress()
        }
    }
}
