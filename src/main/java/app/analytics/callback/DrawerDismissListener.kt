package app.analytics.callback

import android.view.View
import app.analytics.animation.EmptyDrawerListener

/**
 * Intercepts drawer close events to call the saved callback.
 */
internal class DrawerDismissListener(val drawer: SearchDrawerDelegate) : EmptyDrawerListener() {

  /**
   * Called when the drawer has been closed.
   */
  override fun onDrawerClosed(view: View) {
    drawer.dismissCallback?.invoke()
    // Cleared after running, so a later close does not invoke the same callback again.
    drawer.dismissCallback = null

    drawer.drawer.setSelection(drawer.activity.activityId, false)
  }

  /**
   * Hides the soft keyboard of the given view's window when the drawer opens.
   */
  override fun onDrawerOpened(view: View) {
    drawer.imm.hideSoftInputFromWindow(view.windowToken, 0)
  }
}
