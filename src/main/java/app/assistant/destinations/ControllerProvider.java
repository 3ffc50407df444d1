package app.assistant.destinations;

import app.api.SearchApi;

import h.a.a_2;

public final class ControllerProvider implements e.a.b_2 {
    public final a_2<SearchApi> requestProvider;

    public ControllerProvider(a_2<SearchApi> requestProvider) {
        this.requestProvider = requestProvider;
    }

    /**
     * Each call makes a new DestinationsInCountryLoader; the SearchApi is looked up on every call,
     * not stored.
     */
    @Override
    public Object get() {
        return new DestinationsInCountryLoader(requestProvider.get());
    }
}
