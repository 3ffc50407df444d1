/*
 * Dagger factory that assembles a SearchResultsHost from a Handler, an Otto Bus and
 * SharedPreferences. Each get call reads all three providers, in that order, and hands the results
 * to the constructor unchecked.
 */
package app.search.results;

import android.content.SharedPreferences;
import android.os.Handler;
import com.squareup.otto.Bus;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PrefsServiceProvider implements Factory {
    public final Provider<Handler> handlerProvider;

    public final Provider<Bus> busProvider;

    public final Provider<SharedPreferences> preferencesProvider;

    public PrefsServiceProvider(Provider<Handler> handlerProvider,
                                Provider<Bus> busProvider,
                                Provider<SharedPreferences> preferencesProvider) {
        this.handlerProvider = handlerProvider;
        this.busProvider = busProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public Object get() {
        // The raw Factory type makes get return Object, so the injection site must cast it to
        // SearchResultsHost.
        return new SearchResultsHost(
                handlerProvider.get(),
                busProvider.get(),
                preferencesProvider.get()
        );
    }
}
