package app.cache;

import android.content.Context;

import app.api.ServerStatusFragment;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Delegates to the module's serverStatusSource with a context and a ServerStatusFragment.Source, both
 * fetched per get(); the result is not null-checked.
 */
public final class ModuleContextTrackerFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<Context> context;
    public final Provider<ServerStatusFragment.Source> trackerSource;

    public ModuleContextTrackerFactory(DataProviderFactory module, Provider<Context> context, Provider<ServerStatusFragment.Source> trackerSource) {
        this.module = module;
        this.context = context;
        this.trackerSource = trackerSource;
    }

    @Override
    public Object get() {
        return this.module.serverStatusSource(this.context.get(), this.trackerSource.get());
    }
}
