package app.cache;

import android.content.Context;

import app.analytics.FeatureFlags;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Delegates to flagsSource with a context and a FeatureFlags.Source, both fetched per get(); the
 * result is not null-checked.
 */
public final class ModuleContextSettingsFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<Context> context;
    public final Provider<FeatureFlags.Source> settingsSource;

    public ModuleContextSettingsFactory(DataProviderFactory module, Provider<Context> context, Provider<FeatureFlags.Source> settingsSource) {
        this.module = module;
        this.context = context;
        this.settingsSource = settingsSource;
    }

    @Override
    public Object get() {
        return this.module.flagsSource(this.context.get(), this.settingsSource.get());
    }
}
