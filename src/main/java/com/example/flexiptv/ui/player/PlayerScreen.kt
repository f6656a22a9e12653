package com.example.flexiptv.ui.player

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.ui.PlayerView
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel
import kotlinx.coroutines.delay

/**
 * Player of the player/{channelId} route; the view model reads the channel id from the route.
 * Keys go to ChannelKeyHandler: OK shows the controls or plays the highlighted row, LEFT/RIGHT seek
 * 30 s while the controls are hidden, UP/DOWN open and move the channel list, BACK closes it.
 */
@Composable
fun PlayerScreen(
    onNavigateBack: () -> Unit,
    viewModel: PlayerViewModel = hiltViewModel()
) {
    val navigationStateManager = hiltViewModel<NavigationStateManagerViewModel>().navigationStateManager
    val context = LocalContext.current
    val player = remember { viewModel.player }

    val currentChannel = viewModel.currentChannel.collectAsState()
    val channels = viewModel.channelList.collectAsState()
    val selectedGroup = viewModel.launchSourceGroup.collectAsState()
    val isLoadingSubtitles = viewModel.isLoadingSubtitles.collectAsState()
    val isPlaying by viewModel.isPlaying.collectAsState()
    val subtitles by viewModel.availableSubtitles.collectAsState()
    val currentSubtitle by viewModel.currentSubtitle.collectAsState()

    val showControls = remember { mutableStateOf(false) }
    val showChannelList = remember { mutableStateOf(false) }
    val showSubtitleDialog = remember { mutableStateOf(false) }
    val selectedIndex = remember { mutableStateOf(0) }
    val lastInteraction = remember { mutableStateOf(0L) }
    val showChannelNumberInput = remember { mutableStateOf(false) }
    val swapChannel = remember { mutableStateOf<Channel?>(null) }
    val position = remember { mutableStateOf(0L) }
    val duration = remember { mutableStateOf(0L) }
    val playerView = remember { mutableStateOf<PlayerView?>(null) }
    val focusRequester = remember { FocusRequester() }
    val listFocusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()

    LaunchedEffect(player) {
        pollPlayerPosition(player, position, duration)
    }
    LaunchedEffect(showChannelList.value) {
        scrollToSelectedChannel(listFocusRequester, listState, showChannelList, channels, currentChannel, selectedIndex)
    }
    LaunchedEffect(selectedIndex.value) {
        animateToSelectedChannel(listState, showChannelList, selectedIndex, channels)
    }
    // The list hides 3 s after the last key that moved in it, the controls 5 s after showing
    LaunchedEffect(showChannelList.value, lastInteraction.value) {
        if (showChannelList.value) {
            delay(3000)
            HideChannelListAction(showChannelList)()
        }
    }
    LaunchedEffect(showControls.value, showSubtitleDialog.value) {
        if (showControls.value && !showSubtitleDialog.value) {
            delay(5000)
            showControls.value = false
        }
    }
    // With the controls and the list gone, focus returns to the root so keys reach the handler
    LaunchedEffect(showControls.value, showChannelList.value) {
        if (!showControls.value && !showChannelList.value) focusRequester.requestFocus()
    }
    DisposableEffect(Unit, PlayerDisposeEffect)

    BackHandler(onBack = BackPressAction(onNavigateBack, currentChannel, navigationStateManager, viewModel, channels, selectedGroup))

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent(
                ChannelKeyHandler(
                    navigationStateManager, viewModel, showChannelList, channels,
                    selectedIndex, selectedGroup, showControls, lastInteraction
                )
            )
    ) {
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    this.player = player
                    useController = false
                    playerView.value = this
                }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = { it.player = null }
        )

        AnimatedVisibility(
            visible = showControls.value,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            ControlsOverlayContent(
                onNavigateBack, currentChannel, navigationStateManager, viewModel,
                channels, selectedGroup, isLoadingSubtitles
            )(this)
        }

        AnimatedVisibility(
            visible = showControls.value,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            if (viewModel.isVodContent()) {
                PlayerControls(
                    isPlaying = isPlaying,
                    positionMs = position.value,
                    durationMs = duration.value,
                    onPlayPause = TogglePlayPauseAction(viewModel),
                    onStop = StopPlaybackAction(viewModel),
                    onSeekTo = SeekToPositionAction(viewModel),
                    onSeekForward = SeekForwardAction(viewModel),
                    onSeekBackward = SeekBackwardAction(viewModel),
                    onSubtitleClick = SearchSubtitlesAction(viewModel, showSubtitleDialog, showControls),
                    subtitles = subtitles,
                    selectedSubtitle = currentSubtitle,
                    onSubtitleSelect = SubtitleSelectedAction(viewModel, context, player, playerView)
                )
            } else {
                BasicPlayerControls(
                    isPlaying = isPlaying,
                    onPlayPauseClick = TogglePlayPauseAction(viewModel),
                    onSettingsClick = PlayerOverlayNoOp,
                    onPreviousClick = PlayPreviousAction(viewModel),
                    onNextClick = PlayNextAction(viewModel)
                )
            }
        }

        if (showSubtitleDialog.value) {
            SubtitleSelectionDialog(
                subtitles = subtitles,
                selectedSubtitle = currentSubtitle,
                onSubtitleSelected = SubtitleSelectedAction(viewModel, context, player, playerView),
                onDismiss = { showSubtitleDialog.value = false }
            )
        }

        AnimatedVisibility(
            visible = showChannelList.value,
            modifier = Modifier.align(Alignment.CenterStart),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(350.dp)
                    .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(topEnd = 16.dp, bottomEnd = 16.dp))
                    .padding(16.dp)
                    .focusRequester(listFocusRequester)
                    .focusable()
            ) {
                Column {
                    Text(
                        text = "Channels (${selectedGroup.value ?: currentChannel.value?.group ?: "Unknown"})",
                        style = MaterialTheme.typography.titleMedium,
                        color = Color.White,
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        state = listState,
                        content = ChannelListBuilder(channels, currentChannel, selectedIndex, viewModel, showChannelNumberInput, swapChannel)
                    )
                }
            }
        }
    }
}
