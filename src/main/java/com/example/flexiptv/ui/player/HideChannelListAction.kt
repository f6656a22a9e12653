/*
 * Closes the channel list overlay by writing false to the shared Compose state flag.
 */
package com.example.flexiptv.ui.player

/** Hide channel list overlay. */
internal class HideChannelListAction(
    private val showChannelList: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showChannelList.value = false
    }
}
