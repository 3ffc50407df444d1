package app.api;

import j.I;

import h.a.a_2;

public final class ConverterProvider implements e.a.b_2 {
    public final NetworkModule module;

    public final a_2<I> loggerProvider;

    public final a_2<n.j_2.Factory> factoryProvider;

    public ConverterProvider(
            NetworkModule module,
            a_2<I> loggerProvider,
            a_2<n.j_2.Factory> factoryProvider) {
        this.module = module;
        this.loggerProvider = loggerProvider;
        this.factoryProvider = factoryProvider;
    }

    @Override
    public Object get() {
        return module.createRetrofitBuilder(loggerProvider.get(), factoryProvider.get());
    }
}
