package app.nearby;

import app.api.SearchApi;
import e.scope.b_2;
import h.a.a_2;

public final class DependencyProvider implements b_2 {
    public final a_2<SearchApi> dependencyProvider;

    public DependencyProvider(a_2<SearchApi> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    /**
     * Each call wraps the current SearchApi in a new AutoCompleteProvider.Source.
     */
    @Override
    public Object get() {
        return new AutoCompleteProvider.Source(
                dependencyProvider.get()
        );
    }
}
