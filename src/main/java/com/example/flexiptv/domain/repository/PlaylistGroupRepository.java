package com.example.flexiptv.domain.repository;

import Z0.c_2;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * The load methods do not suspend and return nothing; only deleteGroupsByPlaylistId suspends.
 */
public interface PlaylistGroupRepository {
    Flow getGroupsForPlaylist(long playlistId);

    Flow getCachedChannelsForGroup(long playlistId, String groupName);

    void loadAllChannelsFromM3U(long playlistId, String source, c_2 onLoaded);

    void loadChannelsForGroup(long playlistId, String source, String groupName, c_2 onLoaded);

    void loadGroupsFromM3U(long playlistId, String source, c_2 onLoaded);

    Object deleteGroupsByPlaylistId(long playlistId, Continuation continuation);
}
