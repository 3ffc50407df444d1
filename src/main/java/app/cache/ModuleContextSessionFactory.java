/*
 * Dagger factory that calls DataProviderFactory.countriesSource with a Context and a
 * CountriesLoader, both fetched from their providers on each get(). The module's result is
 * returned as Object without a null check.
 */
package app.cache;

import android.content.Context;

import app.assistant.destinations.CountriesLoader;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleContextSessionFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<Context> context;
    public final Provider<CountriesLoader> session;

    public ModuleContextSessionFactory(DataProviderFactory module, Provider<Context> context, Provider<CountriesLoader> session) {
        this.module = module;
        this.context = context;
        this.session = session;
    }

    @Override
    public Object get() {
        return this.module.countriesSource(this.context.get(), this.session.get());
    }
}
