/*
 * Dagger factory that builds a new SearchHistory from the injected Context each time get() is
 * called.
 */
package app.analytics;

import android.content.Context;

import javax.inject.Provider;

public final class NetworkProvider implements dagger.internal.Factory {
    public final Provider<Context> contextProvider;

    public NetworkProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return new SearchHistory(contextProvider.get());
    }
}
