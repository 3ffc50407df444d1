/*
 * Keeps a row of transport filter toggles in step with the default shared preferences. On attach
 * it gives each view in FilterSortPrefs.FILTER_MENU_IDS a click listener, paints every toggle from
 * the stored filter flags, then starts listening for changes. On detach it stops listening.
 */
package de.talsavel.android.search.view

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import app.search.results.FilterSortPrefs
import app.search.view.TransportToggleClickListener

/** Holds toggle views */
class TransportTypeToggleLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0), SharedPreferences.OnSharedPreferenceChangeListener {

    internal val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FilterSortPrefs.FILTER_MENU_IDS.forEach {
            findViewById<View>(it).apply {
                setOnClickListener(TransportToggleClickListener(it, this@TransportTypeToggleLayout))
            }
        }

        refreshToggles()
        // Registered after the first refresh. From then on, any preference change, whatever its
        // key, repaints all toggles.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        preferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onDetachedFromWindow()
    }

    override fun onSharedPreferenceChanged(pref: SharedPreferences?, key: String?) {
        refreshToggles()
    }

    fun refreshToggles() {
        // The position in FILTER_MENU_IDS is the filter index passed to getFilter, so ids and
        // filters must stay in the same order. Each id must belong to a TransportTypeToggleView,
        // or the cast throws.
        FilterSortPrefs.FILTER_MENU_IDS.forEachIndexed { i, id ->
            val on = FilterSortPrefs.getFilter(preferences, i)
            (findViewById<View>(id) as TransportTypeToggleView).setState(on)
        }
    }
}
