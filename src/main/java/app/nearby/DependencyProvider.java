/*
 * Dagger factory that wraps the injected SearchApi in a new AutoCompleteProvider.Source on every
 * get call, fetching the API from its provider each time with no null check.
 */
package app.nearby;

import app.api.SearchApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DependencyProvider implements Factory<AutoCompleteProvider.Source> {
    public final Provider<SearchApi> dependencyProvider;

    public DependencyProvider(Provider<SearchApi> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public AutoCompleteProvider.Source get() {
        return new AutoCompleteProvider.Source(
                dependencyProvider.get()
        );
    }
}
