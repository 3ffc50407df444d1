package app.analytics;

import app.api.ClientConfigApi;

import h.a.a_2;

public final class ApiSourceProvider implements e.a.b_2 {
    public final a_2<ClientConfigApi> sourceProvider;

    public ApiSourceProvider(a_2<ClientConfigApi> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    /**
     * Each call wraps the current ClientConfigApi in a new FeatureFlags.Source.
     */
    @Override
    public Object get() {
        return new FeatureFlags.Source(sourceProvider.get());
    }
}
