/*
 * Builds OnboardingViewModel instances from five dependency providers. The constructor or create
 * stores the providers. Each get() call pulls one value from every provider and hands them to
 * newInstance, which calls the view model constructor directly. Nothing is cached here, so each
 * get() yields a new view model. Callers that already hold ready-made dependencies can call
 * newInstance without any providers.
 */
package com.example.flexiptv.ui.onboarding;

import com.example.flexiptv.data.network.MacAddressService;
import com.example.flexiptv.data.network.ServerApiService;
import com.example.flexiptv.data.network.TrialLicenseService;
import com.example.flexiptv.domain.repository.PlaylistGroupRepository;
import com.example.flexiptv.domain.repository.PlaylistRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  /**
   * Providers are read only inside get(). None is checked for null, so a null provider fails only
   * there, with a NullPointerException.
   */
  public final Provider<PlaylistRepository> playlistRepositoryProvider;

  public final Provider<PlaylistGroupRepository> playlistGroupRepositoryProvider;

  public final Provider<MacAddressService> macAddressServiceProvider;

  public final Provider<ServerApiService> serverApiServiceProvider;

  public final Provider<TrialLicenseService> trialLicenseServiceProvider;

  public OnboardingViewModel_Factory(Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<PlaylistGroupRepository> playlistGroupRepositoryProvider,
      Provider<MacAddressService> macAddressServiceProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<TrialLicenseService> trialLicenseServiceProvider) {
    this.playlistRepositoryProvider = playlistRepositoryProvider;
    this.playlistGroupRepositoryProvider = playlistGroupRepositoryProvider;
    this.macAddressServiceProvider = macAddressServiceProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.trialLicenseServiceProvider = trialLicenseServiceProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in the constructor's
    // parameter order. Every parameter has a distinct type, so reordering them here fails to
    // compile rather than silently mixing up dependencies.
    return newInstance(playlistRepositoryProvider.get(), playlistGroupRepositoryProvider.get(), macAddressServiceProvider.get(), serverApiServiceProvider.get(), trialLicenseServiceProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<PlaylistGroupRepository> playlistGroupRepositoryProvider,
      Provider<MacAddressService> macAddressServiceProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<TrialLicenseService> trialLicenseServiceProvider) {
    return new OnboardingViewModel_Factory(playlistRepositoryProvider, playlistGroupRepositoryProvider, macAddressServiceProvider, serverApiServiceProvider, trialLicenseServiceProvider);
  }

  public static OnboardingViewModel newInstance(PlaylistRepository playlistRepository,
      PlaylistGroupRepository playlistGroupRepository, MacAddressService macAddressService,
      ServerApiService serverApiService, TrialLicenseService trialLicenseService) {
    return new OnboardingViewModel(playlistRepository, playlistGroupRepository, macAddressService, serverApiService, trialLicenseService);
  }
}
