/*
 * Dagger factory that feeds DataProviderFactory.destinationsSource a DestinationsInCountryLoader
 * and a disk LRU persistence of DestinationCity lists. Both are fetched from their providers on
 * each get(), and the result is returned as Object without a null check.
 */
package app.cache;

import app.assistant.destinations.DestinationsInCountryLoader;
import de.talsavel.android.model.ListHolder;
import de.talsavel.android.model.cities.DestinationCity;
import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.Pair;

public final class ModuleDestinationCityFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<DestinationsInCountryLoader> destinationRepository;
    /**
     * Keys are a kotlin Pair of two Strings, so each cached list is addressed by two values
     * together rather than by one String as in the city and autocomplete caches.
     */
    public final Provider<DiskLruPersistence<Pair<String, String>, ListHolder<DestinationCity>>> destinationCityProvider;

    public ModuleDestinationCityFactory(DataProviderFactory module, Provider<DestinationsInCountryLoader> destinationRepository, Provider<DiskLruPersistence<Pair<String, String>, ListHolder<DestinationCity>>> destinationCityProvider) {
        this.module = module;
        this.destinationRepository = destinationRepository;
        this.destinationCityProvider = destinationCityProvider;
    }

    @Override
    public Object get() {
        return this.module.destinationsSource(this.destinationRepository.get(), this.destinationCityProvider.get());
    }
}
