package app.api;

import j.I;

import h.a.a_2;

public final class InterceptorProvider implements e.a.b_2 {
    public final NetworkModule module;

    public final a_2<I> loggerProvider;

    public final a_2<LanguageCurrencyInterceptor> optionsProvider;

    public InterceptorProvider(
            NetworkModule module,
            a_2<I> loggerProvider,
            a_2<LanguageCurrencyInterceptor> optionsProvider) {
        this.module = module;
        this.loggerProvider = loggerProvider;
        this.optionsProvider = optionsProvider;
    }

    @Override
    public Object get() {
        return module.withLanguageInterceptor(loggerProvider.get(), optionsProvider.get());
    }
}
