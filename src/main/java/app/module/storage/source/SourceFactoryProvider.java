package app.module.storage.source;

import app.api.StatusService;

import javax.inject.Provider;

public final class SourceFactoryProvider implements dagger.internal.Factory {
    public final Provider<StatusService> sourceProvider;

    public SourceFactoryProvider(Provider<StatusService> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    /**
     * Each call builds a new PromotionFragment.Source around the StatusService fetched at that
     * moment.
     */
    @Override
    public Object get() {
        return new PromotionFragment.Source(sourceProvider.get());
    }
}
