package app.core;

import com.google.android.gms.analytics.GoogleAnalytics;

import android.content.Context;

import de.talsavel.android.MyApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerProvider implements Factory {
  public final MyApplication.ApplicationModule module;

  public final Provider<Context> context;

  public TrackerProvider(MyApplication.ApplicationModule module, Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public Object get() {
      // The module and context are hit on every get; caching comes only from the DoubleCheck wrapper in
      // AppComponent.
      GoogleAnalytics analytics = module.provideGaTracker(context.get());
      // A null tracker fails here instead of at a later use.
      if (analytics == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
      }
      return analytics;
  }

}
