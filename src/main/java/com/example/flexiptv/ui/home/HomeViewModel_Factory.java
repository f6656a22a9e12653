/*
 * Builds HomeViewModel instances for Dagger from providers of a playlist repository, a license
 * service and a MAC address service. create stores the providers once. Each get call resolves all
 * three and passes them to newInstance, which invokes the constructor.
 */
package com.example.flexiptv.ui.home;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.network.MacAddressService;
import com.example.flexiptv.data.service.LicenseService;
import com.example.flexiptv.domain.repository.PlaylistRepository;

/**
 * Holds no state besides the three providers, which are set once in the constructor.
 */
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  public final Provider<PlaylistRepository> playlistRepositoryProvider;

  public final Provider<LicenseService> licenseServiceProvider;

  public final Provider<MacAddressService> macAddressServiceProvider;

  public HomeViewModel_Factory(Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<LicenseService> licenseServiceProvider,
      Provider<MacAddressService> macAddressServiceProvider) {
    this.playlistRepositoryProvider = playlistRepositoryProvider;
    this.licenseServiceProvider = licenseServiceProvider;
    this.macAddressServiceProvider = macAddressServiceProvider;
  }

  @Override
  public HomeViewModel get() {
    // Arguments are passed in constructor order: playlist repository, license service, MAC address
    // service. Both lists must change together.
    return newInstance(playlistRepositoryProvider.get(), licenseServiceProvider.get(), macAddressServiceProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<LicenseService> licenseServiceProvider,
      Provider<MacAddressService> macAddressServiceProvider) {
    return new HomeViewModel_Factory(playlistRepositoryProvider, licenseServiceProvider, macAddressServiceProvider);
  }

  public static HomeViewModel newInstance(PlaylistRepository playlistRepository,
      LicenseService licenseService, MacAddressService macAddressService) {
    return new HomeViewModel(playlistRepository, licenseService, macAddressService);
  }
}
