/*
 * Resets a view's layer type to none; with a null view it does nothing.
 */
package app.core

import android.view.View

class ClearLayerTypeRunnable(
    private val view: View?
) : Runnable {

  override fun run() {
    view?.setLayerType(View.LAYER_TYPE_NONE, null)
  }
}
