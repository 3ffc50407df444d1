/*
 * Dagger factory that passes a CityClusterLoader and a String-keyed disk LRU persistence of City
 * lists to DataProviderFactory.citiesSource on each get(). The module instance is fixed at
 * construction, while both dependencies are pulled from their providers per call. The result is
 * not null-checked.
 */
package app.cache;

import app.assistant.destinations.CityClusterLoader;
import de.talsavel.android.model.ListHolder;
import de.talsavel.android.model.cities.City;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleCityListFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<CityClusterLoader> cityRepository;
    public final Provider<DiskLruPersistence<String, ListHolder<City>>> cityListProvider;

    public ModuleCityListFactory(DataProviderFactory module, Provider<CityClusterLoader> cityRepository, Provider<DiskLruPersistence<String, ListHolder<City>>> cityListProvider) {
        this.module = module;
        this.cityRepository = cityRepository;
        this.cityListProvider = cityListProvider;
    }

    @Override
    public Object get() {
        return this.module.citiesSource(this.cityRepository.get(), this.cityListProvider.get());
    }
}
