/*
 * Dagger factory that calls DataProviderFactory.bbcLanguagesSource with a PseudoLanguageSource and
 * then a Context, both fetched from their providers on each get(). The result is returned as
 * Object without a null check.
 */
package app.cache;

import android.content.Context;

import app.search.advices2.PseudoLanguageSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleRepositoryContextFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<PseudoLanguageSource> repository;
    public final Provider<Context> context;

    public ModuleRepositoryContextFactory(DataProviderFactory module, Provider<PseudoLanguageSource> repository, Provider<Context> context) {
        this.module = module;
        this.repository = repository;
        this.context = context;
    }

    @Override
    public Object get() {
        return this.module.bbcLanguagesSource(this.repository.get(), this.context.get());
    }
}
