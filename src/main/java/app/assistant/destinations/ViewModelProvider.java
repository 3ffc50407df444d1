package app.assistant.destinations;

import app.api.SearchApi;

import h.a.a_2;

public final class ViewModelProvider implements e.a.b_2 {
    public final a_2<SearchApi> requestProvider;

    public ViewModelProvider(a_2<SearchApi> requestProvider) {
        this.requestProvider = requestProvider;
    }

    /**
     * Every call yields a new CountriesLoader; the SearchApi is fetched lazily, not at
     * construction.
     */
    @Override
    public Object get() {
        return new CountriesLoader(requestProvider.get());
    }
}
