/*
 * Listener that starts a search in the given activity for the tapped day, converted to a
 * LocalDate; unselecting a day does nothing.
 */
package app.ui.assistant.calendar

import com.squareup.timessquare.CalendarPickerView
import de.talsavel.android.assistant.date.AssistantDateActivity
import app.util.toLocalDateTime
import java.util.Date

internal class DateSelectionListener(private val activity: AssistantDateActivity) : CalendarPickerView.OnDateSelectedListener {

    override fun onDateUnselected(date: Date) {
    }

    override fun onDateSelected(date: Date) {
        AssistantDateActivity.startSearch(activity, date.toLocalDateTime().toLocalDate())
    }
}
