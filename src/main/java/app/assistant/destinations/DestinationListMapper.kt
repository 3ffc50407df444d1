/*
 * Wraps a destination city list in a ListHolder as an RxJava Function for
 * DestinationsInCountryLoader's map step.
 */
package app.assistant.destinations

import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.DestinationCity
import io.reactivex.functions.Function

object DestinationListMapper : Function<List<DestinationCity>, ListHolder<DestinationCity>> {
    override fun apply(t: List<DestinationCity>): ListHolder<DestinationCity> =
            ListHolder(t)
}
