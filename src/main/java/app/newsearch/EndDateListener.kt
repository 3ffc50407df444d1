/*
 * Turns a date picked in the dialog into the form's return date.
 */
package app.newsearch

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import de.talsavel.android.newsearch.NewSearchFormLayout
import org.threeten.bp.LocalDate

internal class EndDateListener(private val layout: NewSearchFormLayout) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, so 1 is added for LocalDate; month 0 becomes January.
        layout.setSelectedDateReturn(LocalDate.of(year, month + 1, dayOfMonth))
    }
}
