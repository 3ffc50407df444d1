package app.search.filter

import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.TextView

import app.util.getTintedDrawableWithColor
import app.util.setCompoundDrawables
import de.raumobil.android.talsavel.R

/**
 * List adapter decorator for list items that need a checkbox symbol.
 * Every item view is a [TextView] whose start drawable is set to a tinted drawable
 * before the wrapped adapter fills it.
 */
class MultipleChoiceListAdapter(private val presenter: FilterPresenter,
                                private val colorRes: Int,
                                private val backgroundRes: Int,
                                private val itemAdapter: ListAdapter) : ListAdapter by itemAdapter {
    /**
     * A recycled view is reused only if it is a TextView. Otherwise the multiple-choice item
     * layout is inflated.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return itemAdapter.getView(position,
                (convertView as? TextView ?: presenter.layoutInflater.inflate(R.layout.item_multiple_choice, parent, false) as TextView).apply {
                    // This is set on recycled views too, so a reused row never keeps another row's
                    // drawable.
                    setCompoundDrawables(presenter.context.getTintedDrawableWithColor(
                            colorRes, backgroundRes, false
                    ))
                }, parent)
    }
}
