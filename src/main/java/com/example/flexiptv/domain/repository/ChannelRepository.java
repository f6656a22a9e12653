package com.example.flexiptv.domain.repository;

import com.example.flexiptv.domain.model.Channel;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Methods taking a Continuation are suspending, and their Object return may be the suspension
 * marker rather than a result.
 */
public interface ChannelRepository {
    Flow getFavoriteChannels();

    Flow getLastWatchedChannelId();

    Flow getChannels(long playlistId);

    /**
     * Takes no playlist id, so it is not limited to one playlist, unlike
     * deleteChannelsByPlaylistAndGroup.
     */
    Object deleteChannelsByGroup(String groupName, Continuation continuation);

    Object deleteChannelsByPlaylistAndGroup(long playlistId, String groupName, Continuation continuation);

    Object insertChannels(List<Channel> channels, Continuation continuation);

    Object isGroupCached(long playlistId, String groupName, Continuation continuation);

    Object setLastWatchedChannelId(long channelId, Continuation continuation);

    Object toggleFavoriteStatus(Channel channel, Continuation continuation);

    Object updateChannel(Channel channel, Continuation continuation);
}
