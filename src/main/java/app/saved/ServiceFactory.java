package app.saved;

import app.api.SearchApi;
import app.cache.SavedConnectionStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceFactory implements Factory {
    public final Provider<SavedConnectionStore> primaryProvider;

    public final Provider<SearchApi> secondaryProvider;

    public ServiceFactory(Provider<SavedConnectionStore> primaryProvider,
                          Provider<SearchApi> secondaryProvider) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    /**
     * Every call builds a new SavedConnectionRepository from the providers' current values.
     * Nothing is cached here, and neither value is null-checked.
     */
    @Override
    public Object get() {
        return new SavedConnectionRepository(
                (app.cache.SavedConnectionRepository) primaryProvider.get(),
                secondaryProvider.get());
    }
}
