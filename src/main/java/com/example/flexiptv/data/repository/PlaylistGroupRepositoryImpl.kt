/*
 * Serves a playlist's groups and channels by reading Room-backed flows and, on request,
 * downloading an M3U source, parsing it and storing the result. The load methods run in
 * GlobalScope coroutines and report back through an onResult callback, which is invoked on the
 * coroutine's background thread rather than the caller's. Groups and channels are each cached per
 * playlist: a non-empty cache short-circuits the download. A successful group load that parses at
 * least one group also starts a full channel load. Each load that downloads fetches the M3U again,
 * so one group load can fetch the same URL twice.
 */
package com.example.flexiptv.data.repository

import android.util.Log
import com.example.flexiptv.data.M3UIndexParser
import com.example.flexiptv.data.local.room.ChannelDao
import com.example.flexiptv.data.local.room.PlaylistGroupDao
import com.example.flexiptv.data.local.room.PlaylistGroupEntity
import com.example.flexiptv.data.local.room.toDomain
import com.example.flexiptv.data.remote.M3uRemoteDataSource
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.domain.repository.PlaylistGroupRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Implementation of PlaylistGroupRepository
 */
class PlaylistGroupRepositoryImpl(
    private val playlistGroupDao: PlaylistGroupDao,
    private val channelDao: ChannelDao,
    private val m3uRemoteDataSource: M3uRemoteDataSource,
    private val m3uIndexParser: M3UIndexParser
) : PlaylistGroupRepository {

    /**
     * Maps each Room emission to domain objects, so observers see a new list whenever the stored
     * groups for this playlist change.
     */
    override fun getGroupsForPlaylist(playlistId: Long): Flow<List<PlaylistGroup>> {
        return playlistGroupDao.getGroupsForPlaylist(playlistId).map { entities ->
            entities.map { it.toDomain() }
        }
    }

    /**
     * Reads only what has already been stored; it never triggers a download, so it emits an empty
     * list until loadAllChannelsFromM3U has cached channels.
     */
    override fun getCachedChannelsForGroup(
        playlistId: Long,
        groupName: String
    ): Flow<List<Channel>> {
        return channelDao.getChannelsForGroup(playlistId, groupName)
    }

    override fun loadGroupsFromM3U(
        playlistId: Long,
        m3uUrl: String,
        onResult: (Result<Unit>) -> Unit
    ) {
        Log.d(TAG, "Loading groups for playlist $playlistId from $m3uUrl")
        
        // Runs detached from any caller lifecycle, and the method returns before any work is done;
        // results arrive only through onResult.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Check if groups are already cached
                val cachedGroups = playlistGroupDao.getGroupsForPlaylistOnce(playlistId)
                // Any existing group for the playlist counts as a full cache: no refresh happens
                // and no channel load is started on this path.
                if (cachedGroups.isNotEmpty()) {
                    Log.d(TAG, "Using cached groups: ${cachedGroups.size}")
                    onResult(Result.success(Unit))
                    return@launch
                }
                
                // Download M3U file
                val m3uContent = m3uRemoteDataSource.getM3uSource(m3uUrl)
                if (m3uContent == null) {
                    Log.e(TAG, "Failed to download M3U from $m3uUrl")
                    onResult(Result.failure(Exception("Failed to download M3U file")))
                    return@launch
                }
                
                Log.d(TAG, "Successfully downloaded M3U, parsing groups...")
                
                // Parse groups
                val groups = mutableListOf<PlaylistGroup>()
                // Gathers every batch the parser emits into one list before anything is written,
                // so the insert happens once with all groups.
                m3uIndexParser.parseGroups(m3uContent).collect { groupBatch ->
                    groups.addAll(groupBatch)
                }
                
                // Cache groups
                if (groups.isNotEmpty()) {
                    // The id joins playlist id and group name, e.g. playlist 5 and group "News"
                    // give "5_News", so two groups with the same name in one playlist share one
                    // id.
                    val groupEntities = groups.map { group ->
                        PlaylistGroupEntity(
                            id = "${playlistId}_${group.name}",
                            playlistId = playlistId,
                            name = group.name,
                            channelCount = group.channelCount,
                            isVOD = group.isVOD
                        )
                    }
                    playlistGroupDao.insertGroups(groupEntities)
                    
                    Log.d(TAG, "Cached ${groups.size} groups for playlist $playlistId")
                    
                    // Load all channels immediately after groups are loaded
                    Log.d(TAG, "Loading all channels after groups loaded...")
                    // Starts its own coroutine and is not awaited; onResult below reports success
                    // before channels are parsed, and channel failures are only logged.
                    loadAllChannelsFromM3U(playlistId, m3uUrl) { channelResult ->
                        if (channelResult.isSuccess) {
                            Log.d(TAG, "All channels loaded successfully")
                        } else {
                            Log.w(TAG, "Failed to load all channels: ${channelResult.exceptionOrNull()}")
                        }
                    }
                }
                
                // Also reached when parsing yields no groups, so success can mean nothing was
                // cached and the next call will download again.
                onResult(Result.success(Unit))
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load groups", e)
                onResult(Result.failure(e))
            }
        }
    }
    
    override fun loadAllChannelsFromM3U(
        playlistId: Long,
        m3uUrl: String,
        onResult: (Result<Unit>) -> Unit
    ) {
        Log.d(TAG, "Loading ALL channels for playlist $playlistId from $m3uUrl")
        
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Check if channels are already cached
                val cachedCount = channelDao.countChannelsForPlaylist(playlistId)
                // Any stored channel for the playlist skips the download, so channels are fetched
                // at most once until they are removed through other code.
                if (cachedCount > 0) {
                    Log.d(TAG, "Using cached channels: $cachedCount")
                    onResult(Result.success(Unit))
                    return@launch
                }
                
                // Download M3U file
                val m3uContent = m3uRemoteDataSource.getM3uSource(m3uUrl)
                if (m3uContent == null) {
                    Log.e(TAG, "Failed to download M3U for all channels")
                    onResult(Result.failure(Exception("Failed to download M3U file")))
                    return@launch
                }
                
                Log.d(TAG, "Successfully downloaded M3U, parsing all channels...")
                
                // Parse ALL channels from the M3U file
                val allChannels = mutableListOf<Channel>()
                // Batches are accumulated in memory, so the whole playlist's channels are held at
                // once before the single write.
                m3uIndexParser.parseAllChannels(m3uContent, playlistId).collect { channelBatch ->
                    allChannels.addAll(channelBatch)
                    Log.d(TAG, "Parsed ${channelBatch.size} channels, total: ${allChannels.size}")
                }
                
                // Cache all channels
                if (allChannels.isNotEmpty()) {
                    // Skipped when nothing was parsed, leaving the table untouched while still
                    // reporting success.
                    channelDao.refreshChannelsForPlaylist(playlistId, allChannels)
                    Log.d(TAG, "Cached ${allChannels.size} channels for playlist $playlistId")
                }
                
                onResult(Result.success(Unit))
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load all channels", e)
                onResult(Result.failure(e))
            }
        }
    }

    /**
     * Always downloads and parses the M3U; it neither consults nor fills the channel cache, and
     * returns the channels only through onResult.
     */
    override fun loadChannelsForGroup(
        playlistId: Long,
        groupName: String,
        m3uUrl: String,
        onResult: (Result<List<Channel>>) -> Unit
    ) {
        // No dispatcher is given, so this runs on Dispatchers.Default, unlike the other loaders,
        // which use Dispatchers.IO.
        GlobalScope.launch {
            try {
                Log.d(TAG, "Loading channels for group '$groupName'")
                
                // Download M3U file
                val m3uContent = m3uRemoteDataSource.getM3uSource(m3uUrl)
                if (m3uContent == null) {
                    Log.e(TAG, "Failed to download M3U for group '$groupName'")
                    onResult(Result.failure(Exception("Failed to download M3U file")))
                    return@launch
                }
                
                // Parse channels for this group
                val channels = mutableListOf<Channel>()
                m3uIndexParser.parseChannelsForGroup(m3uContent, groupName, playlistId)
                    .collect { channelBatch ->
                        channels.addAll(channelBatch)
                        Log.d(TAG, "Loaded ${channelBatch.size} channels for group '$groupName'")
                    }
                
                Log.d(TAG, "Successfully loaded ${channels.size} channels for group '$groupName'")
                // A group with no matching entries yields success with an empty list, not a
                // failure.
                onResult(Result.success(channels))
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load channels for group '$groupName'", e)
                onResult(Result.failure(e))
            }
        }
    }

    /**
     * Unlike the loaders, this suspends until the delete finishes, so callers can sequence work
     * after it.
     */
    override suspend fun deleteGroupsByPlaylistId(playlistId: Long) {
        withContext(Dispatchers.IO) {
            // Removes group rows only; channelDao is not called here, so channels cached for the
            // playlist stay stored.
            playlistGroupDao.deleteGroupsByPlaylistId(playlistId)
            Log.d(TAG, "Deleted all groups for playlist $playlistId")
        }
    }

    companion object {
        private const val TAG = "PlaylistGroupRepository"
    }
}
