/*
 * Manages IPTV playlists: it stores playlist rows, keeps the active playlist id and EPG URL in the
 * settings store, and loads channels when a playlist is added. Adding inserts the row first and
 * makes it active if it is the only one. It then either hands a URL source to the group repository
 * or streams a local file through the parser into the channel table in batches. Any exception
 * during adding is caught, the new row is undone through deletePlaylist, and the caller gets a
 * failed Result instead of a throw. Deletion removes channels, then cached groups, then the
 * playlist row, and clearing repeats this for each playlist.
 */
package com.example.flexiptv.data.repository

import android.content.Context
import android.net.Uri
import android.util.Log
import com.example.flexiptv.data.M3UParser
import com.example.flexiptv.data.local.datastore.SettingsDataStore
import com.example.flexiptv.data.local.room.ChannelDao
import com.example.flexiptv.data.local.room.PlaylistDao
import com.example.flexiptv.data.remote.M3uRemoteDataSource
import com.example.flexiptv.domain.model.Playlist
import com.example.flexiptv.domain.model.PlaylistSourceType
import com.example.flexiptv.domain.repository.PlaylistGroupRepository
import com.example.flexiptv.domain.repository.PlaylistRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source

class PlaylistRepositoryImpl(
    @param:ApplicationContext private val context: Context,
    private val playlistDao: PlaylistDao,
    private val channelDao: ChannelDao,
    remoteDataSource: M3uRemoteDataSource,
    private val m3uParser: M3UParser,
    private val settingsDataStore: SettingsDataStore,
    private val playlistGroupRepository: PlaylistGroupRepository
) : PlaylistRepository {

    override fun getPlaylists(): Flow<List<Playlist>> {
        return playlistDao.getAllPlaylists()
    }

    override fun getActivePlaylistId(): Flow<Long?> {
        return settingsDataStore.activePlaylistId
    }

    /**
     * Only writes the setting; it does not check that a playlist with this id exists.
     */
    override suspend fun setActivePlaylistId(id: Long) {
        settingsDataStore.setActivePlaylistId(id)
    }

    override fun getEpgUrl(): Flow<String?> {
        return settingsDataStore.epgUrl
    }

    override suspend fun setEpgUrl(url: String) {
        settingsDataStore.setEpgUrl(url)
    }

    override suspend fun addPlaylist(name: String, type: PlaylistSourceType, source: String): Result<Unit> = withContext(Dispatchers.IO) {
        // Declared outside the try so the catch block can find the inserted row; it stays 0 if the
        // insert throws.
        var playlistId = 0L
        try {
            Log.d("PlaylistRepository", "Adding playlist: $name, type: $type, source: $source")
            
            // 1. Playlist-una lisiya əlavə et
            val playlist = Playlist(name = name, type = type, sourceValue = source)
            playlistId = playlistDao.insertPlaylist(playlist)
            Log.d("PlaylistRepository", "Playlist inserted with ID: $playlistId")

            // 2. Əgər bu ilk playlistdirsə, onu aktiv et
            val currentPlaylists = getPlaylists().first()
            // Counts after the insert, so adding to an empty list gives size 1 and the new id
            // becomes active; with one playlist already stored the size is 2 and the active id is
            // left unchanged.
            if (currentPlaylists.size == 1) {
                setActivePlaylistId(playlistId)
                Log.d("PlaylistRepository", "Set as active playlist")
            }

            // 3. Qruplar (categories) — URL playlists üçün bir dəfə çağırılır.
            if (type != PlaylistSourceType.FILE) {
                Log.d("PlaylistRepository", "Scheduling group+channel load via index parser for URL playlist $playlistId")
                // The result only reaches this logging callback, so addPlaylist returns success
                // once loading is handed off, and a later failure there leaves the playlist row in
                // place.
                playlistGroupRepository.loadGroupsFromM3U(playlistId, source) { result ->
                    if (result.isSuccess) {
                        Log.i("PlaylistRepository", "Groups and channels load scheduled for playlist $playlistId")
                    } else {
                        Log.e("PlaylistRepository", "Failed to load groups for URL playlist: ${result.exceptionOrNull()?.message}")
                    }
                }
            } else {
                // Yerli fayl üçün birbaşa parse et və yüklə
                Log.d("PlaylistRepository", "Loading channels from file...")
                val uri = Uri.parse(source)
                // A null stream becomes an exception here so that the catch block rolls back the
                // inserted row.
                val inputStream = context.contentResolver.openInputStream(uri)
                    ?: throw NullPointerException("Failed to open input stream from URI")

                // From here on `source` names the buffered stream, not the URI string parameter.
                val source = inputStream.source().buffer()
                val channelsFlow = m3uParser.parse(source, playlistId)

                var batchCount = 0
                var totalChannels = 0

                // Axını topla və birbaşa bazaya yaz
                channelsFlow.collect { batch ->
                    if (batch.isNotEmpty()) {
                        batchCount++
                        Log.d("PlaylistRepository", "Processing batch $batchCount: ${batch.size} channels")
                        channelDao.insertChannels(batch)
                        totalChannels += batch.size
                        Log.d("PlaylistRepository", "Total channels so far: $totalChannels")
                    }
                }
                
                Log.i("PlaylistRepository", "Successfully added $totalChannels channels from file")
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("PlaylistRepository", "Error adding playlist: ${e.message}", e)
            e.printStackTrace()
            // Xəta baş verərsə, yaranan playlisti tərs sil
            val allPlaylists = playlistDao.getAllPlaylists().first()
            // Matched by the id of the row inserted above, so an older playlist with the same
            // source stays. Ids start at 1, so when the insert itself failed nothing matches.
            val failedPlaylist = allPlaylists.firstOrNull { it.id == playlistId }
            failedPlaylist?.let {
                // Removes the channels already inserted from earlier batches as well.
                deletePlaylist(it)
                Log.d("PlaylistRepository", "Cleaned up failed playlist")
            }
            Result.failure(e)
        }
    }

    /**
     * Order is channels, cached groups, then the row itself; the channel count is read only for
     * the log message.
     */
    override suspend fun deletePlaylist(playlist: Playlist) = withContext(Dispatchers.IO) {
        val channelCount = channelDao.countChannelsForPlaylist(playlist.id)
        Log.d("PlaylistRepository", "Deleting playlist ${playlist.id}: removing $channelCount channels and all groups")
        channelDao.deleteChannelsByPlaylistId(playlist.id)
        // Remove cached categories too
        playlistGroupRepository.deleteGroupsByPlaylistId(playlist.id)
        playlistDao.deletePlaylist(playlist)
    }

    /**
     * Takes one snapshot of the list and deletes each entry in turn; if a deletion throws, the
     * remaining playlists are not deleted.
     */
    override suspend fun clearAllPlaylists() = getPlaylists().first().forEach { deletePlaylist(it) }
}
