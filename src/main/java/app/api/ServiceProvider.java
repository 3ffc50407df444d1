/*
 * Dagger factory that builds a SearchApi through NetworkModule.createSearchApi from a
 * Retrofit.Builder and a String, both resolved on each get() in that order.
 */
package app.api;

import dagger.internal.Factory;

import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ServiceProvider implements Factory {
    public final NetworkModule module;

    public final Provider<Retrofit.Builder> builderProvider;

    /**
     * Supplies the String that is passed as the second argument to createSearchApi.
     */
    public final Provider<String> stringProvider;

    public ServiceProvider(
            NetworkModule module,
            Provider<Retrofit.Builder> builderProvider,
            Provider<String> stringProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
        this.stringProvider = stringProvider;
    }

    @Override
    public Object get() {
        SearchApi api = module.createSearchApi(builderProvider.get(), stringProvider.get());
        // A null api is raised as a NullPointerException, so this factory never hands out null.
        if (api == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return api;
    }
}
