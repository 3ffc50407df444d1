package app.core;

import de.talsavel.android.MyApplication;

import h.a.a_2;

/**
 * Supplies the tracker from module.provideTracker, fetching the component anew on every get() call
 * rather than at construction.
 */
public final class ApplicationModuleProvider implements e.a.b_2 {
    public final MyApplication.ApplicationModule module;

    public final a_2<d.d.a.a.b.a_2> providerOfComponent;

    public ApplicationModuleProvider(MyApplication.ApplicationModule module, a_2<d.d.a.a.b.a_2> component) {
        this.module = module;
        this.providerOfComponent = component;
    }

    @Override
    public Object get() {
        return module.provideTracker(providerOfComponent.get());
    }
}
