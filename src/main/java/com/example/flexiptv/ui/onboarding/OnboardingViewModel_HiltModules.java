/*
 * Registers OnboardingViewModel with Hilt's view model lookup. KeyModule, installed in the
 * activity-retained component, adds an entry to the HiltViewModelMap key set. BindsModule,
 * installed in the view model component, exposes OnboardingViewModel as a ViewModel under the
 * HiltViewModelMap qualifier.
 */
package com.example.flexiptv.ui.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = OnboardingViewModel.class
)
public final class OnboardingViewModel_HiltModules {
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    public abstract ViewModel binds(OnboardingViewModel vm);
  }
}
