package com.example.flexiptv.domain.repository;

import com.example.flexiptv.domain.model.Playlist;
import com.example.flexiptv.domain.model.PlaylistSourceType;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Methods taking a Continuation are suspending, and their Object return may be the suspension
 * marker.
 */
public interface PlaylistRepository {
    /**
     * The method name stands as it is, suffix included, and callers must use that exact name.
     */
    Object addPlaylist_BWLJW6A(String name, PlaylistSourceType sourceType, String source, Continuation continuation);

    Object deletePlaylist(Playlist playlist, Continuation continuation);

    Flow getActivePlaylistId();

    Flow getEpgUrl();

    Flow getPlaylists();

    Object setActivePlaylistId(long id, Continuation continuation);

    Object setEpgUrl(String url, Continuation continuation);
}
