/*
 * A plain View that applies the action-bar outline helper to itself once, during construction.
 */
package de.talsavel.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.util.applyActionBarOutline

class TallOutlineView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

  init {
    applyActionBarOutline(this)
  }
}
