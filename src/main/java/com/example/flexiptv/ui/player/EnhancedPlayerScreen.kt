/*
 * Shows a full-screen player for live TV, VOD and series around the player held by
 * PlayerViewModel, and drives it from remote keys and taps. Key presses on the focused root Box
 * show or hide the overlay controls, play or pause, seek in VOD, and move through a live TV
 * channel side list. Timers hide the controls after 5 s and the list after 3 s without navigation
 * keys. Scroll effects keep the selected row in view. Choosing a subtitle, in the controls or the
 * dialog, downloads its text through the view model. applyDownloadedSubtitle then reattaches the
 * item with that SRT file. Back stores the current channel's index and group in
 * NavigationStateManager before onBackPressed runs.
 */
package com.example.flexiptv.ui.player

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import com.example.flexiptv.data.network.SubtitleInfo
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.ui.navigation.NavigationStateManager
import java.io.File

// Writes the downloaded subtitle text to a cache file and attaches it to the current media item
internal fun applyDownloadedSubtitle(
    context: Context,
    player: Player,
    state: MutableState<*>,
    subtitle: SubtitleInfo,
    subtitleText: String
) {
    // Any exception, from writing the file to the cast or the track selector, ends here and is
    // only logged, so the user sees no error message.
    try {
        // createTempFile puts a unique part between the prefix and suffix, so each applied
        // subtitle gets its own file in the cache directory instead of overwriting an earlier one.
        val file = File.createTempFile("subtitle", ".srt", context.cacheDir)
        file.writeText(subtitleText)
        // "und" is the standard code for an undetermined language. It works together with
        // setSelectUndeterminedTextLanguage below, so the track can still be picked.
        val language = subtitle.language ?: "und"
        val currentMediaItem = player.currentMediaItem
        // With no current item there is nothing to reattach the subtitle to: the written file goes
        // unused and nothing is logged.
        if (currentMediaItem != null) {
            // buildUpon keeps the playing item's URI and settings. setSubtitleConfigurations
            // replaces any side-loaded subtitle list with this one SRT entry, so choosing again
            // swaps the subtitle rather than adding a second one.
            val mediaItem = currentMediaItem.buildUpon()
                .setSubtitleConfigurations(
                    listOf(
                        MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(file))
                            .setMimeType("application/x-subrip")
                            .setLanguage(language)
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build()
                    )
                )
                .build()

            // Keep the playback position and play state across the media item swap
            val position = player.currentPosition
            val playWhenReady = player.playWhenReady
            // setMediaItem resets the position by default, which is why position and playWhenReady
            // are read first. For example, an item at 754,000 ms resumes from 754,000 ms after the
            // swap.
            player.setMediaItem(mediaItem)
            player.seekTo(position)
            // prepare starts loading the rebuilt item. The restored playWhenReady then decides
            // whether it plays at once or stays paused as before.
            player.prepare()
            player.playWhenReady = playWhenReady

            // A side-loaded track is only shown if text track selection lets it through. These
            // settings prefer the subtitle's language, accept undetermined-language tracks, and
            // clear the disabled selection flags to 0 so no text track is excluded by its flags.
            val trackSelector = (player as ExoPlayer).trackSelector
            // The is-check also skips a null or non-default selector, and the current parameters
            // then stay as they were.
            if (trackSelector is DefaultTrackSelector) {
                val builder = trackSelector.parameters.buildUpon()
                builder.setPreferredTextLanguage(language)
                builder.setSelectUndeterminedTextLanguage(true)
                builder.setDisabledTextTrackSelectionFlags(0)
                trackSelector.setParameters(builder.build())
            }

            (state.value as? PlayerView)?.subtitleView?.visibility = android.view.View.VISIBLE
            Log.d("EnhancedPlayerScreen", "Applied subtitle: ${subtitle.filename} ($language)")
        }
    } catch (e: Exception) {
        Log.e("EnhancedPlayerScreen", "Error applying subtitle", e)
    }
}

/**
 * The screen entry point. It reads player, channel, position and subtitle data as view-model flows
 * and keeps UI-only flags in remembered state. The caller's onBackPressed runs last inside
 * BackHandler, after the navigation selection for the current channel has been saved.
 */
@OptIn(UnstableApi::class)
@Composable
fun EnhancedPlayerScreen(
    navigationStateManager: NavigationStateManager,
    viewModel: PlayerViewModel = hiltViewModel(),
    onBackPressed: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps the first player instance across recompositions. That same object goes to
    // PlayerView and to applyDownloadedSubtitle.
    val player = remember { viewModel.player }

    // Each collectAsState turns a view-model flow into Compose state. Changes recompose the
    // screen, and the key handler and effects read these values.
    val currentChannel by viewModel.currentChannel.collectAsState()
    val isPlaying by viewModel.isPlaying.collectAsState()
    val currentPosition by viewModel.currentPosition.collectAsState()
    val duration by viewModel.duration.collectAsState()
    val bufferedPosition by viewModel.bufferedPosition.collectAsState()

    // Subtitle related states
    val availableSubtitles by viewModel.availableSubtitles.collectAsState()
    val currentSubtitle by viewModel.currentSubtitle.collectAsState()
    val isLoadingSubtitles by viewModel.isLoadingSubtitles.collectAsState()

    // Controls start hidden, so the first Enter reveals them instead of toggling playback.
    var showControls by remember { mutableStateOf(false) }
    // This requester is only passed to PlayerControls as centerPlayButtonRequester. The root Box
    // uses mainFocusRequester.
    val focusRequester = remember { FocusRequester() }
    var showSubtitleDialog by remember { mutableStateOf(false) }

    // Channel list state - only for Live TV
    val showChannelListState = remember { mutableStateOf(false) }
    // The state object is kept next to the delegate so it can be handed whole to
    // ChannelClickAction, while the code here reads and writes it as a plain var.
    var showChannelList by showChannelListState
    // Starts null and is filled by the AndroidView factory. applyDownloadedSubtitle receives this
    // state and skips the visibility step while the value is not a PlayerView.
    val playerViewState = remember { mutableStateOf<PlayerView?>(null) }
    var playerView by playerViewState

    // Separate focus requesters for different UI elements
    val mainFocusRequester = remember { FocusRequester() }
    // The channel list panel registers this requester, and the open-list effect requests focus on
    // it.
    val channelListFocusRequester = remember { FocusRequester() }

    // Positions in this list are what selectedIndex, setLiveTVSelection and BackHandler treat as
    // channel indices.
    val channelList by viewModel.channelList.collectAsState()
    val launchSourceGroup by viewModel.launchSourceGroup.collectAsState()
    // A position in channelList, not a channel id. It starts at 0 and is moved to the playing
    // channel when the list opens. Enter reads it with getOrNull, so an index past the end of a
    // shrunken list selects nothing.
    val selectedIndexState = remember { mutableStateOf(0) }
    var selectedIndex by selectedIndexState
    // Shared by the side panel's LazyColumn and both scroll effects below.
    val listState = rememberLazyListState()
    // Track last key interaction time for auto-hide
    val lastKeyInteractionState = remember { mutableStateOf(0L) }
    // The hide loop compares against this value. Every navigation key in the open list refreshes
    // it.
    var lastKeyInteractionTime by lastKeyInteractionState

    // Auto-hide controls after 5 seconds
    LaunchedEffect(showControls, showSubtitleDialog) {
        // The effect is keyed on both flags, so any change cancels the pending delay. Enter or
        // seeking while the controls are already visible does not extend the 5 s, because
        // showControls stays true. Opening the dialog cancels the hide.
        if (showControls && !showSubtitleDialog) {
            kotlinx.coroutines.delay(5000)
            if (!showSubtitleDialog) {
                showControls = false
            }
        }
    }

    // Auto-hide the channel list after 3 seconds without key input
    LaunchedEffect(showChannelList) {
        // Closing the list relaunches the effect with false, which cancels a running loop by
        // coroutine cancellation.
        if (!showChannelList) return@LaunchedEffect
        // Stamping the time on opening makes the 3 s count from the opening, not from an older key
        // press.
        lastKeyInteractionTime = System.currentTimeMillis()
        // Polling every 100 ms, instead of one long delay, lets key presses push the deadline
        // back. For example, a key at 2.5 s after opening moves the hide to about 5.5 s. Hiding
        // can lag up to 100 ms past the limit.
        while (showChannelList) {
            kotlinx.coroutines.delay(100)
            val elapsed = System.currentTimeMillis() - lastKeyInteractionTime
            if (elapsed >= 3000) {
                android.util.Log.d("EnhancedPlayerScreen", "🎯 Auto-hiding channel list after 3 seconds of inactivity")
                showChannelList = false
                break
            }
        }
    }

    // Auto-focus on currently watching channel when channel list opens
    LaunchedEffect(showChannelList, channelList, currentChannel) {
        // The effect re-runs when the list opens, when channelList changes, or when the playing
        // channel changes. Each of these re-centres on the playing channel while the list is
        // shown.
        if (showChannelList && channelList.isNotEmpty() && currentChannel != null) {
            try {
                // Ensure the channel list container has focus first
                channelListFocusRequester.requestFocus()

                // Allow UI to settle
                kotlinx.coroutines.delay(300)

                // Ensure selectedIndex points to currentChannel
                val index = channelList.indexOfFirst { it.id == currentChannel?.id }
                // If the playing channel is not in the list, selectedIndex keeps its previous
                // value and the scroll centres that row instead.
                if (index >= 0) {
                    selectedIndex = index
                }

                // Center on the selected item
                // A negative offset pushes the item down from the top. For example, a 1000 px
                // viewport gives -500, so the item starts at the middle. The 300 ms delay above
                // lets the viewport be measured first.
                val offset = -((listState.layoutInfo.viewportEndOffset - listState.layoutInfo.viewportStartOffset) / 2)
                // scrollToItem jumps without animation. It also changes no selection state, so the
                // selectedIndex effect is not triggered by this scroll.
                listState.scrollToItem(selectedIndex, scrollOffset = offset)

            } catch (e: Exception) {
                android.util.Log.w("EnhancedPlayerScreen", "Failed to focus on current channel", e)
            }
        }
    }

    // Auto-scroll when selectedIndex changes (during manual navigation)
    LaunchedEffect(selectedIndex) {
        // Runs on every selectedIndex change, including the one set by the open effect. layoutInfo
        // comes from the last layout pass, so the visible range is the one before this change
        // takes effect.
        if (showChannelList && channelList.isNotEmpty()) {
            try {
                // Get the actual visible items
                val layoutInfo = listState.layoutInfo
                val visibleItems = layoutInfo.visibleItemsInfo

                if (visibleItems.isNotEmpty()) {
                    val firstVisibleIndex = visibleItems.first().index
                    val lastVisibleIndex = visibleItems.last().index

                    // Only scroll if the selected item is not visible
                    if (selectedIndex < firstVisibleIndex || selectedIndex > lastVisibleIndex) {
                        // Calculate item height from actual visible items
                        val itemHeight = if (visibleItems.size > 1) {
                            // The gap between the first two visible rows, so any spacing between
                            // items is included. For example, offsets 0 and 72 give 72. With one
                            // visible row, that row's own size is used.
                            visibleItems[1].offset - visibleItems[0].offset
                        } else {
                            visibleItems.first().size
                        }

                        // Calculate how many items can fit in viewport
                        val viewportHeight = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
                        // For example, a 720 px viewport with 72 px rows gives 10 rows, and
                        // centeringOffset is 5 × 72 = 360. coerceAtLeast(1) stops a viewport
                        // shorter than one row from giving 0 rows. A zero item height would throw
                        // here and lead to the fallback scroll.
                        val itemsInViewport = (viewportHeight / itemHeight).coerceAtLeast(1)
                        val centeringOffset = (itemsInViewport / 2) * itemHeight

                        // A wrap from the last channel to index 0 takes this branch too, since 0
                        // lies above the visible range.
                        if (selectedIndex < firstVisibleIndex) {
                            // Scrolling up - position selected item near top
                            listState.scrollToItem(selectedIndex, -itemHeight)
                        } else {
                            // Scrolling down - position selected item near bottom
                            val targetIndex = (selectedIndex - itemsInViewport + 2).coerceAtLeast(0)
                            listState.scrollToItem(targetIndex, -centeringOffset / 2)
                        }
                    }
                } else {
                    // Fallback to center if no visible items
                    listState.scrollToItem(selectedIndex, -200)
                }
            } catch (e: Exception) {
                // Fallback scrolling if item height detection fails
                try {
                    listState.scrollToItem(selectedIndex, -100)
                } catch (fallbackException: Exception) {
                    android.util.Log.w("EnhancedPlayerScreen", "Both precise and fallback scrolling failed for index $selectedIndex", fallbackException)
                }
            }
        }
    }

    LaunchedEffect(Unit) {
        // Unit as the key runs this once per entry into composition. It gives the root Box focus
        // so its onKeyEvent receives remote keys from the start.
        mainFocusRequester.requestFocus()
    }

    // Search subtitles when the channel changes (VOD only)
    LaunchedEffect(currentChannel) {
        // Keyed on the channel value, so each channel switch triggers one search. It is skipped
        // while isVodContent() returns false.
        currentChannel?.let { channel ->
            if (viewModel.isVodContent()) {
                android.util.Log.d("EnhancedPlayerScreen", "Channel changed to ${channel.name}, searching subtitles")
                viewModel.searchSubtitlesForCurrentChannel()
            }
        }
    }

    // Returning true from onKeyEvent consumes a key. Returning false lets it travel on, for
    // example Back when the channel list is closed. Because the channel panel is a child of this
    // Box, keys pressed while the panel has focus still reach this handler.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(mainFocusRequester)
            .focusable()
            .onKeyEvent { keyEvent ->
                android.util.Log.d("EnhancedPlayerScreen", "KeyEvent received - Type: ${keyEvent.type}, Key: ${keyEvent.key}")
                // Only KeyDown acts. KeyUp returns false, so each press is handled once, while a
                // held key's repeated KeyDown events repeat the action.
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (keyEvent.key) {
                        // ENTER - Show controls (if hidden) else Play/Pause; switches channel while the list is open
                        Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> {
                            // Enter has three outcomes. With the list closed and the controls
                            // hidden, it shows the controls. With the list closed and the controls
                            // shown, it toggles playback. With the list open, it plays the
                            // selected row.
                            if (!showChannelList) {
                                if (!showControls) {
                                    // First ENTER - Show controls
                                    showControls = true
                                } else {
                                    // Second ENTER - Toggle Play/Pause
                                    viewModel.togglePlayPause()
                                    // For VOD the controls hide right after the toggle. For live
                                    // TV they stay until the 5 s timer hides them.
                                    if (viewModel.isVodContent()) showControls = false
                                }
                                true
                            } else if (channelList.isNotEmpty()) {
                                // Switch to the selected channel
                                val selectedChannel = channelList.getOrNull(selectedIndex)
                                selectedChannel?.let { channel ->
                                    android.util.Log.d("EnhancedPlayerScreen", "▶️ ENTER: Switching to channel: ${channel.name}")
                                    viewModel.playChannel(channel)
                                    // The selection is recorded so the browsing screen can restore
                                    // the same row and group. The group falls back to the
                                    // channel's own group when there is no launch group.
                                    navigationStateManager.setLiveTVSelection(selectedIndex, launchSourceGroup ?: channel.group, channel)
                                    showChannelList = false
                                }
                                // Consumed even when getOrNull finds no channel. With the list
                                // open but empty, the key is not consumed.
                                true
                            } else false
                        }
                        // UP arrow - only for Live TV channel list
                        Key.DirectionUp -> {
                            // Reads the flow's current value directly. Up and Down return false
                            // unless a live TV channel is playing, so VOD, series and no channel
                            // leave the key unconsumed.
                            val canToggleChannelList = viewModel.currentChannel.value?.type == ChannelType.LIVE_TV
                            if (canToggleChannelList) {
                                if (!showChannelList) {
                                    // Open channel list and focus the selected channel through LaunchedEffect
                                    showChannelList = true
                                    android.util.Log.d("EnhancedPlayerScreen", "📱 Opening channel list - will focus on current channel")
                                    true
                                } else {
                                    // Navigate channel list up
                                    lastKeyInteractionTime = System.currentTimeMillis()
                                    if (channelList.isNotEmpty()) {
                                        val newIndex = if (selectedIndex > 0) {
                                            selectedIndex - 1
                                        } else {
                                            // For example, Up at index 0 of 50 channels moves to
                                            // 49.
                                            channelList.size - 1 // Circular navigation
                                        }
                                        selectedIndex = newIndex
                                        android.util.Log.d("EnhancedPlayerScreen", "⬆️ UP: Moving selection from index $selectedIndex to ${newIndex}")
                                    }
                                    true
                                }
                            } else false
                        }
                        // DOWN arrow - only for Live TV channel list
                        Key.DirectionDown -> {
                            val canToggleChannelList = viewModel.currentChannel.value?.type == ChannelType.LIVE_TV
                            if (canToggleChannelList) {
                                if (showChannelList) {
                                    // Navigate channel list down
                                    lastKeyInteractionTime = System.currentTimeMillis()
                                    if (channelList.isNotEmpty()) {
                                        // For example, Down at index 49 of 50 channels wraps to 0.
                                        val newIndex = if (selectedIndex < channelList.size - 1) {
                                            selectedIndex + 1
                                        } else {
                                            0 // Circular navigation
                                        }
                                        selectedIndex = newIndex
                                        android.util.Log.d("EnhancedPlayerScreen", "⬇️ DOWN: Moving selection from index $selectedIndex to ${newIndex}")
                                    }
                                    true
                                } else {
                                    // With the list closed, Down only writes the flag that is
                                    // already false and leaves the key unconsumed.
                                    showChannelList = false
                                    false
                                }
                            } else false
                        }
                        // LEFT/RIGHT arrows - different behavior for channel list vs main player
                        Key.DirectionLeft -> {
                            // With the list open, Left and Right page by 10 rows. In VOD they seek
                            // and reveal the controls. For live TV with the list closed they
                            // return false.
                            if (showChannelList && channelList.isNotEmpty()) {
                                // When channel list is open, use LEFT to jump 10 items up
                                lastKeyInteractionTime = System.currentTimeMillis()

                                // Paging clamps instead of wrapping, unlike Up and Down. For
                                // example, Left from index 4 goes to 0, not to the end.
                                val newIndex = (selectedIndex - 10).coerceAtLeast(0)
                                selectedIndex = newIndex
                                android.util.Log.d("EnhancedPlayerScreen", "⬅️ LEFT: Moving selection from index $selectedIndex to ${newIndex}")
                                true
                            } else if (viewModel.isVodContent()) {
                                // Main player mode - seek backward for VOD content
                                if (!showControls) showControls = true
                                // Showing the controls first lets the seek bar appear. If the
                                // controls are already shown, this does not restart their hide
                                // timer.
                                viewModel.seekBackward()
                                android.util.Log.d("EnhancedPlayerScreen", "⬅️ LEFT: Seeking backward 10 seconds for VOD")
                                true
                            } else {
                                // For IPTV, left arrow is ignored in main player mode
                                android.util.Log.d("EnhancedPlayerScreen", "⬅️ LEFT: Ignored for IPTV content in main player mode")
                                false
                            }
                        }
                        Key.DirectionRight -> {
                            if (showChannelList && channelList.isNotEmpty()) {
                                // When channel list is open, use RIGHT to jump 10 items down
                                lastKeyInteractionTime = System.currentTimeMillis()

                                // For example, Right at index 45 of 50 channels gives 55, which
                                // clamps to 49.
                                val newIndex = (selectedIndex + 10).coerceAtMost(channelList.size - 1)
                                selectedIndex = newIndex
                                android.util.Log.d("EnhancedPlayerScreen", "➡️ RIGHT: Moving selection from index $selectedIndex to ${newIndex}")
                                true
                            } else if (viewModel.isVodContent()) {
                                // Main player mode - seek forward for VOD content
                                if (!showControls) showControls = true
                                viewModel.seekForward()
                                android.util.Log.d("EnhancedPlayerScreen", "➡️ RIGHT: Seeking forward 10 seconds for VOD")
                                true
                            } else {
                                // For IPTV, right arrow is ignored in main player mode
                                android.util.Log.d("EnhancedPlayerScreen", "➡️ RIGHT: Ignored for IPTV content in main player mode")
                                false
                            }
                        }
                        // BACK closes the channel list
                        Key.Back -> {
                            // Back is consumed only while the list is open. Otherwise false leaves
                            // it to the back handling below.
                            if (showChannelList) {
                                // Close channel list
                                showChannelList = false
                                true
                            } else {
                                // Let system handle back navigation
                                false
                            }
                        }
                        else -> {
                            android.util.Log.d("EnhancedPlayerScreen", "🎯 UNHANDLED KEY: ${keyEvent.key}")
                            false
                        }
                    }
                } else {
                    false
                }
            }
    ) {
        // Before leaving, stores the playing channel's position in channelList and its group,
        // under the setter that matches its type. It also sends them to the view model.
        BackHandler(enabled = true) {
            currentChannel?.let { channel ->
                val currentIndex = channelList.indexOfFirst { it.id == channel.id }.coerceAtLeast(0)
                val groupToUse = launchSourceGroup ?: channel.group

                // Any type other than the three listed saves nothing but still goes back.
                when (channel.type) {
                    com.example.flexiptv.domain.model.ChannelType.LIVE_TV -> {
                        navigationStateManager.setLiveTVSelection(currentIndex, groupToUse, channel)
                        viewModel.setLastSelectedIndex(currentIndex, groupToUse)
                    }
                    com.example.flexiptv.domain.model.ChannelType.VOD -> {
                        navigationStateManager.setVODSelection(currentIndex, groupToUse, channel)
                        viewModel.setLastSelectedIndex(currentIndex, groupToUse)
                    }
                    com.example.flexiptv.domain.model.ChannelType.SERIES -> {
                        navigationStateManager.setSeriesSelection(currentIndex, groupToUse, channel)
                        viewModel.setLastSelectedIndex(currentIndex, groupToUse)
                    }
                    else -> {}
                }
            }

            // Execute the original back action
            onBackPressed()
        }

        // The factory runs once per view instance. The built view is kept in playerView so
        // applyDownloadedSubtitle can show its subtitleView. The player outlives the screen in the
        // view model, so the view lets go of it when it leaves composition.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    // On the left is PlayerView's own property. On the right is the remembered
                    // view-model player from the outer scope.
                    this.player = player
                    // Media3's built-in controller is turned off, so the Compose overlays in this
                    // Box are the only controls.
                    useController = false
                    layoutParams = android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    // When the view has no subtitleView, only an error is logged and the view is
                    // used without these subtitle settings.
                    subtitleView?.apply {
                        // Set subtitle style
                        setStyle(CaptionStyleCompat.DEFAULT)

                        // Configure subtitle rendering
                        setApplyEmbeddedStyles(true)
                        // Styles and font sizes embedded in the subtitle file take precedence over
                        // CaptionStyleCompat.DEFAULT where the file gives them.
                        setApplyEmbeddedFontSizes(true)

                        visibility = android.view.View.VISIBLE
                    } ?: run {
                        android.util.Log.e("EnhancedPlayerScreen", "SubtitleView null during init")
                    }
                    playerView = this
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    // A tap on the video toggles the overlays. Showing them this way starts the
                    // same 5 s hide timer as Enter.
                    showControls = !showControls
                },
            onRelease = { it.player = null }
        )

        // The top overlay and the bottom controls share showControls, so they appear and hide
        // together.
        AnimatedVisibility(
            visible = showControls,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The call returns a function that is invoked at once with this
            // AnimatedVisibilityScope. The collectAsState calls here create separate State objects
            // from the same view-model flows.
            ControlsOverlayContent(
                onBack = onBackPressed,
                channelState = viewModel.currentChannel.collectAsState(),
                navigationManager = navigationStateManager,
                viewModel = viewModel,
                sortedChannels = viewModel.channelList.collectAsState(),
                selectedGroup = viewModel.launchSourceGroup.collectAsState(),
                loadingState = viewModel.isLoadingSubtitles.collectAsState()
            )(this)
        }

        // Show different controls based on content type
        if (viewModel.isVodContent()) {
            // VOD/Series content - full controls
            AnimatedVisibility(
                visible = showControls,
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Gets the values collected at the top of the screen. onSubtitleClick starts a
                // search and opens the dialog. While the dialog is open, the auto-hide effect does
                // not hide the controls.
                PlayerControls(
                    isPlaying = isPlaying,
                    positionMs = currentPosition,
                    durationMs = duration,
                    bufferedPosition = bufferedPosition,
                    onPlayPause = { viewModel.togglePlayPause() },
                    onStop = StopPlaybackAction(viewModel),
                    onSeekTo = SeekToPositionAction(viewModel),
                    onSeekBackward = SeekBackwardAction(viewModel),
                    onSeekForward = SeekForwardAction(viewModel),
                    onSubtitleClick = {
                        viewModel.searchSubtitlesForCurrentChannel()
                        showSubtitleDialog = true
                        showControls = true
                    },
                    subtitles = availableSubtitles,
                    selectedSubtitle = currentSubtitle,
                    onSubtitleSelect = { subtitle ->
                        viewModel.selectSubtitle(subtitle)
                        if (subtitle != null) {
                            // A null choice only goes to selectSubtitle, and nothing is
                            // downloaded. The callback receives playerViewState itself, so it
                            // reads whichever PlayerView is current when the text arrives.
                            viewModel.downloadAndApplySubtitle(subtitle) { subtitleText ->
                                applyDownloadedSubtitle(context, player, playerViewState, subtitle, subtitleText)
                            }
                        }
                    },
                    centerPlayButtonRequester = focusRequester
                )
            }
        } else {
            // Live TV - basic controls only
            AnimatedVisibility(
                visible = showControls,
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Live TV gets previous, play/pause and next buttons. Previous and next switch
                // channels through the view model.
                BasicPlayerControls(
                    isPlaying = isPlaying,
                    onPlayPauseClick = { viewModel.togglePlayPause() },
                    onSettingsClick = PlayerOverlayNoOp,
                    onPreviousClick = { viewModel.playPreviousChannel() },
                    onNextClick = { viewModel.playNextChannel() }
                )
            }
        }

        // Subtitle selection dialog
        if (showSubtitleDialog) {
            // Uses the same selection and download path as PlayerControls. Picking an entry does
            // not close the dialog; only onDismiss does, and it hides the controls as well.
            SubtitleSelectionDialog(
                subtitles = availableSubtitles,
                selectedSubtitle = currentSubtitle,
                onSubtitleSelected = { subtitle ->
                    // Always update the ViewModel state, even if the subtitle hasn't changed
                    viewModel.selectSubtitle(subtitle)

                    if (subtitle != null) {
                        // Download the selected subtitle and attach it to the player
                        viewModel.downloadAndApplySubtitle(subtitle) { subtitleText ->
                            applyDownloadedSubtitle(context, player, playerViewState, subtitle, subtitleText)
                        }
                    }
                },
                onDismiss = {
                    showSubtitleDialog = false
                    showControls = false
                }
            )
        }

        // A 350 dp panel on the left edge, shown only while showChannelList is true. It fades like
        // the other overlays.
        AnimatedVisibility(
            visible = showChannelList,
            modifier = Modifier.align(Alignment.CenterStart),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // This Box holds channelListFocusRequester, which the open-list effect requests. Focus
            // moves here, and key handling stays with the root Box's onKeyEvent.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(350.dp)
                    .background(
                        color = Color.Black.copy(alpha = 0.8f),
                        shape = RoundedCornerShape(topEnd = 16.dp, bottomEnd = 16.dp)
                    )
                    .padding(16.dp)
                    .focusRequester(channelListFocusRequester)
                    .focusable()
            ) {
                Column {
                    // The title falls back from the launch group to the playing channel's group,
                    // and then to "Unknown".
                    Text(
                        text = "Channels (${launchSourceGroup ?: currentChannel?.group ?: "Unknown"})",
                        style = MaterialTheme.typography.titleMedium,
                        color = Color.White,
                        modifier = Modifier.padding(bottom = 16.dp)
                    )

                    // State objects rather than plain values are collected here because
                    // ChannelListContent takes State parameters.
                    val channelListState = viewModel.channelList.collectAsState()
                    val currentChannelState = viewModel.currentChannel.collectAsState()
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        state = listState
                    ) {
                        // The lambda ChannelListContent returns is applied to this LazyListScope.
                        // onSelect gets a channel id, and an id missing from channelList does
                        // nothing.
                        ChannelListContent(
                            channels = channelListState,
                            selectedIndex = selectedIndexState,
                            selectedChannel = currentChannelState,
                            onSelect = { id ->
                                channelList.firstOrNull { it.id == id }?.let { channel ->
                                    ChannelClickAction(channel, viewModel, lastKeyInteractionState, showChannelListState)()
                                }
                            }
                        )(this)
                    }
                }
            }
        }
    }
}

/**
 * A circular icon button. size sets the clipped, filled area, so the 56 dp play button draws a
 * larger red circle than the 40 dp default buttons.
 */
@Composable
private fun PlayerControlButton(
    onClick: () -> Unit,
    icon: ImageVector,
    size: Dp = 40.dp,
    backgroundColor: Color = Color.Transparent,
    tint: Color = Color.White
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(backgroundColor)
    ) {
        // size.value is the raw number of the Dp, for example 56f for 56.dp.
        PlayerControlButtonIcon(size.value, icon, tint)
    }
}

/**
 * Basic player controls for Live TV (previous, play/pause and next)
 */
@Composable
internal fun BasicPlayerControls(
    isPlaying: Boolean,
    onPlayPauseClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onPreviousClick: () -> Unit,
    onNextClick: () -> Unit
) {
    // Three evenly spaced buttons. While isPlaying is true the centre button shows the Clear icon,
    // otherwise PlayArrow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color.Black.copy(alpha = 0.7f),
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Previous channel
        PlayerControlButton(
            icon = Icons.Default.KeyboardArrowLeft,
            onClick = onPreviousClick
        )

        // Play/Pause
        PlayerControlButton(
            icon = if (isPlaying) Icons.Default.Clear else Icons.Default.PlayArrow,
            size = 56.dp,
            backgroundColor = Color.Red,
            onClick = onPlayPauseClick
        )

        // Next channel
        PlayerControlButton(
            icon = Icons.Default.KeyboardArrowRight,
            onClick = onNextClick
        )
    }
}

/**
 * A stateless dialog: the caller decides when it is shown, owns the selected subtitle, and closes
 * it through onDismiss.
 */
@Composable
fun SubtitleSelectionDialog(
    subtitles: List<SubtitleInfo>,
    selectedSubtitle: SubtitleInfo?,
    onSubtitleSelected: (SubtitleInfo?) -> Unit,
    onDismiss: () -> Unit
) {
    // Shared by the scroll effect and SubtitleSelectionList, so the scroll applies to the list
    // that is drawn.
    val listState = rememberLazyListState()

    // Auto-scroll to selected subtitle when dialog opens
    LaunchedEffect(selectedSubtitle, subtitles) {
        // Re-runs when the selection or the list changes, for example when search results arrive
        // after the dialog has opened.
        listState.scrollToSubtitle(selectedSubtitle, subtitles)
    }

    // The confirm button and a tap outside both call onDismiss. Choosing a subtitle leaves the
    // dialog open.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { SubtitleDismissButton(onDismiss) },
        title = { Text("Select Subtitle") },
        text = {
            SubtitleSelectionList(
                listState = listState,
                subtitles = subtitles,
                selectedSubtitle = selectedSubtitle,
                onSubtitleSelected = onSubtitleSelected
            )
        }
    )
}
