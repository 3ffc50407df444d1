/*
 * Handles the two buttons of the rating prompt dialog; both close the dialog and send an analytics
 * event.
 */
package unnamed

import android.view.View
import app.rate.RateDialogFragment
import app.rate.RatePromptManager

class RatePromptClickListener(
    val kind: Int,
    val owner: RateDialogFragment
) : View.OnClickListener {

    // kind 0 closes the prompt, kind 1 opens the store listing.
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                owner.dismiss()
                owner.analyticsHelper.sendEvent("Rate App", "Prompt Dialog Closed")
            }
            1 -> {
                // The listing is opened before dismiss because requireContext throws once the
                // fragment is detached, and the rate_clicked flag is then saved with apply, which
                // writes asynchronously.
                RatePromptManager.openStoreListing(owner.requireContext())
                owner.dismiss()
                owner.analyticsHelper.sendEvent(
                    "Rate App", "Prompt Dialog Rate Clicked"
                )
                owner.prefs.edit().putBoolean("rate_clicked", true).apply()
            }
            else -> throw NullPointerException()
        }
    }
}
