package app.core;

import app.api.SearchApi;

import e.scope.Factory;

import h.a.Provider;

public final class WrappingProvider implements Factory {
  public final Provider<SearchApi> delegate;

  public WrappingProvider(Provider<SearchApi> delegate) {
    this.delegate = delegate;
  }

  /**
   * Nothing is cached here: every get builds a new ConnectionResultsOwner around the delegate's
   * current value.
   */
  @Override
  public Object get() {
      return new ConnectionResultsOwner(
          delegate.get());
  }

}
