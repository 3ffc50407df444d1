package app.analytics;

import app.api.ClientConfigApi;

import h.a.a_2;

public final class RemoteSourceProvider implements e.a.b_2 {
    public final a_2<ClientConfigApi> sourceProvider;

    public RemoteSourceProvider(a_2<ClientConfigApi> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    /**
     * Each call wraps the current ClientConfigApi in a new AbTestRepository.Source.
     */
    @Override
    public Object get() {
        return new AbTestRepository.Source(sourceProvider.get());
    }
}
