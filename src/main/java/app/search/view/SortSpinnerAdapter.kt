package app.search.view

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import app.util.getTintedDrawable
import app.util.setCompoundDrawables
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.dip

/**
 * Adapter used for the sort spinner.
 *
 * Adds a sort icon to the shown item and adjusts its paddings.
 */
class SortSpinnerAdapter(spinner: Spinner, context: Context, resource: Int, items: List<CharSequence>,
                         prefSort: List<*>, prefs: SharedPreferences
) : ArrayAdapter<CharSequence>(context, resource, items) {

    /**
     * Only the closed spinner view is changed; drop-down rows keep ArrayAdapter's default look.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)

        // The item layout's root must be a TextView, otherwise this cast throws.
        val text = view as TextView

        // update icon
        val icon = text.context.getTintedDrawable(R.drawable.ic_action_sort, R.color.bls_secondary1, true)
        // Views may be recycled, so the icon, padding and spacing are set again on every call.
        text.setCompoundDrawables(icon)

        // update compound drawable padding
        text.compoundDrawablePadding = text.context.dip(8)

        // update paddings
        text.setPadding(text.context.dip(16), text.paddingTop, text.paddingRight, text.paddingBottom)

        // Only the left padding changes, to 16dp; the other sides keep their values.
        return view
    }
}
