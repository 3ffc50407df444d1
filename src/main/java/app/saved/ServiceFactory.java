package app.saved;

import app.api.SearchApi;
import app.cache.SavedConnectionStore;
import e.scope.b_2;
import h.a.a_2;

public final class ServiceFactory implements b_2 {
    public final a_2<SavedConnectionStore> primaryProvider;

    public final a_2<SearchApi> secondaryProvider;

    public ServiceFactory(a_2<SavedConnectionStore> primaryProvider,
                          a_2<SearchApi> secondaryProvider) {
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
                primaryProvider.get(),
                secondaryProvider.get());
    }
}
