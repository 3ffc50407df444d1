package app.deeplinks;

import app.analytics.AnalyticsTracker;

import h.a.a_2;

public final class CacheProvider implements e.a.b_2 {
    public final a_2<AnalyticsTracker> cacheSourceProvider;

    public CacheProvider(a_2<AnalyticsTracker> cacheSourceProvider) {
        this.cacheSourceProvider = cacheSourceProvider;
    }

    /**
     * Wraps the current AnalyticsTracker in a new DeepLinkAnalyticsTracker on each call.
     */
    @Override
    public Object get() {
        return new DeepLinkAnalyticsTracker(cacheSourceProvider.get());
    }
}
