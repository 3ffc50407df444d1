/*
 * Dagger factory that creates a new DestinationsInCountryLoader backed by the injected SearchApi,
 * resolving the API on each get() call.
 */
package app.assistant.destinations;

import app.api.SearchApi;

import javax.inject.Provider;

public final class ControllerProvider implements dagger.internal.Factory {
    public final Provider<SearchApi> requestProvider;

    public ControllerProvider(Provider<SearchApi> requestProvider) {
        this.requestProvider = requestProvider;
    }

    @Override
    public Object get() {
        return new DestinationsInCountryLoader(requestProvider.get());
    }
}
