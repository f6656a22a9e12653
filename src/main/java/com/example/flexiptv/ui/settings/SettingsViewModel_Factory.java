/*
 * Builds SettingsViewModel instances from five providers for two repositories, a LicenseService, a
 * MacAddressService and a ServerApiService. The constructor or create stores the providers. Every
 * get() pulls one value from each provider, in parameter order, and passes them to newInstance,
 * which calls the SettingsViewModel constructor. Each get() produces a new view model. newInstance
 * also serves callers that supply the dependencies directly.
 */
package com.example.flexiptv.ui.settings;

import com.example.flexiptv.data.network.MacAddressService;
import com.example.flexiptv.data.network.ServerApiService;
import com.example.flexiptv.data.service.LicenseService;
import com.example.flexiptv.domain.repository.ChannelRepository;
import com.example.flexiptv.domain.repository.PlaylistRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * The providers are not null-checked; a null one surfaces only as a NullPointerException inside
   * get().
   */
  public final Provider<PlaylistRepository> playlistRepositoryProvider;

  public final Provider<ChannelRepository> channelRepositoryProvider;

  public final Provider<LicenseService> licenseServiceProvider;

  public final Provider<MacAddressService> macAddressServiceProvider;

  public final Provider<ServerApiService> serverApiServiceProvider;

  public SettingsViewModel_Factory(Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<LicenseService> licenseServiceProvider,
      Provider<MacAddressService> macAddressServiceProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    this.playlistRepositoryProvider = playlistRepositoryProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.licenseServiceProvider = licenseServiceProvider;
    this.macAddressServiceProvider = macAddressServiceProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
  }

  @Override
  public SettingsViewModel get() {
    // All five parameter types are distinct, so passing the values in the wrong order here would
    // not compile.
    return newInstance(playlistRepositoryProvider.get(), channelRepositoryProvider.get(), licenseServiceProvider.get(), macAddressServiceProvider.get(), serverApiServiceProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<LicenseService> licenseServiceProvider,
      Provider<MacAddressService> macAddressServiceProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    // Adds nothing beyond the constructor: no validation and no caching, so each call returns a
    // separate factory.
    return new SettingsViewModel_Factory(playlistRepositoryProvider, channelRepositoryProvider, licenseServiceProvider, macAddressServiceProvider, serverApiServiceProvider);
  }

  public static SettingsViewModel newInstance(PlaylistRepository playlistRepository,
      ChannelRepository channelRepository, LicenseService licenseService,
      MacAddressService macAddressService, ServerApiService serverApiService) {
    return new SettingsViewModel(playlistRepository, channelRepository, licenseService, macAddressService, serverApiService);
  }
}
