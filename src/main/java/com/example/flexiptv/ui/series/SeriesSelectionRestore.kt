/*
 * Reapplies a saved series-screen selection to four Compose state holders. It matches the saved
 * group name and channel step by step: group by name, channel by id, series by cleaned title,
 * season by the number parsed from the channel name, and episode by id within that season. Each
 * step runs only if the one before it matched, so a miss leaves the deeper indices unchanged.
 */
package com.example.flexiptv.ui.series

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.navigation.NavigationStateManager

/**
 * Restores Series selection from NavigationStateManager.
 */
fun restoreSeriesSelection(
    navigationStateManager: NavigationStateManager,
    channels: List<Channel>,
    groups: List<PlaylistGroup>,
    seriesInfoList: List<SeriesInfo>,
    seasons: List<SeasonInfo>,
    selectedGroupIndex: MutableState<Int>,
    focusedEpisodeIndex: MutableState<Int>,
    selectedSeriesIndex: MutableState<Int>,
    selectedSeasonIndex: MutableState<Int>
) {
    val seriesSelection = navigationStateManager.getSeriesSelection()
    val selectedIndex: Int = seriesSelection.first
    val selectedGroup = seriesSelection.second
    val selectedChannel = seriesSelection.third
    // With no saved channel, or before channels and groups are loaded, no state is touched.
    if (selectedChannel == null) return
    if (channels.isEmpty() || groups.isEmpty()) return

    val groupIdx = groups.indexOfFirst { it.name == selectedGroup }
    if (groupIdx >= 0) {
        selectedGroupIndex.value = groupIdx
        Log.d("SeriesScreen", "Restored group selection: $groupIdx -> $selectedGroup")

        // Episodes are matched by id; the saved channel must still be among the channels.
        val episodeIdx = channels.indexOfFirst { it.id == selectedChannel.id }
        // This index only gates the later steps and appears in the log; the focused index comes
        // from the season's own list.
        if (episodeIdx >= 0) {
            Log.d("SeriesScreen", "Restored episode selection: $episodeIdx -> ${selectedChannel.name}")

            // The cleaned title must equal a SeriesInfo name exactly to match.
            val seriesName = cleanSeriesTitle(selectedChannel.name)
            val seriesIdx = seriesInfoList.indexOfFirst { it.name == seriesName }
            if (seriesIdx >= 0) {
                selectedSeriesIndex.value = seriesIdx

                val seasonNumber = parseSeasonNumber(selectedChannel.name)
                // Seasons are found by their number, not by their position in the list.
                val seasonIdx = seasons.indexOfFirst { it.number == seasonNumber }
                if (seasonIdx >= 0) {
                    selectedSeasonIndex.value = seasonIdx
                    // The episode index counts within the season, the list the episodes panel shows.
                    val seasonEpisodeIdx = seasons[seasonIdx].episodes.indexOfFirst { it.id == selectedChannel.id }
                    if (seasonEpisodeIdx >= 0) focusedEpisodeIndex.value = seasonEpisodeIdx
                }
            }
        }
    }
}
