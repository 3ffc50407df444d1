package app.api;

import android.content.Context;

import h.a.a_2;

public final class ContextBoundProvider implements e.a.b_2 {
    public final NetworkModule module;

    public final a_2<Context> contextProvider;

    public ContextBoundProvider(
            NetworkModule module,
            a_2<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Fetches the Context on every call and passes it to createGson; the result is not
     * null-checked.
     */
    @Override
    public Object get() {
        return module.createGson(contextProvider.get());
    }
}
