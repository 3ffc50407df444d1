package app.api;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class InterceptorProvider implements Factory {
    public final NetworkModule module;

    public final Provider<OkHttpClient> loggerProvider;

    public final Provider<LanguageCurrencyInterceptor> optionsProvider;

    public InterceptorProvider(
            NetworkModule module,
            Provider<OkHttpClient> loggerProvider,
            Provider<LanguageCurrencyInterceptor> optionsProvider) {
        this.module = module;
        this.loggerProvider = loggerProvider;
        this.optionsProvider = optionsProvider;
    }

    @Override
    public Object get() {
        return module.withLanguageInterceptor(loggerProvider.get(), optionsProvider.get());
    }
}
