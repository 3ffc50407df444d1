package app.api;

import h.a.a_2;
import app.net.F;

public final class RetrofitServiceProvider implements e.a.b_2 {
    public final NetworkModule module;

    public final a_2<F.Builder> builderProvider;

    public RetrofitServiceProvider(
            NetworkModule module,
            a_2<F.Builder> builderProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
    }

    @Override
    public Object get() {
        StatusService service = module.createPublicNotificationsApi(builderProvider.get());
        // A null StatusService from createPublicNotificationsApi fails here, so a missing service
        // shows up at injection rather than at first request.
        if (service == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return service;
    }
}
