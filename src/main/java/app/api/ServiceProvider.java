package app.api;

import h.a.a_2;
import app.net.F;

/**
 * Builds a SearchApi from the builder and string fetched on each get() call; neither input is held
 * between calls.
 */
public final class ServiceProvider implements e.a.b_2 {
    public final NetworkModule module;

    public final a_2<F.Builder> builderProvider;

    public final a_2<String> stringProvider;

    public ServiceProvider(
            NetworkModule module,
            a_2<F.Builder> builderProvider,
            a_2<String> stringProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.stringProvider = stringProvider;
    }

    @Override
    public Object get() {
        SearchApi api = module.createSearchApi(builderProvider.get(), stringProvider.get());
        // A null SearchApi fails here, at injection, rather than later at first use.
        if (api == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return api;
    }
}
