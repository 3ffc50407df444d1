/*
 * Dagger factory that wraps the injected StatusService in a new ServerStatusFragment.Source on
 * each get() call.
 */
package app.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SourceProvider implements Factory {
    public final Provider<StatusService> serviceProvider;

    public SourceProvider(Provider<StatusService> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    @Override
    public Object get() {
        return new ServerStatusFragment.Source(serviceProvider.get());
    }
}
