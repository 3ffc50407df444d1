/*
 * Dagger factory that builds a StatusService through NetworkModule.createPublicNotificationsApi
 * from a Retrofit.Builder resolved on each get(). A null service is never returned; it is raised
 * as a NullPointerException, so the failure shows up where the service is requested.
 */
package app.api;

import dagger.internal.Factory;

import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RetrofitServiceProvider implements Factory {
    public final NetworkModule module;

    public final Provider<Retrofit.Builder> builderProvider;

    public RetrofitServiceProvider(
            NetworkModule module,
            Provider<Retrofit.Builder> builderProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
    }

    @Override
    public Object get() {
        StatusService service = module.createPublicNotificationsApi(builderProvider.get());
        if (service == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return service;
    }
}
