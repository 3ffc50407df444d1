package app.core;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.talsavel.android.MyApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsProvider implements Factory {
  public final MyApplication.ApplicationModule module;

  public final Provider<Context> context;

  public AnalyticsProvider(MyApplication.ApplicationModule module, Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public Object get() {
      // Context is resolved and the module called on every get; AppComponent wraps this factory in
      // DoubleCheck, so through that field it runs once.
      FirebaseAnalytics analytics = module.provideFirebaseAnalytics(context.get());
      // A null from the module fails here instead of at a later use.
      if (analytics == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
      }
      return analytics;
  }

}
