/*
 * Dagger factory that wraps an injected AnalyticsTracker in a new DeepLinkAnalyticsTracker on each
 * get(), resolving the tracker only when one is requested.
 */
package app.deeplinks;

import app.analytics.AnalyticsTracker;

import javax.inject.Provider;

public final class CacheProvider implements dagger.internal.Factory {
    public final Provider<AnalyticsTracker> analyticsTrackerProvider;

    public CacheProvider(Provider<AnalyticsTracker> analyticsTrackerProvider) {
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    @Override
    public Object get() {
        return new DeepLinkAnalyticsTracker(analyticsTrackerProvider.get());
    }
}
