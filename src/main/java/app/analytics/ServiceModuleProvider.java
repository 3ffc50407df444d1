package app.analytics;

public final class ServiceModuleProvider implements e.a.b_2 {
    public final SystemServiceProvider module;

    public ServiceModuleProvider(SystemServiceProvider module) {
        this.module = module;
    }

    /**
     * Returns module.createHandler's result directly, with no inputs and no null check.
     */
    @Override
    public Object get() {
        return module.createHandler();
    }
}
