/*
 * Dagger factory that wraps the injected ClientConfigApi in a new AbTestRepository.Source on each
 * get(), resolving the API only at that point.
 */
package app.analytics;

import app.api.ClientConfigApi;

import javax.inject.Provider;

public final class RemoteSourceProvider implements dagger.internal.Factory {
    public final Provider<ClientConfigApi> sourceProvider;

    public RemoteSourceProvider(Provider<ClientConfigApi> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public Object get() {
        return new AbTestRepository.Source(sourceProvider.get());
    }
}
