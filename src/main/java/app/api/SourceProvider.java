package app.api;

import h.a.a_2;

public final class SourceProvider implements e.a.b_2 {
    public final a_2<StatusService> serviceProvider;

    public SourceProvider(a_2<StatusService> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * Each call wraps the current StatusService in a new ServerStatusFragment.Source.
     */
    @Override
    public Object get() {
        return new ServerStatusFragment.Source(serviceProvider.get());
    }
}
