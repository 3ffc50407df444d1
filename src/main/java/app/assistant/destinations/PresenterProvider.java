package app.assistant.destinations;

import app.api.SearchApi;

import h.a.a_2;

public final class PresenterProvider implements e.a.b_2 {
    public final a_2<SearchApi> requestProvider;

    public PresenterProvider(a_2<SearchApi> requestProvider) {
        this.requestProvider = requestProvider;
    }

    /**
     * Every call yields a new CityClusterLoader bound to the SearchApi fetched at that moment.
     */
    @Override
    public Object get() {
        return new CityClusterLoader(requestProvider.get());
    }
}
