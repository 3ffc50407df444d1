/*
 * Dagger factory that asks Formatters.createTracker to build its result from a
 * DeepLinkAnalyticsTracker. The tracker is resolved from its provider on each get(), and the call
 * is passed through unchanged.
 */
package app.analytics;

import app.deeplinks.DeepLinkAnalyticsTracker;

import javax.inject.Provider;

public final class RepositoryProvider implements dagger.internal.Factory {
    public final Formatters clientHolder;

    public final Provider<DeepLinkAnalyticsTracker> cacheProvider;

    public RepositoryProvider(
            Formatters clientHolder,
            Provider<DeepLinkAnalyticsTracker> cacheProvider) {
        this.clientHolder = clientHolder;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public Object get() {
        return clientHolder.createTracker(cacheProvider.get());
    }
}
