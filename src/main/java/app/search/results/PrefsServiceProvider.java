package app.search.results;

import android.content.SharedPreferences;
import android.os.Handler;
import d.k.b.d_2;
import e.scope.b_2;
import h.a.a_2;

public final class PrefsServiceProvider implements b_2 {
    public final a_2<Handler> handlerProvider;

    public final a_2<d_2> busProvider;

    public final a_2<SharedPreferences> preferencesProvider;

    public PrefsServiceProvider(a_2<Handler> handlerProvider,
                                a_2<d_2> busProvider,
                                a_2<SharedPreferences> preferencesProvider) {
        this.handlerProvider = handlerProvider;
        this.busProvider = busProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Builds a new SearchResultsHost on every call. It fetches the handler, bus and preferences in
     * that order, and none of them is null-checked here.
     */
    @Override
    public Object get() {
        return new SearchResultsHost(
                handlerProvider.get(),
                busProvider.get(),
                preferencesProvider.get()
        );
    }
}
