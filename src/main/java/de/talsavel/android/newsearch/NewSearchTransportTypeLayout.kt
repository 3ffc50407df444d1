/*
 * A row of transport-type toggles whose on/off flags mirror the default filters kept in the
 * default shared preferences. While the view is attached, it listens for preference changes. Each
 * reload rereads the flags and rebinds every toggle by its index in
 * FilterSortPrefs.FILTER_MENU_IDS.
 */
package de.talsavel.android.newsearch

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.os.bundleOf

import app.newsearch.TransportTypeClickListener
import app.search.results.FilterSortPrefs

import de.talsavel.android.search.view.TransportTypeToggleView

class NewSearchTransportTypeLayout(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet, 0), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * In edit mode there are three false flags instead of the preference values. The getter
     * returns a clone, so callers cannot change the internal array.
     */
    var state = if (!isInEditMode) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        FilterSortPrefs.getDefaultFilters(prefs)
    }
    else {
        booleanArrayOf(false, false, false)
    }
        get() = field.clone()
        internal set

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Registration here is paired with unregistration in onDetachedFromWindow.
        prefs.registerOnSharedPreferenceChangeListener(this)

        reloadState()
    }

    override fun onDetachedFromWindow() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        super.onDetachedFromWindow()
    }

    override fun onSaveInstanceState(): Bundle {
        return bundleOf("superState" to super.onSaveInstanceState(), "state" to state)
    }

    override fun onRestoreInstanceState(savedState: Parcelable?) {
        if (savedState !is Bundle) {
            super.onRestoreInstanceState(savedState)
            return
        }

        // The saved array is assigned, then reloadState reads the preferences again.
        state = savedState.getBooleanArray("state")!!
        reloadState()

        val superState: Parcelable? = savedState.getParcelable("superState")

        super.onRestoreInstanceState(superState)
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // Any preference key triggers a full reload, and the key is ignored.
        reloadState()
    }

    fun reloadState() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        state = FilterSortPrefs.getDefaultFilters(prefs)
        // Toggle i in FILTER_MENU_IDS shows state[i] and gets a click listener carrying the same
        // index and this layout.
        FilterSortPrefs.FILTER_MENU_IDS.forEachIndexed { index, itemId ->
            val toggle = findViewById<TransportTypeToggleView>(itemId)
            toggle.setState(this.state[index])
            toggle.setOnClickListener(TransportTypeClickListener(toggle, index, this))
        }
    }
}
