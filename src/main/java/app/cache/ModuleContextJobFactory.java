package app.cache;

import android.content.Context;

import d.d.c.j_2;
import e.scope.Factory;
import h.a.Provider;

/**
 * Unlike its neighbours this holds no DataProviderFactory; it constructs a new ResultStore
 * directly on each get().
 */
public final class ModuleContextJobFactory implements Factory {
    public final Provider<Context> context;
    public final Provider<j_2> scheduler;

    public ModuleContextJobFactory(Provider<Context> context, Provider<j_2> scheduler) {
        this.context = context;
        this.scheduler = scheduler;
    }

    @Override
    public Object get() {
        return new ResultStore(this.context.get(), this.scheduler.get());
    }
}
