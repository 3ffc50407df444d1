package app.cache;

import android.content.Context;

import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Unlike its neighbours this holds no DataProviderFactory; it constructs a new SavedConnectionRepository
 * directly on each get().
 */
public final class ModuleContextJobFactory implements Factory {
    public final Provider<Context> context;
    public final Provider<Gson> gsonProvider;

    public ModuleContextJobFactory(Provider<Context> context, Provider<Gson> gsonProvider) {
        this.context = context;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Object get() {
        return new SavedConnectionRepository(this.context.get(), this.gsonProvider.get());
    }
}
