/*
 * Refreshes the activity on any click. setupListener must be non-null by then, or the click
 * throws.
 */
package app.assistant.destinations

import android.view.View
import de.talsavel.android.assistant.to.SetupUiHelper

internal class AssistantClickListener(private val setupListener: SetupUiHelper?) : View.OnClickListener {
    override fun onClick(v: View) {
        setupListener!!.activity.update()
    }
}
