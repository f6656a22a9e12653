/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean. get and provide both delegate to that
 * method, and create always returns the one instance in InstanceHolder, which is created when that
 * nested class is first loaded.
 */
package com.example.flexiptv.ui.navigation;

import dagger.internal.Factory;

public final class NavigationStateManagerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NavigationStateManagerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NavigationStateManagerViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    public static final NavigationStateManagerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NavigationStateManagerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
