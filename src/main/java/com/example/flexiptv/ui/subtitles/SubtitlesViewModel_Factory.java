/*
 * Builds SubtitlesViewModel instances from an OpenSubtitlesApiService provider and a
 * PlaylistRepository provider. get() reads both, in that order, and passes them to newInstance,
 * which calls the constructor, so each get() yields a new view model.
 */
package com.example.flexiptv.ui.subtitles;

import com.example.flexiptv.data.network.OpenSubtitlesApiService;
import com.example.flexiptv.domain.repository.PlaylistRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubtitlesViewModel_Factory implements Factory<SubtitlesViewModel> {
  /**
   * Set once by the constructor and never checked for null, so a missing provider fails only when
   * get() calls it.
   */
  public final Provider<OpenSubtitlesApiService> openSubtitlesApiServiceProvider;

  public final Provider<PlaylistRepository> playlistRepositoryProvider;

  public SubtitlesViewModel_Factory(
      Provider<OpenSubtitlesApiService> openSubtitlesApiServiceProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    this.openSubtitlesApiServiceProvider = openSubtitlesApiServiceProvider;
    this.playlistRepositoryProvider = playlistRepositoryProvider;
  }

  @Override
  public SubtitlesViewModel get() {
    return newInstance(openSubtitlesApiServiceProvider.get(), playlistRepositoryProvider.get());
  }

  public static SubtitlesViewModel_Factory create(
      Provider<OpenSubtitlesApiService> openSubtitlesApiServiceProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    return new SubtitlesViewModel_Factory(openSubtitlesApiServiceProvider, playlistRepositoryProvider);
  }

  public static SubtitlesViewModel newInstance(OpenSubtitlesApiService openSubtitlesApiService,
      PlaylistRepository playlistRepository) {
    // Callable directly with existing dependencies, bypassing the providers entirely.
    return new SubtitlesViewModel(openSubtitlesApiService, playlistRepository);
  }
}
