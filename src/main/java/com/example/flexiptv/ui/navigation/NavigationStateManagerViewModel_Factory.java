/*
 * Builds NavigationStateManagerViewModel for Dagger by wrapping a single NavigationStateManager
 * provider. create stores the provider, and each get call resolves it and passes the manager to
 * newInstance, which calls the constructor.
 */
package com.example.flexiptv.ui.navigation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationStateManagerViewModel_Factory implements Factory<NavigationStateManagerViewModel> {
  public final Provider<NavigationStateManager> navigationStateManagerProvider;

  public NavigationStateManagerViewModel_Factory(
      Provider<NavigationStateManager> navigationStateManagerProvider) {
    this.navigationStateManagerProvider = navigationStateManagerProvider;
  }

  @Override
  public NavigationStateManagerViewModel get() {
    // Whether every view model receives the same manager depends on how the provider is scoped.
    return newInstance(navigationStateManagerProvider.get());
  }

  public static NavigationStateManagerViewModel_Factory create(
      Provider<NavigationStateManager> navigationStateManagerProvider) {
    return new NavigationStateManagerViewModel_Factory(navigationStateManagerProvider);
  }

  public static NavigationStateManagerViewModel newInstance(
      NavigationStateManager navigationStateManager) {
    return new NavigationStateManagerViewModel(navigationStateManager);
  }
}
