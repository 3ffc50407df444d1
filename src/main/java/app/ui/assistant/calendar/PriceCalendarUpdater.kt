/*
 * Sets up the calendar once the price list arrives: it picks a month from the latest priced entry,
 * sets the selectable range to run from now to the end of that month, attaches a price decorator
 * built on an index of the same list, then hides the progress bar.
 */
package app.ui.assistant.calendar

import android.widget.ProgressBar
import app.util.setVisibility
import app.util.toDate
import com.squareup.timessquare.CalendarPickerView
import de.talsavel.android.assistant.date.AssistantDateActivity
import de.talsavel.android.model.PriceInfo
import de.raumobil.android.talsavel.R
import io.reactivex.functions.Consumer
import java.util.Date
import org.threeten.bp.LocalDate

internal class PriceCalendarUpdater(
    private val calendarView: CalendarPickerView,
    private val minDate: LocalDate,
    private val maxDate: LocalDate,
    private val activity: AssistantDateActivity
) : Consumer<List<PriceInfo>> {
    override fun accept(result: List<PriceInfo>) {

        // Guess the initial month based on the last known price
        val date = result.findLast {
            // Searches from the end so the latest priced entry wins; with no priced entry, or no
            // date on it, minDate is used.
            it.price != null
        }?.date?.toLocalDate() ?: minDate

        // For example, 10 March capped by maxDate 1 March gives 1 March, so the range ends on 1
        // April, the day after March ends.
        val initialDate = date.coerceAtMost(maxDate)

        // Update the calendar view
        calendarView.init(
            Date(),
            initialDate.withDayOfMonth(initialDate.lengthOfMonth()).plusDays(1).toDate()
        )
        calendarView.setDecorators(listOf(PriceDayCellDecorator(activity, PriceIndex(result))))

        // Hide the spinner
        activity.findViewById<ProgressBar>(R.id.progressBar).setVisibility(false)
    }
}
