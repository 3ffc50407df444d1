package app.newsearch

import d.c.a.a.e_2
import de.talsavel.android.newsearch.NewSearchFormLayout
import org.threeten.bp.LocalDate

internal class StartDateListener(private val layout: NewSearchFormLayout) : e_2.OnDateSetListener {
    override fun a(view: e_2?, year: Int, month: Int, dayOfMonth: Int) {
        // The callback's month is zero-based, but LocalDate.of expects 1 to 12.
        val date = LocalDate.of(year, month + 1, dayOfMonth)
        layout.applySelectedDate(date)
    }
}
