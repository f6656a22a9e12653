/*
 * Builds EPGViewModel instances for Dagger from four providers: an EPG API service, a server API
 * service, a MAC address service and a playlist repository. The graph calls create once to keep
 * the providers. Each get call resolves all four and passes them to newInstance, which calls the
 * constructor. Tests or manual wiring can call newInstance with ready objects.
 */
package com.example.flexiptv.ui.epg;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.network.EPGApiService;
import com.example.flexiptv.data.network.MacAddressService;
import com.example.flexiptv.data.network.ServerApiService;
import com.example.flexiptv.domain.repository.PlaylistRepository;

/**
 * The four provider fields are fixed at construction and are the class's only state.
 */
public final class EPGViewModel_Factory implements Factory<EPGViewModel> {
  public final Provider<EPGApiService> epgApiServiceProvider;

  public final Provider<ServerApiService> serverApiServiceProvider;

  public final Provider<MacAddressService> macAddressServiceProvider;

  public final Provider<PlaylistRepository> playlistRepositoryProvider;

  public EPGViewModel_Factory(Provider<EPGApiService> epgApiServiceProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<MacAddressService> macAddressServiceProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    this.epgApiServiceProvider = epgApiServiceProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.macAddressServiceProvider = macAddressServiceProvider;
    this.playlistRepositoryProvider = playlistRepositoryProvider;
  }

  @Override
  public EPGViewModel get() {
    // Arguments follow the constructor's order: EPG service, server service, MAC address service,
    // then playlist repository. Reordering them here must match the EPGViewModel constructor.
    return newInstance(epgApiServiceProvider.get(), serverApiServiceProvider.get(), macAddressServiceProvider.get(), playlistRepositoryProvider.get());
  }

  public static EPGViewModel_Factory create(Provider<EPGApiService> epgApiServiceProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<MacAddressService> macAddressServiceProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    return new EPGViewModel_Factory(epgApiServiceProvider, serverApiServiceProvider, macAddressServiceProvider, playlistRepositoryProvider);
  }

  public static EPGViewModel newInstance(EPGApiService epgApiService,
      ServerApiService serverApiService, MacAddressService macAddressService,
      PlaylistRepository playlistRepository) {
    return new EPGViewModel(epgApiService, serverApiService, macAddressService, playlistRepository);
  }
}
