package com.example.flexiptv.ui.vod

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.navigation.NavigationStateManager

/**
 * Finds the group index matching the remembered VOD selection and stores it
 * in [groupIndex].
 *
 * Checks for the Favorites and All Movies entries and exact name matches first;
 * falls back to groups whose name is contained in the remembered group name.
 */
fun restoreVodGroup(
    manager: NavigationStateManager,
    groups: List<PlaylistGroup>,
    groupIndex: MutableState<Int>,
) {
    val selection = manager.getVODSelection()
    val rememberedGroup = selection.second
    // Without a remembered channel there is nothing to restore, so the group index stays as it is.
    val rememberedChannel = selection.third ?: return

    if (groups.isEmpty()) return

    Log.d(
        "VODScreen",
        "Attempting to restore: group=$rememberedGroup, channel=${rememberedChannel.name}",
    )

    // Favorites maps to 0 and All Movies to 1; otherwise match by exact name, then by containment.
    val groupIdx = if (rememberedGroup == "\u2b50 VOD Favorites") {
        0
    } else if (rememberedGroup == "\ud83c\udfac All Movies") {
        1
    } else {
        // Exact matches win over containment: a remembered "Action HD" picks a group "Action HD"
        // before a group "Action".
        groups.indexOfFirst { it.name == rememberedGroup }
            .let { exact ->
                if (exact >= 0) {
                    exact
                } else {
                    groups.indexOfFirst { group ->
                        group.name == rememberedGroup ||
                            (rememberedGroup != null && rememberedGroup.contains(group.name))
                    }
                }
            }
    }

    // The fixed indices 0 and 1 are also checked here, so a shorter list leaves the index
    // unchanged, as does -1 from a failed search.
    if (groupIdx !in groups.indices) {
        Log.d(
            "VODScreen",
            "Group not found: $rememberedGroup, available groups: ${groups.map { it.name }}",
        )
        return
    }

    groupIndex.value = groupIdx
    Log.d("VODScreen", "Restored group selection: $groupIdx -> ${groups[groupIdx].name}")
}
