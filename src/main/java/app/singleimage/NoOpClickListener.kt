/*
 * Absorbs clicks on a view without doing anything.
 */
package app.singleimage

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // Nothing to do!
    }
}
