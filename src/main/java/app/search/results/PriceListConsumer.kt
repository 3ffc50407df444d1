/*
 * Casts each emitted value to a PriceInfo list and finds the price closest to the search's
 * effective date. On a match it shows that price through the view binder and sets the shared found
 * flag.
 */
package app.search.results

import de.talsavel.android.model.PriceInfo
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class PriceListConsumer<T>(
        private val finder: PriceFinder,
        private val host: SearchModel,
        private val controller: SearchResultsViewBinder,
        private val found: Ref.BooleanRef
) : Consumer<T> {
    override fun accept(obj: T) {
        PriceFinder.findClosestPrice(
                obj as List<PriceInfo>,
                finder.minDate,
                host.args.effectiveDate
        )?.let {
            controller.showState(host, true, it)
            found.element = true
        }
    }
}
