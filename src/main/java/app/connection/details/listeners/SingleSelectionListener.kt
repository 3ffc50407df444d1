/*
 * Keeps a group of radio buttons to a single checked button and notifies the details layout when
 * the selection changes.
 */
package app.connection.details.listeners

import android.widget.CompoundButton
import android.widget.RadioButton
import de.talsavel.android.details.view.ConnectionDetailsLayout

class SingleSelectionListener(
        private val detailsLayout: ConnectionDetailsLayout,
        private val radioButtons: List<RadioButton>
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // If this listener is also set on the other buttons, unchecking them calls it again with
        // false, and that call returns at once.
        if (isChecked) {
            val otherChecked = radioButtons.filter { it != button }
            for (radioButton in otherChecked) {
                radioButton.isChecked = false
            }
            detailsLayout.selectedIndexChangedListener?.invoke()
        }
    }
}
