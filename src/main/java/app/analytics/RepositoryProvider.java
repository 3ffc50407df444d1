package app.analytics;

import app.deeplinks.DeepLinkAnalyticsTracker;

import h.a.a_2;

public final class RepositoryProvider implements e.a.b_2 {
    public final Formatters clientHolder;

    public final a_2<DeepLinkAnalyticsTracker> cacheProvider;

    public RepositoryProvider(
            Formatters clientHolder,
            a_2<DeepLinkAnalyticsTracker> cacheProvider) {
        this.clientHolder = clientHolder;
        this.cacheProvider = cacheProvider;
    }

    /**
     * Passes the current DeepLinkAnalyticsTracker to Formatters.createTracker and returns the
     * result without a null check.
     */
    @Override
    public Object get() {
        return clientHolder.createTracker(cacheProvider.get());
    }
}
