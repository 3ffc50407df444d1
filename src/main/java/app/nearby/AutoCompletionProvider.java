package app.nearby;

import android.content.Context;
import app.cache.TieredCache;
import de.talsavel.android.model.AutoCompletionResult2;
import e.scope.b_2;
import h.a.a_2;
import java.util.List;

public final class AutoCompletionProvider implements b_2 {
    public final a_2<Context> contextProvider;

    public final a_2<List<String>> firstListProvider;

    public final a_2<List<String>> secondListProvider;

    public final a_2<TieredCache<String, AutoCompletionResult2>> cacheProvider;

    public AutoCompletionProvider(a_2<Context> contextProvider,
                                  a_2<List<String>> firstListProvider,
                                  a_2<List<String>> secondListProvider,
                                  a_2<TieredCache<String, AutoCompletionResult2>> cacheProvider) {
        this.contextProvider = contextProvider;
        this.firstListProvider = firstListProvider;
        this.secondListProvider = secondListProvider;
        this.cacheProvider = cacheProvider;
    }

    /**
     * Builds a new AutoCompleteProvider on each call. The two List<String> providers share one
     * type, so swapping them still compiles but hands the lists over in the wrong order.
     */
    @Override
    public Object get() {
        return new AutoCompleteProvider(
                contextProvider.get(),
                firstListProvider.get(),
                secondListProvider.get(),
                cacheProvider.get()
        );
    }
}
