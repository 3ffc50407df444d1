/*
 * Dialog that RatePromptManager shows once the snackbar prompt has been used up. It fills its
 * title with the app name and wires the close, rate and feedback buttons to their listeners.
 */
package app.rate

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import app.analytics.AnalyticsTracker
import app.core.AppComponent
import androidx.appcompat.app.AppCompatDialogFragment
import de.talsavel.android.MyApplication
import de.raumobil.android.talsavel.R
import unnamed.RatePromptClickListener

class RateDialogFragment : AppCompatDialogFragment() {

	lateinit var analyticsHelper: AnalyticsTracker
	lateinit var prefs: SharedPreferences

	/**
	 * Dependencies are read from the application component during construction.
	 * MyApplication.component must therefore already be an AppComponent whenever this fragment is
	 * instantiated, including when the system recreates it.
	 */
	init {
		setStyle(STYLE_NO_TITLE, 0)
		val component = MyApplication.component as AppComponent
		analyticsHelper = component.analyticsTrackerProvider.get()
		prefs = component.providePreferences()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
			inflater.inflate(R.layout.dialog_rate, container, false)!!

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val appName = requireContext().resources.getString(R.string.app_name)
		(requireView().findViewById<View>(R.id.textViewRateDialogTitle) as TextView).text =
				requireContext().resources.getString(R.string.rate_dialog_title, appName)

		(requireView().findViewById<View>(R.id.buttonClose) as ImageButton).setOnClickListener(
				RatePromptClickListener(0, this))
		(requireView().findViewById<View>(R.id.buttonRate) as Button).setOnClickListener(
				RatePromptClickListener(1, this))
		(requireView().findViewById<View>(R.id.buttonFeedback) as Button).setOnClickListener(
				FeedbackClickListener(this, appName))
	}
}
