/*
 * Dagger factory that returns the result of NetworkModule.createHttpClient(), calling it again on
 * each get().
 */
package app.api;

import dagger.internal.Factory;

public final class ClockProvider implements Factory {
    public final NetworkModule module;

    public ClockProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return module.createHttpClient();
    }
}
