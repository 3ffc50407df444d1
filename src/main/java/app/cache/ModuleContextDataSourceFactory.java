/*
 * Dagger factory whose only work is in get(). The module instance is fixed at construction, so
 * every call reuses the same DataProviderFactory, and the result goes back as Object with no null
 * check.
 */
package app.cache;

import android.content.Context;

import app.module.storage.source.PromotionFragment;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Delegates to the module's promotionsSource with a context and a PromotionFragment.Source, both fetched
 * when get() runs.
 */
public final class ModuleContextDataSourceFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<Context> context;
    public final Provider<PromotionFragment.Source> dataSource;

    public ModuleContextDataSourceFactory(DataProviderFactory module, Provider<Context> context, Provider<PromotionFragment.Source> dataSource) {
        this.module = module;
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public Object get() {
        // The context is fetched before the source, matching the module method's parameter order.
        return this.module.promotionsSource(this.context.get(), this.dataSource.get());
    }
}
