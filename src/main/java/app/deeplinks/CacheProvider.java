package app.deeplinks;

import app.analytics.AnalyticsTracker;

import javax.inject.Provider;

public final class CacheProvider implements dagger.internal.Factory {
    public final Provider<AnalyticsTracker> cacheSourceProvider;

    public CacheProvider(Provider<AnalyticsTracker> cacheSourceProvider) {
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
