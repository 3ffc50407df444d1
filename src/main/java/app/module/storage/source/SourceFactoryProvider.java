package app.module.storage.source;

import app.api.StatusService;

import h.a.a_2;

public final class SourceFactoryProvider implements e.a.b_2 {
    public final a_2<StatusService> sourceProvider;

    public SourceFactoryProvider(a_2<StatusService> sourceProvider) {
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
