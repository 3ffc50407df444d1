package app.newsearch

import d.c.a.a.e_2
import de.talsavel.android.newsearch.NewSearchFormLayout
import org.threeten.bp.LocalDate

internal class EndDateListener(private val layout: NewSearchFormLayout) : e_2.OnDateSetListener {
    override fun a(view: e_2?, year: Int, month: Int, dayOfMonth: Int) {
        // This is the return-date counterpart. The zero-based month is shifted by one for
        // LocalDate.
        layout.applySelectedDateReturn(LocalDate.of(year, month + 1, dayOfMonth))
    }
}
