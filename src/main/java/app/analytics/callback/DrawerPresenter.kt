package app.analytics.callback

import android.app.Activity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import app.core.MainNavigator
import app.analytics.SearchHistory
import app.api.LanguageCurrencyInterceptor
import app.rate.RatePromptManager
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.squareup.picasso.Picasso
import dagger.Lazy
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.email

abstract class DrawerPresenter(
    val activity: MainNavigator,
    val userAgentInterceptor: Lazy<LanguageCurrencyInterceptor>,
    val lastSearchesTracker: SearchHistory,
    val picasso: Picasso
) : BackPressListener, SearchHistory.Listener {

    open lateinit var drawer: Drawer
    lateinit var drawerArrow: DrawerArrowDrawable
    lateinit var itemRate: IDrawerItem<*, *>

    override fun handleBackPress(): Boolean {
        // The back press is consumed only when the drawer is open; otherwise false lets other
        // handlers take it.
        if (drawer.isDrawerOpen) {
            drawer.closeDrawer()
            return true
        }
        return false
    }
    /**
     * Always false.
     */
    override fun consumeBack(): Boolean = false


    abstract fun onBackStackUpdated()

    internal fun handleItemClick(item: IDrawerItem<Any, *>) {
        // The tag is read now, but the action is only stored in dismissCallback and runs when that
        // callback fires. The cast throws if this is not a SearchDrawerDelegate.
        val tag = item.tag

        (this as SearchDrawerDelegate).dismissCallback = {
            if (item.identifier == activity.activityId) {
                // The current screen's own item wins over any tag.
                activity.clearBackStack()
            } else if (tag is Class<*>) {
                activity.openActivity(tag as Class<out Activity>)
            } else if ("rate" == tag) {
                RatePromptManager.openStoreListing(activity)
                activity.analyticsHelper.sendEvent("Rate App", "Menu Item Clicked")
            } else if ("report" == tag) {
                val title = activity.getString(R.string.app_name) + " Error Report"
                // The report body starts with the user agent and a blank line for the user's text.
                val text = userAgentInterceptor.get().userAgent() + "\n\n"
                activity.email(activity.getString(R.string.booking_contact_mail), title, text)
            }
        }

        drawer.closeDrawer()
    }

    fun refreshItemRate(autoLinked: Boolean) {
        if (!autoLinked) {
            // Without autoLinked the item with id 143002 is removed; with it, itemRate is inserted
            // beside 128002 only when absent, so repeated calls never duplicate it.
            drawer.removeItem(143002L)
        } else {
            val itemRate = drawer.getDrawerItem(143002L)
            if (itemRate == null) {
                val insertPosition = drawer.getPosition(128002L)
                drawer.addItemAtPosition(this.itemRate, insertPosition)
            }
        }
    }
}
