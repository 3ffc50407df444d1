/*
 * Dagger factory that wraps the injected ClientConfigApi in a new FeatureFlags.Source on each
 * get() call, resolving the API only at that point.
 */
package app.analytics;

import app.api.ClientConfigApi;

import javax.inject.Provider;

public final class ApiSourceProvider implements dagger.internal.Factory {
    public final Provider<ClientConfigApi> sourceProvider;

    public ApiSourceProvider(Provider<ClientConfigApi> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public Object get() {
        return new FeatureFlags.Source(sourceProvider.get());
    }
}
