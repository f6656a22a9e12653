/*
 * Exposes PlayerViewModel's key-set flag, always true, as a Factory<Boolean> through a single
 * shared instance.
 */
package com.example.flexiptv.ui.player;

import dagger.internal.Factory;

public final class PlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlayerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created when this holder class first loads, which happens on the first create()
   * call; Java class initialization keeps that creation single and thread-safe.
   */
  public static final class InstanceHolder {
    public static final PlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
