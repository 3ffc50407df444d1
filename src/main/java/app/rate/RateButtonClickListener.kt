/*
 * Opens the store listing from the rate snackbar and stores "rate_clicked", which makes
 * RatePromptManager stop prompting for good. It then logs the click.
 */
package app.rate

import android.view.View

class RateButtonClickListener(private val promptManager: RatePromptManager, private val layout: View) : View.OnClickListener {
	override fun onClick(v: View?) {
		RatePromptManager.openStoreListing(layout.context)
		promptManager.prefs.edit()
				.putBoolean("rate_clicked", true)
				.apply()

		promptManager.analyticsHelper.sendEvent("Rate App", "Prompt Clicked")
	}
}
