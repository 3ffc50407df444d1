/*
 * Dagger factory that wraps the injected DiskList of strings in a new StringListStore each time
 * get is called.
 */
package app.nearby;

import app.cache.DiskList;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class StringCacheProvider implements Factory<StringListStore> {
    public final Provider<DiskList<String>> cacheProvider;

    public StringCacheProvider(Provider<DiskList<String>> cacheProvider) {
        this.cacheProvider = cacheProvider;
    }

    @Override
    public StringListStore get() {
        return new StringListStore(
                cacheProvider.get()
        );
    }
}
