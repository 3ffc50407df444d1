/*
 * Dagger factory that builds a SavedConnectionRepository from the saved-connection store and the
 * SearchApi. Being a raw Factory, get returns Object and callers must cast the result.
 */
package app.saved;

import app.api.SearchApi;
import app.cache.SavedConnectionStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceFactory implements Factory {
    public final Provider<SavedConnectionStore> savedConnectionStoreProvider;

    public final Provider<SearchApi> searchApiProvider;

    public ServiceFactory(Provider<SavedConnectionStore> savedConnectionStoreProvider,
                          Provider<SearchApi> searchApiProvider) {
        this.savedConnectionStoreProvider = savedConnectionStoreProvider;
        this.searchApiProvider = searchApiProvider;
    }

    @Override
    public Object get() {
        // The store is cast to app.cache.SavedConnectionRepository, so a store of any other type
        // fails with ClassCastException when get runs.
        return new SavedConnectionRepository(
                (app.cache.SavedConnectionRepository) savedConnectionStoreProvider.get(),
                searchApiProvider.get());
    }
}
