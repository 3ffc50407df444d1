/*
 * Fills the sort spinner and writes the chosen position back to the given SharedPreferences.
 * setFromPrefs builds one styled label per entry of FilterSortPrefs.SORT_LABELS and passes them to
 * SortSpinnerAdapter as both item and dropdown labels. Each selection is stored through
 * FilterSortPrefs.setSorting. The spinnerSorting child must already be inflated when setFromPrefs
 * is called.
 */
package de.talsavel.android.search.view

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Spinner

import de.raumobil.android.talsavel.R

import app.search.results.FilterSortPrefs
import app.search.view.SortSpinnerAdapter
import app.util.getString
import app.util.resolveThemeAttr
import app.util.setDropDownAdapter

import org.jetbrains.anko.sdk27.listeners.onItemSelectedListener

/**
 * Layout for spinner button to select how search results should be sorted
 */
class SearchSortingLayout(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    fun setFromPrefs(prefs: SharedPreferences) {

        val labels: List<SpannableStringBuilder> = run {
            // The prefix is the sort string plus ": " only when the tablet7Land flag is true. Only
            // the label after it is bold.
            val prefix = if (resources.getBoolean(R.bool.tablet7Land)) getString(R.string.sort) + ": " else ""

            FilterSortPrefs.SORT_LABELS.map {
                val builder = SpannableStringBuilder()
                builder.append(prefix)
                builder.append(getString(it), StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder
            }
        }

        (findViewById<Spinner>(R.id.spinnerSorting)).run {
            val sortAdapter = SortSpinnerAdapter(this, context, android.R.layout.simple_spinner_item, labels, labels, prefs)
            setDropDownAdapter(sortAdapter, context.resolveThemeAttr(R.attr.spinnerDropdownRes))
            // Labels are mapped in order, so the spinner position is also the index into
            // SORT_LABELS.
            onItemSelectedListener { onItemSelected { _, _, position, _ -> FilterSortPrefs.setSorting(prefs, position) } }
        }
    }
}
