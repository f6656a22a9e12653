/*
 * Wraps SubtitlesViewModel's always-true key-set flag in one shared Factory<Boolean>, so get()
 * never allocates a factory.
 */
package com.example.flexiptv.ui.subtitles;

import dagger.internal.Factory;

public final class SubtitlesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SubtitlesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SubtitlesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loading this holder on the first create() call builds INSTANCE lazily and only once, relying
   * on thread-safe Java class initialization.
   */
  public static final class InstanceHolder {
    public static final SubtitlesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubtitlesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
