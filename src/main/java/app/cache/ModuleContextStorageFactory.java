/*
 * Dagger factory that calls DataProviderFactory.recentStationsProvider with a Context fetched from
 * its provider on each get(), returning the result as Object without a null check.
 */
package app.cache;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleContextStorageFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<Context> context;

    public ModuleContextStorageFactory(DataProviderFactory module, Provider<Context> context) {
        this.module = module;
        this.context = context;
    }

    @Override
    public Object get() {
        return this.module.recentStationsProvider(this.context.get());
    }
}
