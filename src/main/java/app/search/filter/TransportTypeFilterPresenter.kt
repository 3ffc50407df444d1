/*
 * Labels each transport type toggle with the number of results of that type. updateDepartureRange
 * fills a reused SparseIntArray through the results filter's countByType, or clears it when there
 * is no filter. It then writes "x" plus the count into each button. getMaxPrice only calls it.
 */
package app.search.filter

import android.annotation.SuppressLint
import android.util.SparseIntArray
import android.view.View
import android.widget.TextView

import app.search.results.FilterSortPrefs
import de.talsavel.android.search.view.TransportTypeToggleLayout
import de.raumobil.android.talsavel.R

open class TransportTypeFilterPresenter(val layout: View,
                                        val viewModel: DepartureFilter) : DepartureFilter.Presenter {

    private val counts: SparseIntArray = SparseIntArray()

    @SuppressLint("SetTextI18n")
    fun updateDepartureRange(): Unit? {
        // Returns null and changes nothing when the toggle layout is not inside layout.
        return layout.findViewById<TransportTypeToggleLayout>(R.id.layoutTransportFilter)?.let { container ->
            val availableCounts = viewModel.viewModel?.resultsFilter?.let { it.countByType(counts); counts }
                    ?: counts.apply { clear() }

            // FILTER_MENU_IDS and FILTER_FLAGS are paired by index. A type missing from the counts
            // reads 0, so its button shows x0.
            FilterSortPrefs.FILTER_MENU_IDS.forEachIndexed { index, buttonId ->
                val type = FilterSortPrefs.FILTER_FLAGS[index]
                container.findViewById<TextView>(buttonId).text = "x${availableCounts[type]}"
            }
        }
    }

    override fun getMaxPrice() {
        updateDepartureRange()
    }
}
