/*
 * Runnable that clears a drawable's state by setting an empty state set.
 */
package app.util

import android.graphics.drawable.Drawable

class BackgroundStateResetter(private val background: Drawable) : Runnable {

    override fun run() {
        background.setState(intArrayOf())
    }
}
