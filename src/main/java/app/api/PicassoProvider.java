package app.api;

import dagger.internal.Factory;

/**
 * Supplies the Picasso instance from module.providePicasso on every get() call.
 */
public final class PicassoProvider implements Factory {
    public final NetworkModule module;

    public PicassoProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        return module.providePicasso();
    }
}
