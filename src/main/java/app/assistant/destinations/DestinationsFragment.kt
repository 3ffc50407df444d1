package app.assistant.destinations

import androidx.fragment.app.Fragment
import app.AppComponent
import app.core.CoroutineFragment
import app.core.FragmentScreen
import app.cache.TieredCache
import app.util.bundleExtra
import app.util.onErrorResume
import de.talsavel.android.MyApplication
import de.talsavel.android.model.ListHolder
import de.talsavel.android.model.cities.City
import de.talsavel.android.model.cities.Country
import de.talsavel.android.model.cities.DestinationCity
import g.a.f_2
import rxjava.ext.a_2

class DestinationsFragment : CoroutineFragment() {
    private val from: String by bundleExtra()

    private lateinit var cityRepo: TieredCache<String, ListHolder<City>>
    private lateinit var countryRepo: TieredCache<Unit, ListHolder<Country>>
    private lateinit var destinationsRepo: TieredCache<Pair<String, String>, ListHolder<DestinationCity>>

    /**
     * The repositories come from the application component during construction.
     */
    init {
        val component = MyApplication.component as AppComponent
        bus = component.routerProvider.get()
        cityRepo = component.cityProvider.get()
        countryRepo = component.countryProvider.get()
        destinationsRepo = component.destinationProvider.get()
    }

    /**
     * These initialisers come after the init block, so the repositories are assigned before they
     * run. from is read only when the lambda runs.
     */
    val cities: f_2<City> = f_2.a { cityRepo.fetch(from) }
            .a { l -> a_2.a(l.list) }
            .onErrorResume { g.a.h.a_2.a(g.a.e.e.c.h_2.a) }

    val countries: f_2<List<Country>> = countryRepo.fetch(Unit).b { it.list }

    fun loadDestinations(city: City, countryId: String?): f_2<List<DestinationCity>> {
        // The fetch key uses an empty second part, so one cached entry serves every country. The
        // country filter is applied locally.
        return destinationsRepo.fetch(city.id to "")
                .b { holder -> if (countryId != null) holder.list.filter { it.countryId == countryId } else holder.list }
    }

    companion object : FragmentScreen {
        override fun getFragment(): Fragment {
            return DestinationsFragment()
        }
    }
}
