/*
 * Static setter that writes a supplied SearchDelegateFactory into a MainNavigator's dataSource
 * field.
 */
package app.core;

import app.analytics.callback.SearchDelegateFactory;

public final class SettingsMembersInjector {

  public static void injectDataSource(MainNavigator instance, SearchDelegateFactory dataSource) {
    instance.dataSource = dataSource;
  }
}
