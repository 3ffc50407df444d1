/*
 * Dagger factory that calls DataProviderFactory.languagesSource with a LanguageListRepository and
 * then a Context, both fetched on each get(). The repository comes first here, unlike the
 * context-first factories beside it, and the result is not null-checked.
 */
package app.cache;

import android.content.Context;

import app.core.LanguageListRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleContextRouteFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<LanguageListRepository> route;
    public final Provider<Context> context;

    public ModuleContextRouteFactory(DataProviderFactory module, Provider<LanguageListRepository> route, Provider<Context> context) {
        this.module = module;
        this.route = route;
        this.context = context;
    }

    @Override
    public Object get() {
        return this.module.languagesSource(this.route.get(), this.context.get());
    }
}
