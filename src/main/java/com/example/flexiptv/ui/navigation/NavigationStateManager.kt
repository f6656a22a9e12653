/*
 * Remembers the last selected index, group name and channel, kept separately for live TV, VOD and
 * series. Each value sits in its own Compose mutable state, so a composable that reads it through
 * a getter recomposes when it changes. The set methods write all three values for a section, and
 * the update methods write only the group. The getters read one value, or all three as a Triple,
 * and clearAllSelections returns all nine to their starting values. Each of these writing methods
 * logs under the NavigationState tag.
 */
package com.example.flexiptv.ui.navigation

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.example.flexiptv.domain.model.Channel

class NavigationStateManager {
    // LiveTV memory
    private val liveTVIndex = mutableStateOf(-1)
    /**
     * -1 is both the starting index and the value clearAllSelections writes back, so a cleared
     * section reads the same as one never set; the VOD and series fields follow the same pattern.
     */
    private val liveTVGroup = mutableStateOf<String?>(null)
    private val liveTVChannel = mutableStateOf<Channel?>(null)
    
    // VOD memory
    private val vodIndex = mutableStateOf(-1)
    private val vodGroup = mutableStateOf<String?>(null)
    private val vodChannel = mutableStateOf<Channel?>(null)
    
    // Series memory
    private val seriesIndex = mutableStateOf(-1)
    private val seriesGroup = mutableStateOf<String?>(null)
    private val seriesChannel = mutableStateOf<Channel?>(null)
    
    // 1. Save selection
    fun setLiveTVSelection(index: Int, group: String?, channel: Channel?) {
        // Nothing checks that index, group and channel belong together; each is stored as given,
        // and a null channel appears as null in the log line.
        liveTVIndex.value = index
        liveTVGroup.value = group
        liveTVChannel.value = channel
        Log.d("NavigationState", "LiveTV: index=$index, group=$group, channel=${channel?.name}")
    }
    
    fun setVODSelection(index: Int, group: String?, channel: Channel?) {
        vodIndex.value = index
        vodGroup.value = group
        vodChannel.value = channel
        Log.d("NavigationState", "VOD: index=$index, group=$group, channel=${channel?.name}")
    }
    
    fun setSeriesSelection(index: Int, group: String?, channel: Channel?) {
        seriesIndex.value = index
        seriesGroup.value = group
        seriesChannel.value = channel
        Log.d("NavigationState", "Series: index=$index, group=$group, channel=${channel?.name}")
    }
    
    // 2. Update the stored group
    fun updateLiveTVSelection(channelId: Long, groupName: String) {
        // Only the group is stored; the channel id is just logged
        liveTVGroup.value = groupName
        // Index and channel keep their earlier values, so after this call getLiveTVSelection can
        // pair the new group with a channel picked under another group.
        Log.d("NavigationState", "Updated LiveTV selection: channelId=$channelId, group=$groupName")
    }
    
    /**
     * Same rule as the LiveTV update: only vodGroup changes, and channelId reaches nothing but the
     * log.
     */
    fun updateVODSelection(channelId: Long, groupName: String) {
        vodGroup.value = groupName
        Log.d("NavigationState", "Updated VOD selection: channelId=$channelId, group=$groupName")
    }
    
    fun updateSeriesSelection(channelId: Long, groupName: String) {
        seriesGroup.value = groupName
        Log.d("NavigationState", "Updated Series selection: channelId=$channelId, group=$groupName")
    }
    
    // 3. Getters
    fun getLastSelectedLiveTVChannel(): Channel? = liveTVChannel.value
    /**
     * Each getter reads .value, so a composable that calls it during composition is recomposed
     * when a set, update or clear call changes that value.
     */
    fun getLastSelectedLiveTVGroup(): String? = liveTVGroup.value
    fun getLastSelectedLiveTVIndex(): Int = liveTVIndex.value
    
    fun getLastSelectedVODChannel(): Channel? = vodChannel.value
    fun getLastSelectedVODGroup(): String? = vodGroup.value
    fun getLastSelectedVODIndex(): Int = vodIndex.value
    
    fun getLastSelectedSeriesChannel(): Channel? = seriesChannel.value
    fun getLastSelectedSeriesGroup(): String? = seriesGroup.value
    fun getLastSelectedSeriesIndex(): Int = seriesIndex.value
    
    // 4. Convenience selection getters (index, group, channel)
    fun getLiveTVSelection(): Triple<Int, String?, Channel?> {
        // The Triple holds the values read at call time, and later writes do not change it. After
        // setLiveTVSelection(3, "News", ch) it is (3, "News", ch); after clearAllSelections it is
        // (-1, null, null).
        return Triple(
            getLastSelectedLiveTVIndex(),
            getLastSelectedLiveTVGroup(),
            getLastSelectedLiveTVChannel()
        )
    }
    
    fun getVODSelection(): Triple<Int, String?, Channel?> {
        return Triple(
            getLastSelectedVODIndex(),
            getLastSelectedVODGroup(),
            getLastSelectedVODChannel()
        )
    }
    
    fun getSeriesSelection(): Triple<Int, String?, Channel?> {
        return Triple(
            getLastSelectedSeriesIndex(),
            getLastSelectedSeriesGroup(),
            getLastSelectedSeriesChannel()
        )
    }
    
    // 5. Clear all
    fun clearAllSelections() {
        // Resets all nine fields to the values they start with, then logs once.
        liveTVIndex.value = -1
        liveTVGroup.value = null
        liveTVChannel.value = null
        
        vodIndex.value = -1
        vodGroup.value = null
        vodChannel.value = null
        
        seriesIndex.value = -1
        seriesGroup.value = null
        seriesChannel.value = null
        
        Log.d("NavigationState", "All selections cleared")
    }
}
