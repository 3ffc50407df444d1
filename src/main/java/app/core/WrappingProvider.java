package app.core;

import app.api.SearchApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WrappingProvider implements Factory {
  public final Provider<SearchApi> delegate;

  public WrappingProvider(Provider<SearchApi> delegate) {
    this.delegate = delegate;
  }

  /**
   * Nothing is cached here: every get builds a new LanguageListRepository around the delegate's
   * current value.
   */
  @Override
  public Object get() {
      return new LanguageListRepository(
          delegate.get());
  }

}
