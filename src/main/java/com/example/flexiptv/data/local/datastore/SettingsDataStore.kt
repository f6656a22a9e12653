package com.example.flexiptv.data.local.datastore

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * Preferences DataStore bound to a Context.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

/**
 * Persistent key-value settings backed by Jetpack Preferences DataStore.
 */
class SettingsDataStore(@ApplicationContext private val appContext: Context) {

    // These name strings and value types are what is persisted. Renaming a key, or reusing a name
    // with another type, leaves earlier stored values unread.
    object PreferencesKeys {
        val LAST_WATCHED_CHANNEL_ID = longPreferencesKey("last_watched_channel_id")
        val ACTIVE_PLAYLIST_ID = longPreferencesKey("active_playlist_id")
        val EPG_URL = stringPreferencesKey("epg_url")
    }

    /** Stores the ID of the last channel watched. */
    suspend fun setLastWatchedChannelId(channelId: Long) {
        // edit applies the change atomically and suspends until it is written. Every flow below
        // maps the same data stream without filtering, so each one emits again after any key
        // changes.
        appContext.dataStore.edit { settings ->
            settings[PreferencesKeys.LAST_WATCHED_CHANNEL_ID] = channelId
        }
    }

    /** Flow of the last watched channel ID, null when unset. */
    val lastWatchedChannelId: Flow<Long?> = appContext.dataStore.data
            .map { preferences ->
                preferences[PreferencesKeys.LAST_WATCHED_CHANNEL_ID]
            }

    /** Stores the ID of the active playlist. */
    suspend fun setActivePlaylistId(playlistId: Long) {
        appContext.dataStore.edit { settings ->
            settings[PreferencesKeys.ACTIVE_PLAYLIST_ID] = playlistId
        }
    }

    /** Flow of the active playlist ID, null when unset. */
    val activePlaylistId: Flow<Long?> = appContext.dataStore.data
            .map { preferences ->
                preferences[PreferencesKeys.ACTIVE_PLAYLIST_ID]
            }

    /** Stores the EPG URL, or clears it when null. */
    suspend fun setEpgUrl(epgUrl: String?) {
        // Removing the key, rather than storing an empty string, makes epgUrl emit null again.
        appContext.dataStore.edit { settings ->
            if (epgUrl == null) {
                settings.remove(PreferencesKeys.EPG_URL)
            } else {
                settings[PreferencesKeys.EPG_URL] = epgUrl
            }
        }
    }

    /** Flow of the EPG URL, null when unset. */
    val epgUrl: Flow<String?> = appContext.dataStore.data
            .map { preferences ->
                preferences[PreferencesKeys.EPG_URL]
            }
}
