package app.core;

import app.analytics.callback.SearchDelegateFactory;

import e.MembersInjector;

public final class SettingsMembersInjector implements MembersInjector<MainNavigator> {

  /**
   * Overwrites dataSource on every call, storing null as given.
   */
  public static void injectDataSource(MainNavigator instance, SearchDelegateFactory dataSource) {
    instance.dataSource = dataSource;
  }
}
