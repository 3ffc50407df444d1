/*
 * Handles the rate dialog's feedback button. It opens an email draft to the contact address, with
 * the subject "<appName> Feedback" and the localized improvement question as the body. It then
 * dismisses the dialog, even if state is saved, and logs an analytics event.
 */
package app.rate

import android.view.View
import de.raumobil.android.talsavel.R
import org.jetbrains.anko.email

class FeedbackClickListener(private val rateDialog: RateDialogFragment, private val appName: String) : View.OnClickListener {
	override fun onClick(v: View?) {
		val appString = "$appName Feedback"
		val feedbackText = rateDialog.resources.getString(R.string.how_can_we_improve, appName)
		val mailAddressString = rateDialog.resources.getString(R.string.booking_contact_mail)

		rateDialog.requireActivity().email(mailAddressString, appString, feedbackText)

		rateDialog.dismissAllowingStateLoss()
		rateDialog.analyticsHelper.sendEvent("Rate App", "Prompt Dialog Feedback Clicked")
	}
}
