/*
 * Dagger factory that asks DataProviderFactory.recentCityIds for a List of Strings from a
 * StringList fetched on each get(). It implements the raw Factory, so callers receive the list as
 * Object.
 */
package app.cache;

import java.util.List;

import app.nearby.StringList;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleStringListFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<StringList> query;

    public ModuleStringListFactory(DataProviderFactory module, Provider<StringList> query) {
        this.module = module;
        this.query = query;
    }

    @Override
    public Object get() {
        List<String> result = this.module.recentCityIds(this.query.get());
        // A null list is rejected with the same non-@Nullable message as the station-id factory.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        } else {
            return result;
        }
    }
}
