/*
 * Handles a tap on a row of the advices dialog: it logs a "Clicked" event with that advice's
 * tracking key, then opens the advice's URL when it has one.
 */
package app.search.advices

import android.content.DialogInterface
import app.util.openUrl

class AdviceClickListener(private val fragment: AdvicesDialogFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is the tapped row's position, and it indexes the same advices list that the
        // dialog's adapter shows.
        val advice = fragment.advices[which]
        fragment.analyticsHelper.logAdvice("Clicked", advice.trackingKey)
        advice.url?.let { url ->
            fragment.requireContext().openUrl(url)
        }
    }
}
