/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean. Both get and provide delegate to it, and
 * create always returns the one instance held in InstanceHolder.
 */
package com.example.flexiptv.ui.channels;

import dagger.internal.Factory;

public final class ChannelsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChannelsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChannelsViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    public static final ChannelsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChannelsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
