/*
 * Loads the data for choosing a destination from cached repositories: the cities for the from
 * argument, all countries, and the destination cities stored for a city, optionally filtered by
 * country. The repositories come from the application component in init.
 */
package app.assistant.destinations

import app.core.AppComponent
import app.core.CoroutineFragment
import app.core.FragmentScreen
import app.cache.TieredCache
import app.util.argument
import app.util.onErrorResumeNextHelper
import de.talsavel.android.MyApplication
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.City
import de.talsavel.android.model.cities.Country
import de.talsavel.android.model.cities.DestinationCity
import io.reactivex.Observable

class DestinationsFragment : CoroutineFragment() {
    private val from: String by argument()

    private lateinit var cityRepo: TieredCache<String, ListHolder<City>>
    private lateinit var countryRepo: TieredCache<Unit, ListHolder<Country>>
    private lateinit var destinationsRepo: TieredCache<Pair<String, String>, ListHolder<DestinationCity>>

    /**
     * This block must stay above the property initializers below. They run in textual order, and
     * countries calls countryRepo.fetch during construction, which would fail on an unset
     * lateinit.
     */
    init {
        val component = MyApplication.component as AppComponent
        bus = component.eventBusProvider.get()
        cityRepo = component.cityListCacheProvider.get()
        countryRepo = component.countryCacheProvider.get()
        destinationsRepo = component.destinationCacheProvider.get()
    }

    /**
     * defer postpones reading from and the fetch until subscription. A fetch error is resumed with
     * an empty stream, so no cities are emitted.
     */
    val cities: Observable<City> = Observable.defer { cityRepo.fetch(from) }
            .flatMap { l -> Observable.fromIterable(l.list) }
            .onErrorResumeNextHelper { Observable.empty() }

    val countries: Observable<List<Country>> = countryRepo.fetch(Unit).map { it.list }

    fun loadDestinations(city: City, countryId: String?): Observable<List<DestinationCity>> {
        // The second key part is always empty. A null countryId returns the whole list.
        return destinationsRepo.fetch(city.id to "")
                .map { holder -> if (countryId != null) holder.list.filter { it.countryId == countryId } else holder.list }
    }

    companion object : FragmentScreen<DestinationsFragment> {
        override fun getFragment(): DestinationsFragment {
            return DestinationsFragment()
        }
    }
}
