/*
 * Runs on each subscription of the fragment's deferred observable. It requests prices for the
 * fragment's from and to values, over the span from today to eight months ahead, then applies
 * retryOnMain.
 */
package app.ui.assistant.calendar

import app.util.formatIsoDate
import app.util.retryOnMain
import de.talsavel.android.model.PriceInfo
import io.reactivex.Observable
import java.util.concurrent.Callable
import org.threeten.bp.LocalDate

internal class PriceRangeCallable(private val fragment: AssistantDateFragment) : Callable<Observable<List<PriceInfo>>> {
    override fun call(): Observable<List<PriceInfo>> {
        val today = LocalDate.now()
        return fragment.api.prices(
            fragment.from,
            fragment.to,
            today.formatIsoDate(),
            today.plusMonths(8).formatIsoDate()
        ).retryOnMain()
    }
}
