package app.api;

import h.a.a_2;
import app.net.F;

public final class ClientProvider implements e.a.b_2 {
    public final NetworkModule module;

    public final a_2<F.Builder> builderProvider;

    public ClientProvider(
            NetworkModule module,
            a_2<F.Builder> builderProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
    }

    @Override
    public Object get() {
        ClientConfigApi api = module.createClientConfigApi(builderProvider.get());
        // A null ClientConfigApi from createClientConfigApi becomes an immediate
        // NullPointerException, so callers never receive a null API.
        if (api == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return api;
    }
}
