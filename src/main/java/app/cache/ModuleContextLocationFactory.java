/*
 * Dagger factory that calls DataProviderFactory.cityRepository with a Context and a SearchApi,
 * both fetched from their providers on each get(). The result goes back as Object with no null
 * check.
 */
package app.cache;

import android.content.Context;

import app.api.SearchApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleContextLocationFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<Context> context;
    public final Provider<SearchApi> service;

    public ModuleContextLocationFactory(DataProviderFactory module, Provider<Context> context, Provider<SearchApi> service) {
        this.module = module;
        this.context = context;
        this.service = service;
    }

    @Override
    public Object get() {
        return this.module.cityRepository(this.context.get(), this.service.get());
    }
}
