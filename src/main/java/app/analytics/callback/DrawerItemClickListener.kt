/*
 * Routes drawer item clicks to the presenter's handleItemClick, ignoring the view and position.
 */
package app.analytics.callback

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.MainNavigator
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

internal class DrawerItemClickListener(
    activity: MainNavigator,
    private val presenter: DrawerPresenter
) : Drawer.OnDrawerItemClickListener {

    override fun onItemClick(
        view: View?,
        position: Int,
        item: IDrawerItem<Any, RecyclerView.ViewHolder>
    ): Boolean {
        presenter.handleItemClick(item)
        // Reports every click as consumed; closing the drawer is left to the presenter's
        // handleItemClick.
        return true
    }
}
