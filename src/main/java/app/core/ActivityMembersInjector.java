/*
 * Static setters that write a supplied AnalyticsTracker and Handler into a BaseActivity's fields.
 */
package app.core;

import android.os.Handler;

import app.analytics.AnalyticsTracker;

public final class ActivityMembersInjector {

  public static void injectQueue(BaseActivity instance, AnalyticsTracker queue) {
    instance.analyticsHelper = queue;
  }

  public static void injectHandler(BaseActivity instance, Handler handler) {
    instance.handler = handler;
  }
}
