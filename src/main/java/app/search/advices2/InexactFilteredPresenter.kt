/*
 * Shows one fixed, single-column list row that counts the connections left out because they only
 * inexactly match the active departure filter. The row ends with an underlined "show all results"
 * link. The presenter registers with the filter on construction and unregisters when the component
 * reports DESTROY. Each filter callback recomputes visibility and refreshes the row, and
 * activating the row clears and resets the filter.
 */
package app.search.advices2

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.View
import app.search.filter.DepartureFilter
import app.search.results.SearchModel
import app.util.getString
import com.trello.navi.Event
import com.trello.navi.Listener
import com.trello.navi.NaviComponent
import de.talsavel.android.filter.FilterInexactState
import de.raumobil.android.talsavel.R
import kotlinx.android.synthetic.main.item_inexact_filtered.view.textViewInexactFiltered

class InexactFilteredPresenter(
    private val filterViewModel: DepartureFilter,
    private val viewModel: SearchModel,
    component: NaviComponent
) : ListItemPresenter(true, R.layout.item_inexact_filtered, 1),
    DepartureFilter.Presenter, Listener<Void> {
    init {
        filterViewModel.addPresenter(this)
        component.addListener(Event.DESTROY, this)

        // Visibility is set before notifyChanged because notifyChanged does nothing while the row
        // is hidden.
        setVisible(shouldShow())
        notifyChanged()
    }

    override fun call(o: Void?) {
        filterViewModel.removePresenter(this)
    }

    override fun getMaxPrice() {
        setVisible(shouldShow())
        notifyChanged()
    }

    override fun onActivate() {
        filterViewModel.clearAndReset()
    }

    /**
     * Worked example: with totalCount 12 and matchingCount 9, the count is 3.
     */
    fun inexactCount() = with (filterViewModel) { totalCount - matchingCount }

    private fun shouldShow(): Boolean {
        // This is an identity check, so the row appears only when the filter is bound to this
        // exact search model instance.
        return filterViewModel.viewModel === viewModel
            && filterViewModel.state == FilterInexactState.Filtered
            && inexactCount() > 0
    }

    override fun bindView(view: View) = with (view) {
        val text = textViewInexactFiltered

        text.text = with (SpannableStringBuilder()) {
            val quantityText = context.resources.getQuantityString(
                R.plurals.pseudo_item_filtered_inexacts,
                inexactCount(),
                inexactCount()
            )

            append(quantityText)
            append(' ')
            UnderlineSpan().apply {
                // Taking start before the append and end after it makes the underline cover only
                // the "show all results" text and not the count.
                val start = length
                append(view.getString(R.string.show_all_results))
                val end = length
                setSpan(this, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            // build the spannable string from this
            SpannedString(this)
        }
    }
}
