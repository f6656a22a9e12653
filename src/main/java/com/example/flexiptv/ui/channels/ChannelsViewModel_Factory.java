/*
 * Builds ChannelsViewModel instances for Dagger from three repository providers. The graph calls
 * create once to store the providers. Each later get call then reads a value from every provider
 * and hands them to newInstance, which runs the constructor. Code that already holds the
 * repositories can call newInstance directly. The only state kept is the three providers.
 */
package com.example.flexiptv.ui.channels;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.domain.repository.ChannelRepository;
import com.example.flexiptv.domain.repository.PlaylistGroupRepository;
import com.example.flexiptv.domain.repository.PlaylistRepository;

/**
 * Every get call asks the providers again, so whether view models share repositories depends on
 * how those providers are scoped.
 */
public final class ChannelsViewModel_Factory implements Factory<ChannelsViewModel> {
  public final Provider<ChannelRepository> channelRepositoryProvider;

  public final Provider<PlaylistRepository> playlistRepositoryProvider;

  public final Provider<PlaylistGroupRepository> playlistGroupRepositoryProvider;

  public ChannelsViewModel_Factory(Provider<ChannelRepository> channelRepositoryProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<PlaylistGroupRepository> playlistGroupRepositoryProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.playlistRepositoryProvider = playlistRepositoryProvider;
    this.playlistGroupRepositoryProvider = playlistGroupRepositoryProvider;
  }

  @Override
  public ChannelsViewModel get() {
    // Values are read in the constructor's argument order: channel, then playlist, then playlist
    // group.
    return newInstance(channelRepositoryProvider.get(), playlistRepositoryProvider.get(), playlistGroupRepositoryProvider.get());
  }

  public static ChannelsViewModel_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<PlaylistGroupRepository> playlistGroupRepositoryProvider) {
    return new ChannelsViewModel_Factory(channelRepositoryProvider, playlistRepositoryProvider, playlistGroupRepositoryProvider);
  }

  public static ChannelsViewModel newInstance(ChannelRepository channelRepository,
      PlaylistRepository playlistRepository, PlaylistGroupRepository playlistGroupRepository) {
    return new ChannelsViewModel(channelRepository, playlistRepository, playlistGroupRepository);
  }
}
