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
import app.AppComponent
import app.analytics.AnalyticsTracker
import app.util.bundleExtra
import app.util.getColor
import app.util.setVisibility
import b.a.a.E
import de.talsavel.android.MyApplication
import de.talsavel.android.model.advice.AdviceModel
import de.raumobil.android.talsavel.R
import l.c.a.m_2

/**
 * Dialog listing every advice. Each row shows the description, with the "more" view visible only
 * when that advice has a URL.
 */
class AdvicesDialogFragment : E() {
    /**
     * Read from the fragment arguments, so the list survives recreation of the fragment.
     */
    val advices: List<AdviceModel> by bundleExtra()
    lateinit var analyticsHelper: AnalyticsTracker

    init {
        a(1, 0)
        analyticsHelper = (MyApplication.component as AppComponent).handlerProvider.get()
    }

    override fun a(bundle: Bundle?): Dialog {
        val context = requireContext()
        val builder = b.a.a.n_2.Builder(context, b.a.a.n_2.a(context, 0))
        val adapter = Adapter()
        val listener = AdviceClickListener(this)
        val params = builder.a
        params.w = adapter
        params.x = listener
        params.l = params.a.getText(R.string.close)
        builder.a.n = null
        val dialog = builder.a()
        val listView = dialog.c.g
        listView.divider = ColorDrawable(getColor(context, R.color.bls_secondary1))
        listView.dividerHeight = m_2.a(listView.context, 1)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only on first creation, so recreating the fragment, for example on rotation, does not
        // log the "Details" events a second time.
        if (savedInstanceState == null) {
            advices.forEach {
                analyticsHelper.logAdvice("Details", it.trackingKey)
            }
        }
    }

    private inner class Adapter :
        ArrayAdapter<AdviceModel>(requireContext(), 0, advices) {
        private val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Row ids are positions. They are stable because the list is a fixed property that the
         * adapter never changes.
         */
        override fun getItemId(position: Int) = position.toLong()
        override fun hasStableIds() = true
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Recycled rows are reused, so both fields are set on every call to keep stale text or
            // visibility from showing through.
            val view = convertView ?: inflater.inflate(R.layout.item_advice_full, parent, false)
            val item = this.getItem(position)!!

            view.findViewById<TextView>(R.id.textViewText).text = item.description
            view.findViewById<TextView>(R.id.textViewMore)
                .setVisibility(item.url != null)

            return view
        }
    }
}
