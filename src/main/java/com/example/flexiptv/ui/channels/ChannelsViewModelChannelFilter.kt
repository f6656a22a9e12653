/*
 * Chooses which channels a group view shows, then narrows them by a search text. Fixed names pick
 * the favorites list, every channel, or the VOD entries of a prefixed group. For any other group,
 * the mix of types among its members decides which type is shown. The input lists are only read,
 * never changed.
 */
package com.example.flexiptv.ui.channels

import android.util.Log
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType

internal class ChannelsViewModelChannelFilter {
    suspend operator fun invoke(
        channels: List<Channel>,
        groupName: String,
        searchQuery: String,
        favoriteChannels: List<Channel>,
    ): List<Channel> {
        // Starts as the full list, so the "ALL" branch, which changes nothing, returns every
        // channel.
        var filtered: List<Channel> = channels
        Log.d("ChannelsViewModel", "Filtering channels - Total: ${filtered.size}, Selected group: $groupName")
        when (groupName) {
            "\u2B50 Favorites" -> {
                // Favorites replace the list outright and channels is not consulted, though the
                // search below still applies.
                filtered = favoriteChannels
            }
            "ALL" -> {
            }
            else -> {
                // Members of the exact group, used only to test which types occur in it; each
                // branch below filters channels again by both group and type.
                val groupChannels = channels.filter { it.group == groupName }
                when {
                    // A group name with this prefix selects only the VOD entries of the unprefixed group.
                    groupName.startsWith("\uD83D\uDCFA ") -> {
                        val vodGroup = groupName.removePrefix("\uD83D\uDCFA ")
                        filtered = channels.filter {
                            it.group == vodGroup && it.type == ChannelType.VOD
                        }
                        Log.d("ChannelsViewModel", "Found ${filtered.size} VOD channels for group: $vodGroup")
                    }
                    // Branches are tried in order. For example, a group whose members are all
                    // SERIES yields those. A group with SERIES and LIVE_TV but no VOD matches none
                    // of the earlier cases and falls to the else branch, which keeps only its
                    // LIVE_TV entries.
                    groupChannels.any { it.type == ChannelType.SERIES } &&
                        !groupChannels.any { it.type == ChannelType.VOD } &&
                        !groupChannels.any { it.type == ChannelType.LIVE_TV } -> {
                        filtered = channels.filter {
                            it.group == groupName && it.type == ChannelType.SERIES
                        }
                        Log.d("ChannelsViewModel", "Found ${filtered.size} SERIES channels for group: $groupName (detected as SERIES group)")
                    }
                    groupChannels.any { it.type == ChannelType.VOD } &&
                        !groupChannels.any { it.type == ChannelType.LIVE_TV } &&
                        !groupChannels.any { it.type == ChannelType.SERIES } -> {
                        filtered = channels.filter {
                            it.group == groupName && it.type == ChannelType.VOD
                        }
                        Log.d("ChannelsViewModel", "Found ${filtered.size} VOD channels for group: $groupName (detected as VOD group)")
                    }
                    // A group holding both VOD and LIVE_TV shows its VOD entries instead of
                    // merging the two types.
                    groupChannels.any { it.type == ChannelType.VOD } &&
                        groupChannels.any { it.type == ChannelType.LIVE_TV } -> {
                        filtered = channels.filter {
                            it.group == groupName && it.type == ChannelType.VOD
                        }
                        if (filtered.isEmpty()) {
                            filtered = channels.filter {
                                it.group == groupName && it.type == ChannelType.LIVE_TV
                            }
                            Log.d("ChannelsViewModel", "Found ${filtered.size} Live TV channels for group: $groupName (mixed group, fallback to Live TV)")
                        } else {
                            Log.d("ChannelsViewModel", "Found ${filtered.size} VOD channels for group: $groupName (mixed group, prioritizing VOD)")
                        }
                    }
                    else -> {
                        // Default case, also taken for a group with no members, which gives an
                        // empty list.
                        filtered = channels.filter {
                            it.group == groupName && it.type == ChannelType.LIVE_TV
                        }
                        Log.d("ChannelsViewModel", "Found ${filtered.size} Live TV channels for group: $groupName")
                        // The listing of groups and types is logged only when the group matched
                        // nothing while channels exist.
                        if (filtered.isEmpty() && channels.isNotEmpty()) {
                            Log.d("ChannelsViewModel", "Available channel groups: ${channels.map { "${it.group} (${it.type})" }.distinct().joinToString()}")
                        }
                    }
                }
            }
        }
        // Search runs after group selection, so it narrows within the chosen group, and a blank or
        // whitespace-only query keeps everything. Matching is case-insensitive on name or group,
        // so "news" matches a channel named "Evening News".
        if (searchQuery.isNotBlank()) {
            filtered = filtered.filter {
                it.name.contains(searchQuery, ignoreCase = true) ||
                    it.group.contains(searchQuery, ignoreCase = true)
            }
        }
        Log.d("ChannelsViewModel", "Final channel list size: ${filtered.size}")
        return filtered
    }
}
