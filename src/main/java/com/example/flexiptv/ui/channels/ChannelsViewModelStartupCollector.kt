package com.example.flexiptv.ui.channels

import kotlinx.coroutines.flow.FlowCollector

internal class ChannelsViewModelStartupCollector(
    private val viewModel: ChannelsViewModel,
) : FlowCollector<Long?> {
    // A change of the active playlist invalidates every loaded group.
    override suspend fun emit(
        value: Long?,
    ) {
        // The id is ignored, and the first emission also clears, so startup begins with no loaded
        // groups.
        viewModel._loadedGroups.value = emptySet()
    }
}
