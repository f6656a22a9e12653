/*
 * Click handler that calls the callback with the group captured at construction.
 */
package com.example.flexiptv.ui.main

import com.example.flexiptv.domain.model.PlaylistGroup

internal class GroupClickAction(
    private val onGroupClick: (PlaylistGroup) -> Unit,
    private val group: PlaylistGroup
) : () -> Unit {
    override operator fun invoke() {
        onGroupClick(group)
    }
}
