/*
 * Maps a cities result to a list holder with at most its first item, so an empty result gives an
 * empty holder. The shared instance holds no state.
 */
package app.assistant.destinations

import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.City
import de.talsavel.android.model.cities.CitiesResult
import io.reactivex.functions.Function

class CitiesResultMapper : Function<CitiesResult, ListHolder<City>> {
    override fun apply(result: CitiesResult): ListHolder<City> {
        return ListHolder(result.items.take(1))
    }

    companion object {
        val instance = CitiesResultMapper()
    }
}
