package app.nearby;

import app.cache.DiskList;
import e.scope.b_2;
import h.a.a_2;

public final class StringCacheProvider implements b_2 {
    public final a_2<DiskList<String>> cacheProvider;

    public StringCacheProvider(a_2<DiskList<String>> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }

    /**
     * Each call wraps the provider's DiskList in a new StringListStore.
     */
    @Override
    public Object get() {
        return new StringListStore(
                cacheProvider.get()
        );
    }
}
