package app.api;

import android.content.Context;

import h.a.a_2;

public final class ContextWrapperProvider implements e.a.b_2 {
    public final a_2<Context> contextProvider;

    public ContextWrapperProvider(a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Constructs a new AutocompleteCacheProvider on every call; no instance is shared.
     */
    @Override
    public Object get() {
        return new AutocompleteCacheProvider(contextProvider.get());
    }
}
