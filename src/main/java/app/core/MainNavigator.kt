package app.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import app.analytics.callback.DrawerDismissListener
import app.analytics.callback.DrawerImageLoader
import app.analytics.callback.DrawerItemClickListener
import app.analytics.callback.DrawerToggleClickListener
import app.analytics.callback.SearchDelegateFactory
import app.analytics.callback.SearchDrawerDelegate
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import de.raumobil.android.talsavel.R
import de.talsavel.android.AboutActivity
import de.talsavel.android.MainActivity
import de.talsavel.android.PreferenceActivity
import de.talsavel.android.saved.SavedConnectionsActivity

/**
 * Base of the screens reached from the navigation drawer: builds the drawer and keeps the toolbar
 * arrow in step with the back stack.
 */
abstract class MainNavigator : BaseActivity() {

  /**
   * Must be set before onCreate, which builds the drawer delegate from it.
   */
  internal lateinit var dataSource: SearchDelegateFactory

  internal lateinit var drawerDelegate: SearchDrawerDelegate

  /**
   * Identifier of this screen's drawer item; a click on it goes back to the start screen.
   */
  abstract val activityId: Long

  abstract val startFragment: BaseFragment

  override fun createStartFragment(): BaseFragment? = startFragment

  abstract fun clearBackStack()

  /**
   * On a root screen the toolbar button opens the drawer instead of going back.
   */
  open val isListFragmentShown: Boolean
    get() = supportFragmentManager.backStackEntryCount == 0

  val isRootScreen: Boolean
    get() = isListFragmentShown

  val drawerHolder: Drawer
    get() = drawerDelegate.drawer

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    drawerDelegate = dataSource.createDrawerDelegate(this)
    drawerDelegate.drawerArrow = DrawerArrowDrawable(this)
    toolbar.navigationIcon = drawerDelegate.drawerArrow
    toolbar.setNavigationOnClickListener(DrawerToggleClickListener(this, drawerDelegate))
    com.mikepenz.materialdrawer.util.DrawerImageLoader.init(DrawerImageLoader(this, drawerDelegate))
    // The rate item is not in the list; refreshItemRate inserts it before the report item.
    drawerDelegate.itemRate = PrimaryDrawerItem().withName(R.string.rate_app).withIdentifier(143002L).withTag("rate")
    drawerDelegate.drawer = DrawerBuilder()
        .withActivity(this)
        .withActionBarDrawerToggle(false)
        .addDrawerItems(
            PrimaryDrawerItem().withName(R.string.connection_search).withIdentifier(13L).withTag(MainActivity::class.java),
            PrimaryDrawerItem().withName(R.string.saved_connections).withIdentifier(11234L).withTag(SavedConnectionsActivity::class.java),
            PrimaryDrawerItem().withName(R.string.drawer_settings).withIdentifier(128001L).withTag(PreferenceActivity::class.java),
            PrimaryDrawerItem().withName(R.string.drawer_report).withIdentifier(128002L).withTag("report"),
            PrimaryDrawerItem().withName(R.string.drawer_about).withIdentifier(128003L).withTag(AboutActivity::class.java)
        )
        .withSelectedItem(activityId)
        .withOnDrawerItemClickListener(DrawerItemClickListener(this, drawerDelegate))
        .withOnDrawerListener(DrawerDismissListener(drawerDelegate))
        .build()
    drawerDelegate.lastSearchesTracker.addListener(drawerDelegate)
    drawerDelegate.refreshItemRate(drawerDelegate.lastSearchesTracker.isLastSearchSaved)
    // An open drawer is closed by a back press before anything else handles it.
    registerHandler(0, drawerDelegate)
    supportFragmentManager.addOnBackStackChangedListener { drawerDelegate.onBackStackUpdated() }
    drawerDelegate.onBackStackUpdated()
  }

  /**
   * Opens another drawer screen without a transition; closeWithoutTransition closes it the same
   * way. The request code is this screen's activityId, so a result (17 from the settings after a
   * language or currency change) comes back to onActivityResult.
   */
  fun openActivity(activityClass: Class<out Activity>) {
    startActivityForResult(Intent(this, activityClass).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), activityId.toInt())
  }
}
