/*
 * Dagger factory that delegates to DataProviderFactory.autocompleteSource. It passes a
 * String-keyed disk LRU persistence of AutoCompletionResult2 values and an
 * AutoCompleteProvider.Source, both fetched from their providers on every get(). The module's
 * result is returned as Object without a null check.
 */
package app.cache;

import app.nearby.AutoCompleteProvider;
import de.talsavel.android.model.AutoCompletionResult2;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModuleAutoCompletionFactory implements Factory {
    public final DataProviderFactory module;
    public final Provider<DiskLruPersistence<String, AutoCompletionResult2>> cityAutoCompleteProvider;
    public final Provider<AutoCompleteProvider.Source> cityAutoCompleteSource;

    public ModuleAutoCompletionFactory(DataProviderFactory module, Provider<DiskLruPersistence<String, AutoCompletionResult2>> cityAutoCompleteProvider, Provider<AutoCompleteProvider.Source> cityAutoCompleteSource) {
        this.module = module;
        this.cityAutoCompleteProvider = cityAutoCompleteProvider;
        this.cityAutoCompleteSource = cityAutoCompleteSource;
    }

    @Override
    public Object get() {
        return this.module.autocompleteSource(this.cityAutoCompleteProvider.get(), this.cityAutoCompleteSource.get());
    }
}
