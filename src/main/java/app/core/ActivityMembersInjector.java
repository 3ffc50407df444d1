package app.core;

import android.os.Handler;

import app.analytics.AnalyticsTracker;

import e.MembersInjector;

public final class ActivityMembersInjector implements MembersInjector<HostActivity> {

  /**
   * These are plain field assignments with no null check, and the caller decides when injection
   * happens.
   */
  public static void injectQueue(HostActivity instance, AnalyticsTracker queue) {
    instance.analyticsHelper = queue;
  }

  public static void injectHandler(HostActivity instance, Handler handler) {
    instance.handler = handler;
  }
}
