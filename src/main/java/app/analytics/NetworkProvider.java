package app.analytics;

import android.content.Context;

import h.a.a_2;

public final class NetworkProvider implements e.a.b_2 {
    public final a_2<Context> contextProvider;

    public NetworkProvider(a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Each call creates a new SearchHistory over the Context fetched at that moment.
     */
    @Override
    public Object get() {
        return new SearchHistory(contextProvider.get());
    }
}
