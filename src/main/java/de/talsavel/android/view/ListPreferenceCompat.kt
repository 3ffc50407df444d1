/*
 * Keeps the summary of a list preference in step with its selection. Below ICE_CREAM_SANDWICH the
 * raw summary is read by reflection as a format string, and getSummary fills the selected entry
 * into it. Below KITKAT, setValue calls notifyChanged itself so the summary is redrawn.
 */
package de.talsavel.android.view

import android.content.Context
import android.os.Build
import android.preference.ListPreference
import android.preference.Preference
import android.text.TextUtils
import android.util.AttributeSet
import app.analytics.ErrorLogger

/**
 * ListPreference whose summary shows the selected entry, also on older platforms.
 */
class ListPreferenceCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListPreference(context, attrs) {

    /**
     * Declared above the init block, so its null initializer runs first and the reflected value is
     * not overwritten.
     */
    private var summaryFormat: String? = null // format string found in XML

    override fun getSummary(): CharSequence {
        val entry = entry
        return if (summaryFormat == null || entry == null) {
            super.getSummary() ?: ""
        } else String.format(summaryFormat!!, entry)
    }

    override fun setValue(value: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.setValue(value)
        } else {
            // Compared before storing, because the old value is gone afterwards; TextUtils.equals
            // accepts null on either side.
            val changed = !TextUtils.equals(value, this.value)
            super.setValue(value)
            if (changed) notifyChanged()
        }
    }

    init {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                val mSummaryField = Preference::class.java.getDeclaredField("mSummary")
                mSummaryField.isAccessible = true
                summaryFormat = mSummaryField[this].toString()
            } catch (e: Exception) {
                // On failure summaryFormat stays null, so getSummary uses the plain summary.
                ErrorLogger.report(e)
            }
        }
    }
}
