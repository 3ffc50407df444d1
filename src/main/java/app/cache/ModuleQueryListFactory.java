/*
 * Dagger factory that asks DataProviderFactory.recentStationIds for a List of Strings built from a
 * StringListenable fetched on each get(). Unlike most factories beside it, this one is typed as
 * Factory<List<String>>.
 */
package app.cache;

import java.util.List;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleQueryListFactory implements Factory<List<String>> {
    public final DataProviderFactory module;
    public final Provider<StringListenable> query;

    public ModuleQueryListFactory(DataProviderFactory module, Provider<StringListenable> query) {
        this.module = module;
        this.query = query;
    }

    @Override
    public List<String> get() {
        List<String> result = this.module.recentStationIds(this.query.get());
        // A null from the module is rejected here, because this binding is not marked nullable.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        } else {
            return result;
        }
    }
}
