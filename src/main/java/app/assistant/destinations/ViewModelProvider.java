/*
 * Dagger factory that creates a new CountriesLoader backed by the injected SearchApi, resolving it
 * on each get() call.
 */
package app.assistant.destinations;

import app.api.SearchApi;

import javax.inject.Provider;

public final class ViewModelProvider implements dagger.internal.Factory {
    public final Provider<SearchApi> requestProvider;

    public ViewModelProvider(Provider<SearchApi> requestProvider) {
        this.requestProvider = requestProvider;
    }

    @Override
    public Object get() {
        return new CountriesLoader(requestProvider.get());
    }
}
