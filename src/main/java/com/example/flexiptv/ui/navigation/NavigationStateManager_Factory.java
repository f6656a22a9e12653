/*
 * Creates NavigationStateManager through its no-argument constructor. create shares one factory
 * instance from InstanceHolder, and each get call builds a new manager.
 */
package com.example.flexiptv.ui.navigation;

import dagger.internal.Factory;

public final class NavigationStateManager_Factory implements Factory<NavigationStateManager> {
  @Override
  public NavigationStateManager get() {
    return newInstance();
  }

  public static NavigationStateManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NavigationStateManager newInstance() {
    return new NavigationStateManager();
  }

  public static final class InstanceHolder {
    public static final NavigationStateManager_Factory INSTANCE = new NavigationStateManager_Factory();
  }
}
