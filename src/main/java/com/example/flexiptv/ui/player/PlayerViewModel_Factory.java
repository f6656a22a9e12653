/*
 * Builds PlayerViewModel instances from ten providers: an Android Context, a SavedStateHandle, two
 * Room DAOs, repositories, network services, navigation state and a media3 Player. The constructor
 * or create stores the providers once. Each get() asks every provider for a value and passes the
 * values to newInstance, which runs the PlayerViewModel constructor. No instance is kept, so each
 * get() creates a new view model. newInstance also serves callers that already hold all ten
 * dependencies.
 */
package com.example.flexiptv.ui.player;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.media3.common.Player;

import com.example.flexiptv.data.local.room.ChannelDao;
import com.example.flexiptv.data.local.room.HistoryDao;
import com.example.flexiptv.data.network.MacAddressService;
import com.example.flexiptv.data.network.OpenSubtitlesApiService;
import com.example.flexiptv.domain.repository.ChannelRepository;
import com.example.flexiptv.domain.repository.PlaylistRepository;
import com.example.flexiptv.ui.navigation.NavigationStateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * Fields are public and final, assigned once in the constructor. The constructor does not check
   * them, so a null provider throws a NullPointerException only when get() reaches it.
   */
  public final Provider<Context> contextProvider;

  /**
   * The SavedStateHandle is handed through unchanged, so what it holds depends entirely on what
   * the surrounding component binds for this provider.
   */
  public final Provider<SavedStateHandle> stateHandleProvider;

  public final Provider<ChannelDao> channelDaoProvider;

  public final Provider<HistoryDao> historyDaoProvider;

  public final Provider<ChannelRepository> channelRepositoryProvider;

  public final Provider<PlaylistRepository> playlistRepositoryProvider;

  public final Provider<MacAddressService> macAddressServiceProvider;

  public final Provider<OpenSubtitlesApiService> openSubtitlesApiServiceProvider;

  public final Provider<NavigationStateManager> navigationStateManagerProvider;

  /**
   * playerProvider.get() is called last, after the nine other providers have returned. If any
   * earlier provider throws, no Player is ever requested.
   */
  public final Provider<Player> playerProvider;

  public PlayerViewModel_Factory(Provider<Context> contextProvider,
      Provider<SavedStateHandle> stateHandleProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<HistoryDao> historyDaoProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<MacAddressService> macAddressServiceProvider,
      Provider<OpenSubtitlesApiService> openSubtitlesApiServiceProvider,
      Provider<NavigationStateManager> navigationStateManagerProvider,
      Provider<Player> playerProvider) {
    this.contextProvider = contextProvider;
    this.stateHandleProvider = stateHandleProvider;
    this.channelDaoProvider = channelDaoProvider;
    this.historyDaoProvider = historyDaoProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.playlistRepositoryProvider = playlistRepositoryProvider;
    this.macAddressServiceProvider = macAddressServiceProvider;
    this.openSubtitlesApiServiceProvider = openSubtitlesApiServiceProvider;
    this.navigationStateManagerProvider = navigationStateManagerProvider;
    this.playerProvider = playerProvider;
  }

  @Override
  public PlayerViewModel get() {
    // Arguments are evaluated left to right, matching the constructor's parameter order. All ten
    // parameter types differ, so any reordering between this call, newInstance and the constructor
    // is a compile error rather than a silent swap.
    return newInstance(contextProvider.get(), stateHandleProvider.get(), channelDaoProvider.get(), historyDaoProvider.get(), channelRepositoryProvider.get(), playlistRepositoryProvider.get(), macAddressServiceProvider.get(), openSubtitlesApiServiceProvider.get(), navigationStateManagerProvider.get(), playerProvider.get());
  }

  /**
   * A plain static wrapper over the constructor with no validation or caching. Two calls give two
   * independent factories.
   */
  public static PlayerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SavedStateHandle> stateHandleProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<HistoryDao> historyDaoProvider,
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<MacAddressService> macAddressServiceProvider,
      Provider<OpenSubtitlesApiService> openSubtitlesApiServiceProvider,
      Provider<NavigationStateManager> navigationStateManagerProvider,
      Provider<Player> playerProvider) {
    return new PlayerViewModel_Factory(contextProvider, stateHandleProvider, channelDaoProvider, historyDaoProvider, channelRepositoryProvider, playlistRepositoryProvider, macAddressServiceProvider, openSubtitlesApiServiceProvider, navigationStateManagerProvider, playerProvider);
  }

  public static PlayerViewModel newInstance(Context context, SavedStateHandle stateHandle,
      ChannelDao channelDao, HistoryDao historyDao, ChannelRepository channelRepository,
      PlaylistRepository playlistRepository, MacAddressService macAddressService,
      OpenSubtitlesApiService openSubtitlesApiService,
      NavigationStateManager navigationStateManager, Player player) {
    return new PlayerViewModel(context, stateHandle, channelDao, historyDao, channelRepository, playlistRepository, macAddressService, openSubtitlesApiService, navigationStateManager, player);
  }
}
