package app.api;

import h.a.a_2;

public final class ConfigProvider implements e.a.b_2 {
    public final NetworkModule module;

    public final a_2<d.d.c.j_2> configProvider;

    public ConfigProvider(
            NetworkModule module,
            a_2<d.d.c.j_2> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    /**
     * The result of createConverterFactory is returned as is, with no null check.
     */
    @Override
    public Object get() {
        return module.createConverterFactory(configProvider.get());
    }
}
