/*
 * Dagger factory that returns the result of SystemServiceProvider.createHandler(), calling it
 * again on each get().
 */
package app.analytics;

public final class ServiceModuleProvider implements dagger.internal.Factory {
    public final SystemServiceProvider module;

    public ServiceModuleProvider(SystemServiceProvider module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return module.createHandler();
    }
}
