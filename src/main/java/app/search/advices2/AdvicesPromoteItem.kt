/*
 * A list item that shows rotating advices in a text switcher. When it is activated, it logs
 * "Details Shown" and opens AdvicesDialogFragment with the same list.
 */
package app.search.advices2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsTracker
import app.search.advices.AdvicesDialogFragment
import de.talsavel.android.model.advice.AdviceModel
import de.talsavel.android.search.advices.AdvicesTextSwitcher
import de.raumobil.android.talsavel.R
import java.io.Serializable

class AdvicesPromoteItem(
        private val fm: FragmentManager,
        private val advices: List<AdviceModel>,
        private val analyticsHelper: AnalyticsTracker)
    : ListItemPresenter(true, R.layout.item_advice, visible = true) {

    init {
        // An empty list would make AdvicesSwitchTask take a modulo by zero when it picks the next
        // index.
        require(advices.isNotEmpty()) { "List of advices must not be empty." }
    }

    override fun bindView(v: View) {
        v.findViewById<AdvicesTextSwitcher>(R.id.textSwitcher).advices = advices
    }

    override fun onActivate() {
        analyticsHelper.logAdvice("Details Shown")
        val dialog = AdvicesDialogFragment()
        dialog.arguments = Bundle().apply {
            // The key "advices" matches the property that AdvicesDialogFragment reads.
            putSerializable("advices", advices as Serializable)
        }
        dialog.show(fm, "advices")
    }
}
