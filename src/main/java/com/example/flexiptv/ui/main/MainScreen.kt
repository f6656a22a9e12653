package com.example.flexiptv.ui.main

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.exoplayer.ExoPlayer
import com.example.flexiptv.data.network.EPGProgram
import com.example.flexiptv.data.network.SubtitleInfo
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.epg.EPGViewModel
import com.example.flexiptv.ui.subtitles.SubtitlesViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun GroupItem(
    group: PlaylistGroup,
    isSelected: Boolean,
    onClick: () -> Unit = GroupNoOpClickAction
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isSelected) Color(0xFFFF6B35) else Color.Transparent, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = group.name,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = "${group.channelCount}",
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 12.sp
        )
    }
}

/**
 * Channel row. isSelected marks the channel shown on the right, isFocused the row last clicked.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChannelItem(
    channel: Channel,
    isSelected: Boolean,
    isFocused: Boolean,
    onClick: () -> Unit,
    onLongPress: () -> Unit = ChannelNoOpLongClickAction
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                when {
                    isSelected -> Color(0xFFFF6B35)
                    isFocused -> Color.White.copy(alpha = 0.2f)
                    else -> Color.Transparent
                },
                RoundedCornerShape(8.dp)
            )
            .combinedClickable(onClick = onClick, onLongClick = onLongPress)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = channel.name,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        if (channel.isFavorite) {
            Icon(Icons.Filled.Star, contentDescription = "Favorite", tint = Color.Yellow, modifier = Modifier.size(16.dp))
        }
    }
}

@Composable
fun EPGProgramItem(program: EPGProgram) {
    val time = SimpleDateFormat("HH:mm", Locale.getDefault())
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(
            text = "${time.format(Date(program.startTime))} - ${time.format(Date(program.endTime))}  ${program.title}",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        if (program.description.isNotBlank()) {
            Text(
                text = program.description,
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 12.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
fun SubtitleItem(subtitle: SubtitleInfo, onDownload: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = subtitle.languageName, color = Color.White, fontSize = 14.sp)
            Text(
                text = subtitle.filename,
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        TextButton(onClick = onDownload) {
            Text("Download", color = Color(0xFFFF6B35))
        }
    }
}

/**
 * Groups and their channels side by side; the selected channel plays muted in a mini player, with
 * its guide below, or its subtitles for a movie. "Watch Fullscreen" hands the channel on.
 */
@Composable
fun MainScreen(
    onPlayChannel: (Long) -> Unit,
    onOpenSettings: () -> Unit,
    onExit: () -> Unit,
    viewModel: ChannelsViewModel = hiltViewModel(),
    epgViewModel: EPGViewModel = hiltViewModel(),
    subtitlesViewModel: SubtitlesViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val playlistGroups by viewModel.playlistGroups.collectAsState()
    val favoriteChannels by viewModel.favoriteChannels.collectAsState()
    val allChannels by viewModel.channels.collectAsState()
    val selectedGroup by viewModel.selectedGroup.collectAsState()
    val channels by viewModel.currentChannelList.collectAsState()
    val programs by epgViewModel.programs.collectAsState()
    val subtitles by subtitlesViewModel.subtitles.collectAsState()

    val selectedChannel = remember { mutableStateOf<Channel?>(null) }
    val focusedChannelId = remember { mutableStateOf<Long?>(null) }
    val groupsFocusRequester = remember { FocusRequester() }
    // The view model's two built-in choices come first, then the playlist's groups
    val groups = listOf(
        PlaylistGroup("⭐ Favorites", favoriteChannels.size, false),
        PlaylistGroup("All Channels", allChannels.size, false)
    ) + playlistGroups

    LaunchedEffect(selectedChannel.value) {
        ChannelDataLoader(selectedChannel, subtitlesViewModel, epgViewModel)()
    }
    LaunchedEffect(Unit) {
        groupsFocusRequester.requestFocus()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(colors = listOf(Color(0xFF1E3A8A), Color(0xFF1E293B))))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.6f))
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "CHANNELS",
                modifier = Modifier.weight(1f),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White
            )
            IconButton(onClick = onOpenSettings) {
                Icon(Icons.Filled.Settings, contentDescription = "Settings", tint = Color.White)
            }
            IconButton(onClick = onExit) {
                MainScreenCloseIcon()
            }
        }

        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            LazyColumn(
                modifier = Modifier
                    .width(240.dp)
                    .fillMaxHeight()
                    .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                    .padding(8.dp)
                    .focusRequester(groupsFocusRequester),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                content = GroupsLazyListBuilder(groups, selectedGroup) { group -> viewModel.selectGroup(group.name) }
            )
            LazyColumn(
                modifier = Modifier
                    .width(300.dp)
                    .fillMaxHeight()
                    .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                content = ChannelsLazyListBuilder(
                    channels,
                    selectedChannel.value,
                    focusedChannelId,
                    { channel -> selectedChannel.value = channel },
                    { channel -> viewModel.toggleFavorite(channel) }
                )
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                val channel = selectedChannel.value
                if (channel == null) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(text = "Select a channel", color = Color.White.copy(alpha = 0.6f), fontSize = 16.sp)
                    }
                } else {
                    // One player per channel: the effect releases it when the channel changes
                    val player = remember(channel) { ExoPlayer.Builder(context).build() }
                    DisposableEffect(channel, MiniPlayerEffect(channel, player))
                    key(channel) {
                        AndroidView(
                            factory = MiniPlayerViewFactory(player),
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(16f / 9f)
                        )
                    }
                    Button(
                        onClick = MiniPlayerCallback { onPlayChannel(channel.id) },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6B35))
                    ) {
                        MainScreenWatchButtonContent()
                    }
                    Spacer(modifier = Modifier.size(4.dp))
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        if (channel.type == ChannelType.VOD) {
                            val itemContent = SubtitleItemContent(subtitles, subtitlesViewModel)
                            items(subtitles.size, null, SubtitleContentType(NullContentType, subtitles)) { index ->
                                itemContent(this, index)
                            }
                        } else {
                            val itemContent = EpgProgramItemContent(programs)
                            items(programs.size, null, EpgContentTypeByIndex(EpgNoKeyContentType, programs)) { index ->
                                itemContent(this, index)
                            }
                        }
                    }
                }
            }
        }
    }
}
