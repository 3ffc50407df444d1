/*
 * Wraps a country list in a ListHolder as an RxJava Function for CountriesLoader's map step.
 */
package app.assistant.destinations

import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.Country
import io.reactivex.functions.Function

object CountryListMapper : Function<List<Country>, ListHolder<Country>> {
    override fun apply(t: List<Country>): ListHolder<Country> =
            ListHolder(t)
}
