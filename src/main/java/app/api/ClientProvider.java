/*
 * Dagger factory that builds the ClientConfigApi through NetworkModule.createClientConfigApi from
 * a Retrofit.Builder resolved on each get() call. It never returns null: a null result is raised
 * as a NullPointerException with Dagger's non-@Nullable message.
 */
package app.api;

import dagger.internal.Factory;

import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ClientProvider implements Factory {
    public final NetworkModule module;

    public final Provider<Retrofit.Builder> builderProvider;

    public ClientProvider(
            NetworkModule module,
            Provider<Retrofit.Builder> builderProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
    }

    @Override
    public Object get() {
        ClientConfigApi api = module.createClientConfigApi(builderProvider.get());
        if (api == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return api;
    }
}
