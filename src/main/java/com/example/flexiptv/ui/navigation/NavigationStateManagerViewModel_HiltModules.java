/*
 * Registers NavigationStateManagerViewModel with Hilt. BindsModule binds it as a ViewModel inside
 * the ViewModelComponent. KeyModule adds its key to the key set in the ActivityRetainedComponent.
 */
package com.example.flexiptv.ui.navigation;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = NavigationStateManagerViewModel.class
)
public final class NavigationStateManagerViewModel_HiltModules {
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    public abstract ViewModel binds(NavigationStateManagerViewModel vm);
  }

  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true; the annotated method itself is what adds the key.
     */
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
