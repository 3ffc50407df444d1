/*
 * Dagger factory that delegates to DataProviderFactory.abTestsSource with a Context and an
 * AbTestRepository.Source, both fetched from their providers on each get(). The module is fixed at
 * construction, and the result is returned as Object without a null check.
 */
package app.cache;

import android.content.Context;

import app.analytics.AbTestRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleContextEventFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<Context> context;
    public final Provider<AbTestRepository.Source> eventSource;

    public ModuleContextEventFactory(DataProviderFactory module, Provider<Context> context, Provider<AbTestRepository.Source> eventSource) {
        this.module = module;
        this.context = context;
        this.eventSource = eventSource;
    }

    @Override
    public Object get() {
        return this.module.abTestsSource(this.context.get(), this.eventSource.get());
    }
}
