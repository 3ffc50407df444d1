/*
 * Shows the advice list from its arguments as a list dialog with a close button. onCreateDialog
 * builds an AlertDialog whose rows come from the inner adapter and whose taps go to
 * AdviceClickListener, which reads this fragment's advices and analyticsHelper. On a first
 * creation, but not on a restore, one "Details" event is logged per advice.
 */
package app.search.advices

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import app.core.AppComponent
import app.analytics.AnalyticsTracker
import app.util.argument
import app.util.getColorCompat
import app.util.setVisibility
import de.talsavel.android.MyApplication
import de.talsavel.android.model.advice.AdviceModel
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.dip

class AdvicesDialogFragment : AppCompatDialogFragment() {
    /**
     * AdvicesPromoteItem puts this list into the arguments under the key "advices".
     */
    val advices: List<AdviceModel> by argument()
    lateinit var analyticsHelper: AnalyticsTracker

    init {
        setStyle(STYLE_NO_TITLE, 0)
        // The tracker is set in the constructor, so it is ready before onCreateDialog or any click
        // uses it.
        analyticsHelper = (MyApplication.component as AppComponent).analyticsTrackerProvider.get()
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val context = requireContext()
        val builder = AlertDialog.Builder(context)
        val adapter = Adapter()
        val listener = AdviceClickListener(this)
        builder.setAdapter(adapter, listener)
        builder.setNegativeButton(R.string.close, null)
        val dialog = builder.create()
        // The list view can only be reached once create() has run, so the dividers are styled here
        // as a 1 dp line.
        val listView = dialog.listView
        listView.divider = ColorDrawable(context.getColorCompat(R.color.bls_secondary1))
        listView.dividerHeight = listView.context.dip(1)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A restored state means the events were already logged, so a rotation does not log them a
        // second time.
        if (savedInstanceState == null) {
            advices.forEach {
                analyticsHelper.logAdvice("Details", it.trackingKey)
            }
        }
    }

    /**
     * Item ids are row positions, and rows are inflated from item_advice_full unless convertView
     * can be reused.
     */
    private inner class Adapter :
        ArrayAdapter<AdviceModel>(requireContext(), 0, advices) {
        private val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        override fun getItemId(position: Int) = position.toLong()
        override fun hasStableIds() = true
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.item_advice_full, parent, false)
            val item = this.getItem(position)!!

            view.findViewById<TextView>(R.id.textViewText).text = item.description
            // The "more" label shows only when the advice has a URL, which is the only case where
            // AdviceClickListener opens anything.
            view.findViewById<TextView>(R.id.textViewMore)
                .setVisibility(item.url != null)

            return view
        }
    }
}
