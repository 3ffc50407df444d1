/*
 * Draws a transport filter toggle as a text view with a tinted left icon chosen by the view's own
 * id. A long press goes to TooltipLongClickListener.
 */
package de.talsavel.android.search.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import de.raumobil.android.talsavel.R

import app.deeplink.TooltipLongClickListener
import app.search.results.FilterSortPrefs
import app.util.getTintedDrawable

import org.jetbrains.anko.dip

/**
 * Toggle button to enable/disable results of a transport type.
 */
class TransportTypeToggleView(
    context: Context,
    attrs: AttributeSet?
) : TextView(context, attrs, 0) {

    init {
        setOnLongClickListener(TooltipLongClickListener)
    }

    fun setState(enabled: Boolean) {
        // The view's position in FILTER_MENU_IDS picks its icon. An id missing from the list gives
        // -1, and the icon lookup then fails.
        val iconId = FilterSortPrefs.FILTER_ICONS[FilterSortPrefs.FILTER_MENU_IDS.indexOf(id)]
        val colorId = if (enabled) R.color.bls_secondary1 else R.color.very_light_grey
        val iconDrawable = context.getTintedDrawable(iconId, colorId, true)
        val bound = context.dip(32)

        // setCompoundDrawables uses the drawable's bounds as given, so a 32dp square is set here
        // first.
        iconDrawable.setBounds(0, 0, bound, context.dip(32))
        setCompoundDrawables(iconDrawable /* left */, null /* top */, null /* right */, null /* bottom */)
    }
}
