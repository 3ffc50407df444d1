package app.analytics.callback

import android.app.Activity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import app.core.MainNavigator
import app.analytics.SearchHistory
import app.analytics.sendEvent
import app.api.LanguageCurrencyInterceptor
import app.rate.RatePromptManager
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.squareup.picasso.Picasso
import dagger.Lazy
import de.raumobil.android.talsavel.R

abstract class DrawerPresenter(
    val activity: MainNavigator,
    val userAgentInterceptor: Lazy<LanguageCurrencyInterceptor>,
    val lastSearchesTracker: SearchHistory,
    val picasso: Picasso
) : AppComponent, SearchHistory.Listener {

    open lateinit var drawer: Drawer
    lateinit var drawerArrow: DrawerArrowDrawable
    lateinit var itemRate: IDrawerItem<*, *>

    override fun handleBackPress(): Boolean {
        val drawer = drawer.a
        // The back press is consumed only when q and r are set and q.f(x) holds; otherwise false
        // lets other handlers take it.
        if (drawer.q != null && drawer.r != null && drawer.q!!.f(drawer.x!!)) {
            this.drawer.a()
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
        // callback fires. Both casts throw if the item is not a b_2 or this is not a
        // SearchDrawerDelegate.
        val tag = (item as d.f.c.c.b_2).b_3

        (this as SearchDrawerDelegate).dismissCallback = {
            if ((item as d.f.c.c.b_2).a == activity.requestCode) {
                // A matching requestCode wins over any tag.
                activity.onRegisterBus()
            } else if (tag is Class<*>) {
                activity.openActivity(tag as Class<out Activity>)
            } else if ("rate" == tag) {
                RatePromptManager.openStoreListing(activity)
                activity.analyticsHelper.sendEvent("Rate App", "Menu Item Clicked")
            } else if ("report" == tag) {
                val title = activity.getString(R.string.app_name) + " Error Report"
                // The report body starts with the user agent and a blank line for the user's text.
                val text = userAgentInterceptor.get().userAgent() + "\n\n"
                l.c.a.o.a(activity, activity.getString(R.string.booking_contact_mail), title, text)
            }
        }

        drawer.a()
    }

    fun refreshItemRate(autoLinked: Boolean) {
        if (!autoLinked) {
            // Without autoLinked the item with id 143002 is removed; with it, itemRate is inserted
            // beside 128002 only when absent, so repeated calls never duplicate it.
            drawer.a.Y.a(143002L)
        } else {
            val itemRate = drawer.a.W.a(143002L)?.a
            if (itemRate == null) {
                val insertPosition = d.f.c.v.a(drawer.a, 128002L)
                drawer.a.Y.a(insertPosition, this.itemRate)
            }
        }
    }
}
