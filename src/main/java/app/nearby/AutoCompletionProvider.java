/*
 * Dagger factory that builds an AutoCompleteProvider from four injected dependencies. Each call to
 * get resolves every provider afresh, in argument order, and passes the results straight to the
 * constructor without null checks.
 */
package app.nearby;

import android.content.Context;
import app.cache.TieredCache;
import de.talsavel.android.model.AutoCompletionResult2;
import dagger.internal.Factory;
import javax.inject.Provider;
import java.util.List;

public final class AutoCompletionProvider implements Factory<AutoCompleteProvider> {
    public final Provider<Context> contextProvider;

    public final Provider<List<String>> firstListProvider;

    /**
     * The two string-list providers share one type, so only their position in the constructor
     * decides which list becomes the first or second argument; swapping them still compiles.
     */
    public final Provider<List<String>> secondListProvider;

    public final Provider<TieredCache<String, AutoCompletionResult2>> cacheProvider;

    public AutoCompletionProvider(Provider<Context> contextProvider,
                                  Provider<List<String>> firstListProvider,
                                  Provider<List<String>> secondListProvider,
                                  Provider<TieredCache<String, AutoCompletionResult2>> cacheProvider) {
        this.contextProvider = contextProvider;
        this.firstListProvider = firstListProvider;
        this.secondListProvider = secondListProvider;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public AutoCompleteProvider get() {
        return new AutoCompleteProvider(
                contextProvider.get(),
                firstListProvider.get(),
                secondListProvider.get(),
                cacheProvider.get()
        );
    }
}
