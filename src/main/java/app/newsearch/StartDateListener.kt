/*
 * Turns the date picked in the dialog into the form's selected departure-side date.
 */
package app.newsearch

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import de.talsavel.android.newsearch.NewSearchFormLayout
import org.threeten.bp.LocalDate

internal class StartDateListener(private val layout: NewSearchFormLayout) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, so 1 is added; month 11 becomes December.
        val date = LocalDate.of(year, month + 1, dayOfMonth)
        layout.setSelectedDate(date)
    }
}
