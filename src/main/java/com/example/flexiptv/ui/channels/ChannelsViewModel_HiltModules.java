/*
 * Registers ChannelsViewModel with Hilt's view model lookup through two nested modules.
 * BindsModule binds the concrete class as a ViewModel in the ViewModelComponent. KeyModule adds
 * its key to the key set in the ActivityRetainedComponent.
 */
package com.example.flexiptv.ui.channels;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = ChannelsViewModel.class
)
public final class ChannelsViewModel_HiltModules {
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    public abstract ViewModel binds(ChannelsViewModel vm);
  }

  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the annotated method's presence matters; it always returns true.
     */
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
