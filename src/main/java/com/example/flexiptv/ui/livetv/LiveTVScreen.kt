/*
 * Renders a three-column live TV browser for remote control use: a groups list, the channels of
 * the chosen group, and a muted preview player with a program guide, plus an optional favorite
 * overlay. LiveTVScreen holds all selection state and builds the group list with two synthetic
 * entries ahead of the playlist groups. It derives the visible channels from the selected group
 * and the search text. It hands the state holders to LiveTVKeyHandler, which receives the key
 * events that reach the focusable root Box. The list panels keep only their scroll position, and
 * PreviewPanel owns one ExoPlayer for as long as it is composed.
 */
package com.example.flexiptv.ui.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.epg.EPGViewModel
import com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel
import coil.compose.AsyncImage

/**
 * Shows a dimmed full-screen layer with a small card in the bottom-end corner that names the
 * channel and toggles its favorite flag. Tapping the dimmed layer calls onDismiss, and the caller
 * owns the visibility flag. The button's label and color come from channel.isFavorite of the
 * object passed in, so they change only when the caller recomposes with an updated Channel.
 */
@Composable
fun ChannelControlsOverlay(
    channel: Channel?,
    onDismiss: () -> Unit,
    onToggleFavorite: (Channel) -> Unit
) {
    // With no channel nothing is drawn, not even the dimmed layer, so taps reach whatever lies
    // underneath.
    if (channel == null) return

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.8f))
            .clickable { onDismiss() },
        contentAlignment = Alignment.BottomEnd
    ) {
        // The card is 200 dp wide and padded 16 dp from the screen edges, on a dark slate
        // background.
        Card(
            modifier = Modifier
                .padding(16.dp)
                .width(200.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFF1E293B)
            )
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Now Playing",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = channel.name,
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Yellow at 0.8 alpha with a filled star marks a current favorite, and gray with
                // an empty star marks a non-favorite; the click passes the same Channel object
                // back to the caller.
                Button(
                    onClick = { onToggleFavorite(channel) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (channel.isFavorite) Color.Yellow.copy(alpha = 0.8f) else Color.Gray
                    )
                ) {
                    Text(if (channel.isFavorite) "★ Unfavorite" else "☆ Favorite")
                }

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = "Press OK to return to channels",
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 10.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
            }
        }
    }
}

/**
 * Draws one channel row: a logo or fallback icon, the name, an optional group line and a star for
 * favorites. isPlaying and isSelected give the same orange fill, white text and bold name. Only a
 * row with neither flag is transparent with 0.8-alpha text. ChannelsPanel sets isPlaying only on
 * the selected row while its panel is active, so both flags mark the same row there.
 */
@Composable
fun ChannelItem(
    channel: Channel,
    isSelected: Boolean,
    isPlaying: Boolean,
    onClick: () -> Unit
) {
    val backgroundColor = when {
        isPlaying -> Color(0xFFFF6B35)
        isSelected -> Color(0xFFFF6B35)
        else -> Color.Transparent
    }

    val textColor = when {
        isPlaying -> Color.White
        isSelected -> Color.White
        else -> Color.White.copy(alpha = 0.8f)
    }

    // clickable comes before background and padding, so the whole padded row takes the tap, not
    // just its content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Channel logo
        if (channel.logoUrl?.isNotEmpty() == true) {
            // A null or empty logoUrl falls back to the PlayArrow icon tinted like the text. A
            // string of only spaces still counts as non-empty and is passed to AsyncImage.
            AsyncImage(
                model = channel.logoUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
            )
        } else {
            Icon(
                imageVector = Icons.Default.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = textColor
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        // weight(1f) gives the text column all remaining width, so the star stays at the right
        // edge and long names are cut to one line with an ellipsis.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = channel.name,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = if (isSelected || isPlaying) FontWeight.Bold else FontWeight.Normal,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = 1
            )

            // Group name
            if (channel.group.isNotBlank()) {
                // The group line appears only when the group has non-whitespace text, and is drawn
                // at a fixed 0.7 alpha.
                Text(
                    text = channel.group,
                    color = textColor.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        // Favorite indicator
        if (channel.isFavorite) {
            // The star is yellow whatever the row's selection state.
            Icon(
                imageVector = Icons.Default.Star,
                contentDescription = "Favorite",
                modifier = Modifier.size(16.dp),
                tint = Color.Yellow
            )
        }
    }
}

/**
 * Lists channels with the selected one highlighted and keeps it scrolled into view. A tap reports
 * the tapped index through onChannelSelect and changes nothing here. A spinner replaces the list
 * whenever showSpinner is true, even if channels are already present; otherwise an empty list
 * shows a message.
 */
@Composable
fun ChannelsPanel(
    channels: List<Channel>,
    selectedIndex: Int,
    isActive: Boolean,
    showSpinner: Boolean,
    onChannelSelect: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val listState = rememberLazyListState()

    // Keyed only on selectedIndex, so a new channel list with the same index does not scroll
    // again. The range check skips the scroll for -1 or an index past the end, such as index 0 on
    // an empty list. scrollToItem jumps without animation and makes the item the first visible one
    // where the list length allows.
    LaunchedEffect(selectedIndex) {
        if (selectedIndex in channels.indices) {
            listState.scrollToItem(selectedIndex)
        }
    }

    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "CHANNELS",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        // The first true branch wins: the spinner comes before the empty message, which comes
        // before the list.
        when {
            showSpinner -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = Color(0xFFFF6B35))
                }
            }

            channels.isEmpty() -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "No channels found",
                        color = Color.White.copy(alpha = 0.6f),
                        fontSize = 16.sp,
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center
                    )
                }
            }

            else -> {
                LazyColumn(
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // isPlaying here means selected while this panel is active; it only drives
                    // styling and says nothing about actual playback.
                    itemsIndexed(channels) { index, channel ->
                        ChannelItem(
                            channel = channel,
                            isSelected = index == selectedIndex,
                            isPlaying = isActive && index == selectedIndex,
                            onClick = { onChannelSelect(index) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one 60 dp wide legend entry for a colored remote key: a 12 dp swatch, the key label, and a
 * smaller line naming its action. The caller supplies the text, and nothing here binds a key.
 */
@Composable
fun ColorButtonInfo(
    label: String,
    function: String,
    color: Color
) {
    Column(
        modifier = Modifier.width(60.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Box(
            modifier = Modifier
                .size(12.dp)
                .background(color, RoundedCornerShape(2.dp))
        )
        Text(
            text = label,
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = function,
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 8.sp,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center
        )
    }
}

/**
 * Draws one group row with an icon, the name and a channel count; isFocused and isSelected style
 * it identically. onClick defaults to doing nothing, so rows ignore taps unless a handler is
 * passed.
 */
@Composable
fun GroupItem(
    group: PlaylistGroup,
    isSelected: Boolean,
    isFocused: Boolean,
    onClick: () -> Unit = {}
) {
    val backgroundColor = when {
        isFocused -> Color(0xFFFF6B35)
        isSelected -> Color(0xFFFF6B35)
        else -> Color.Transparent
    }

    val textColor = when {
        isFocused -> Color.White
        isSelected -> Color.White
        else -> Color.White.copy(alpha = 0.8f)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon follows the name prefix. The two synthetic entries built in LiveTVScreen start
        // with these symbols, and any playlist group whose name starts with them gets the same
        // icon.
        Icon(
            imageVector = when {
                group.name.startsWith("⭐") -> Icons.Default.Star
                group.name.startsWith("📺") -> Icons.Default.List
                else -> Icons.Default.PlayArrow
            },
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = textColor
        )

        Spacer(modifier = Modifier.width(12.dp))

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = group.name,
                color = textColor,
                fontSize = 16.sp,
                fontWeight = if (isSelected || isFocused) FontWeight.Bold else FontWeight.Normal,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The count is channelCount as stored in the group, for example 42 channels. It is not
            // recounted from loaded channels.
            Text(
                text = "${group.channelCount} channels",
                color = textColor.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Lists groups and keeps the selected one scrolled into view. While the panel is active on a
 * playlist group, it also offers a refresh button. Selection and refresh are both reported upward,
 * and this panel owns only scroll state.
 */
@Composable
fun GroupsPanel(
    groups: List<PlaylistGroup>,
    selectedIndex: Int,
    isActive: Boolean,
    onRefreshGroup: () -> Unit,
    modifier: Modifier = Modifier,
    onGroupSelect: (Int) -> Unit = {}
) {
    val listState = rememberLazyListState()

    // Uses the same scroll rule as ChannelsPanel: it scrolls only when selectedIndex changes, and
    // only to a valid index.
    LaunchedEffect(selectedIndex) {
        if (selectedIndex in groups.indices) {
            listState.scrollToItem(selectedIndex)
        }
    }

    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "GROUPS",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            // Indices 0 and 1 are the synthetic Favorites and All Channels entries, which have no
            // playlist group to refresh. The button therefore shows only for index 2 through the
            // last group, and only while this panel is active. Example: with five groups, index 4
            // shows it and index 1 hides it.
            if (isActive && selectedIndex >= 2 && selectedIndex < groups.size) {
                IconButton(onClick = onRefreshGroup) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = null
                    )
                }
            }
        }

        LazyColumn(
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // isFocused comes from panel activity, not Compose focus: a row counts as focused only
            // when it is selected and the groups panel is the active one.
            itemsIndexed(groups) { index, group ->
                GroupItem(
                    group = group,
                    isSelected = index == selectedIndex,
                    isFocused = isActive && index == selectedIndex,
                    onClick = { onGroupSelect(index) }
                )
            }
        }
    }
}

/**
 * Draws the top bar: a back button, the title and a search field. Focus flags and requesters come
 * from the caller. The search field reports its own focus changes through onSearchFocusChange,
 * while isBackFocused is only read here and never changed.
 */
@Composable
fun LiveTVHeader(
    searchQuery: String,
    onSearchChange: (String) -> Unit,
    onBackClick: () -> Unit,
    isSearchFocused: Boolean,
    onSearchFocusChange: (Boolean) -> Unit,
    searchFocusRequester: FocusRequester,
    isBackFocused: Boolean,
    backFocusRequester: FocusRequester
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.6f))
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back button - with FocusRequester
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .focusRequester(backFocusRequester)
                .background(
                    if (isBackFocused) Color(0xFFFF8A5B) else Color(0xFFFF6B35),
                    RoundedCornerShape(8.dp)
                )
                .border(
                    width = 2.dp,
                    color = if (isBackFocused) Color.White else Color(0xFFFF6B35),
                    shape = RoundedCornerShape(8.dp)
                )
        ) {
            // The back button's label is the text LIVE TV. The button turns lighter with a white
            // border when isBackFocused is true.
            Text("LIVE TV")
        }

        // Title
        Text(
            text = "LIVE TV",
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        // Search field
        Row(
            modifier = Modifier
                .background(
                    if (isSearchFocused) Color(0xFFFF6B35) else Color.White.copy(alpha = 0.1f),
                    RoundedCornerShape(8.dp)
                )
                .border(
                    width = 2.dp,
                    color = if (isSearchFocused) Color(0xFFFF6B35) else Color.Transparent,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = "Search",
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Edits go straight to onSearchChange, and the field shows whatever searchQuery the
            // caller holds, so the text changes only when the caller stores the new value.
            // searchFocusRequester is the one LiveTVScreen also hands to its key handler as
            // searchFocus.
            BasicTextField(
                value = searchQuery,
                onValueChange = onSearchChange,
                modifier = Modifier
                    .width(200.dp)
                    .focusRequester(searchFocusRequester)
                    .onFocusChanged { onSearchFocusChange(it.isFocused) },
                textStyle = androidx.compose.ui.text.TextStyle(
                    color = Color.White,
                    fontSize = 16.sp
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    if (searchQuery.isEmpty()) {
                        // The placeholder shows only for an empty query, so a query of spaces
                        // hides it.
                        Text(
                            text = "Search channels...",
                            color = Color.White.copy(alpha = 0.5f),
                            fontSize = 16.sp
                        )
                    }
                    innerTextField()
                }
            )
        }
    }
}

/**
 * Hosts the live TV browser and holds its state. ChannelsViewModel flows feed allGroups and
 * filteredChannels. Picking a playlist group makes the model load it, and the selected Channel
 * feeds the preview and the overlay. Both play paths shown here record group name, channel index
 * and channel in the navigation state manager around the call to onChannelPlay. The key handler
 * receives the mutable state holders, so it can read and write the same values the panels display.
 */
@Composable
fun LiveTVScreen(
    onChannelPlay: (String) -> Unit,
    onBack: () -> Unit,
    onFallbackBack: () -> Unit = {},
    onOpenSettings: () -> Unit = {},
    model: ChannelsViewModel = hiltViewModel(),
    epgModel: EPGViewModel = hiltViewModel()
) {
    // This ViewModel is obtained from Hilt inside the body, so unlike model and epgModel it cannot
    // be passed in.
    val navigationStateManagerViewModel: NavigationStateManagerViewModel = hiltViewModel()
    val navigationStateManager = navigationStateManagerViewModel.navigationStateManager
    val groups by model.playlistGroups.collectAsState()
    val channelsData by model.currentChannelList.collectAsState()
    val favorites by model.favoriteLiveTVChannels.collectAsState()
    // The State object is kept alongside the delegated value so restoreLastPlayedChannel can read
    // the list as it is when read, not as it was at launch.
    val allChannelsState = model.channels.collectAsState()
    val allChannels by allChannelsState
    val isLoadingChannels by model.isLoadingChannels.collectAsState()
    val lastPlayedChannelId by model.lastPlayedChannelId.collectAsState()

    var searchQuery by remember { mutableStateOf("") }
    val selectedChannelState = remember { mutableStateOf<Channel?>(null) }
    var selectedChannel by selectedChannelState
    // rememberSaveable keeps the group index, channel index and active panel across configuration
    // changes and process recreation. The search text, selected Channel and focus flags use
    // remember and start over.
    val selectedGroupIndexState = rememberSaveable(init = SelectedGroupIndexInitializer)
    var selectedGroupIndex by selectedGroupIndexState
    val selectedChannelIndexState = rememberSaveable(init = SelectedChannelIndexInitializer)
    var selectedChannelIndex by selectedChannelIndexState
    val currentPanelState = rememberSaveable(init = CurrentPanelInitializer)
    var currentPanel by currentPanelState // 0=Groups, 1=Channels, 2=Preview
    // showControls is not read in this function; it goes to the key handler as epgVisible.
    val showControls = remember { mutableStateOf(false) }
    val isSearchFocusedState = remember { mutableStateOf(false) }
    var isSearchFocused by isSearchFocusedState
    val isBackFocusedState = remember { mutableStateOf(false) }
    var isBackFocused by isBackFocusedState
    val showChannelControlsState = remember { mutableStateOf(false) }
    var showChannelControls by showChannelControlsState
    var showFullscreen by remember { mutableStateOf(false) }

    // The back and search requesters are attached inside the header, and listFocusRequester to the
    // root Box; all three stay stable across recompositions.
    val backFocusRequester = remember { FocusRequester() }
    val searchFocusRequester = remember { FocusRequester() }
    val listFocusRequester = remember { FocusRequester() }


    // Build groups list: Favorites, All Channels, then the live TV groups
    val allGroups = remember(groups, favorites, allChannels) {
        // A playlist group is kept only when its name is non-blank, isVOD is false, and its
        // lowercased name contains none of movie, film, vod, series, episode or season. Example:
        // Movies HD lowercases to movies hd, which contains movie, so it is dropped, while Sports
        // HD stays.
        val liveGroups = groups
            .filter { !it.name.isBlank() }
            .filter { !it.isVOD }
            .filter {
                val name = it.name.lowercase()
                !name.contains("movie") && !name.contains("film") && !name.contains("vod") &&
                    !name.contains("series") && !name.contains("episode") && !name.contains("season")
            }
        // Without usable playlist groups, derive them from the live TV channels
        val groupList = if (liveGroups.isEmpty()) {
            // Derived groups take each LIVE_TV channel's group field as the name and the number of
            // such channels as the count, sorted by name. Example: three News channels and one
            // Kids channel give Kids (1) then News (3). Unlike playlist groups, these are not
            // filtered for blank names or the keywords.
            allChannels
                .filter { it.type == ChannelType.LIVE_TV }
                .groupBy { it.group }
                .map { (name, channels) -> PlaylistGroup(name, channels.size, false) }
                .sortedBy { it.name }
        } else {
            liveGroups
        }
        // The two synthetic entries always come first, so every real group sits at index 2 or
        // higher, and the index checks against 2 in this function and in GroupsPanel rely on this
        // order. Favorites counts every favorite the model gives, while All Channels counts only
        // LIVE_TV channels.
        buildList {
            add(PlaylistGroup("⭐ Favorites", favorites.size, false))
            add(PlaylistGroup("📺 All Channels", allChannels.count { it.type == ChannelType.LIVE_TV }, false))
            addAll(groupList)
        }
    }

    // Calculate channels for the selected group, filtered by search
    val filteredChannels = remember(selectedGroupIndex, allGroups, favorites, allChannels, channelsData, searchQuery) {
        // Indices 0 and 1 are the synthetic entries built in allGroups and are computed locally.
        // Every higher index shows channelsData, which selectGroup in the effect below points at
        // that group.
        val source = when (selectedGroupIndex) {
            // Favorites are used as the model gives them, without a LIVE_TV filter. Any index from
            // 2 on, including one past the end of allGroups, takes channelsData as it currently
            // stands.
            0 -> favorites
            1 -> allChannels.filter { it.type == ChannelType.LIVE_TV }
            else -> channelsData
        }
        // A channel whose trimmed name is empty or starts with ##### is never shown, in any group
        // or search.
        val visible = source.filter {
            val name = it.name.trim()
            name.isNotEmpty() && !name.startsWith("#####")
        }
        // Search is a case-insensitive substring match on the name, applied after the group
        // filter, so it searches only the selected group. The query is used untrimmed once it has
        // any non-space character. Example: news matches CNN News, and with Favorites selected it
        // matches only favorites.
        if (searchQuery.isNotBlank()) {
            visible.filter { it.name.contains(searchQuery, ignoreCase = true) }
        } else {
            visible
        }
    }

    // rememberUpdatedState gives a State that each recomposition updates to the newest
    // filteredChannels. The effect below restarts only on a new lastPlayedChannelId, yet it can
    // still read the current list through this State.
    val filteredChannelsState = rememberUpdatedState(filteredChannels)
    // Back from the player, select the group and channel that were playing. It reads the saved
    // selection before the effects below reset the channel and overwrite it, and picks the channel
    // a frame later, after them.
    LaunchedEffect(lastPlayedChannelId) {
        restoreLastPlayedChannel(
            navigationStateManager, allGroups, model, filteredChannelsState, allChannelsState,
            selectedGroupIndexState, selectedChannelIndexState, selectedChannelState
        )
    }

    // Reset channel selection when filtered channels change
    LaunchedEffect(filteredChannels) {
        // LaunchedEffect compares keys with equals, so only a list with different contents
        // restarts this. When it does, the selection moves to the first row. An empty list gives a
        // null channel, which pauses the preview and shows its prompt. This reset does not write
        // to the navigation state manager.
        selectedChannelIndex = 0
        selectedChannel = filteredChannels.firstOrNull()
    }

    // Keep the selected channel and the navigation state in step with the loaded data
    LaunchedEffect(allChannels, allGroups) {
        // filteredChannels and selectedChannelIndex are the values from the composition that
        // launched this effect. An index outside that list leaves the selection and the navigation
        // state unchanged.
        val channel = filteredChannels.getOrNull(selectedChannelIndex)
        if (channel != null) {
            selectedChannel = channel
            navigationStateManager.setLiveTVSelection(
                selectedChannelIndex,
                allGroups.getOrNull(selectedGroupIndex)?.name,
                channel
            )
        }
    }

    // Load the channels of a playlist group when it is selected
    LaunchedEffect(selectedGroupIndex, allGroups) {
        // Only playlist groups are loaded through the model, since indices 0 and 1 are built from
        // data already held. Because allGroups is also a key, a rebuilt group list selects
        // whatever group now sits at the saved index, which may differ if the order changed.
        if (selectedGroupIndex >= 2 && selectedGroupIndex < allGroups.size) {
            model.selectGroup(allGroups[selectedGroupIndex].name)
        }
    }
    LaunchedEffect(Unit) {
        // Runs once after the first composition and puts focus on the root Box, so its onKeyEvent
        // receives remote keys from the start.
        listFocusRequester.requestFocus()
    }

    // A new handler is built on every recomposition with that composition's filteredChannels and
    // allGroups, while the state holders give it live selections. onChannelOpen records the
    // current group name, index and channel before it calls onChannelPlay.
    val keyHandler = LiveTVKeyHandler(
        backButtonFocus = backFocusRequester,
        searchFocus = searchFocusRequester,
        onBack = onBack,
        channels = filteredChannels,
        groups = allGroups,
        onOpenSettings = onOpenSettings,
        searchFocused = isSearchFocusedState,
        currentPanel = currentPanelState,
        backButtonFocused = isBackFocusedState,
        selectedChannel = selectedChannelState,
        onChannelOpen = { id ->
            navigationStateManager.setLiveTVSelection(
                selectedChannelIndex,
                allGroups.getOrNull(selectedGroupIndex)?.name,
                selectedChannel
            )
            onChannelPlay(id)
        },
        selectedGroupIndex = selectedGroupIndexState,
        selectedChannelIndex = selectedChannelIndexState,
        overlayOpen = showChannelControlsState,
        channelsViewModel = model,
        epgVisible = showControls,
        epgViewModel = epgModel
    )

    // focusRequester precedes focusable so it binds to this Box's focus target. The key handler
    // consumes the keys it handles and passes on the others.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(listFocusRequester)
            .background(
                androidx.compose.ui.graphics.Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF1E3A8A),
                        Color(0xFF1E293B)
                    )
                )
            )
            .focusable()
            .onKeyEvent { keyEvent ->
                keyHandler.handleKey(keyEvent)
            },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LiveTVHeader(
                searchQuery = searchQuery,
                onSearchChange = { searchQuery = it },
                onBackClick = onBack,
                isSearchFocused = isSearchFocused,
                onSearchFocusChange = { isSearchFocused = it },
                searchFocusRequester = searchFocusRequester,
                isBackFocused = isBackFocused,
                backFocusRequester = backFocusRequester
            )

            // The groups panel is 280 dp wide, the channels panel 300 dp, and the preview fills
            // the rest. isActive for each panel comes from currentPanel, which nothing in this
            // layout writes, so tapping a group or channel changes the selection but not the
            // active panel.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Groups Panel
                GroupsPanel(
                    groups = allGroups,
                    selectedIndex = selectedGroupIndex,
                    isActive = currentPanel == 0,
                    onGroupSelect = { selectedGroupIndex = it },
                    onRefreshGroup = {
                        if (selectedGroupIndex >= 2 && selectedGroupIndex < allGroups.size) {
                            // The refresh uses the same range check as GroupsPanel, so it never
                            // targets Favorites or All Channels; selectedGroupIndex is read at
                            // click time.
                            val groupName = allGroups[selectedGroupIndex].name
                            model.refreshGroup(groupName)
                        }
                    },
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(280.dp)
                )

                Spacer(modifier = Modifier.width(16.dp))

                // Channels Panel
                ChannelsPanel(
                    channels = filteredChannels,
                    selectedIndex = selectedChannelIndex,
                    isActive = currentPanel == 1,
                    showSpinner = isLoadingChannels,
                    onChannelSelect = {
                        selectedChannelIndex = it
                        selectedChannel = filteredChannels.getOrNull(it)
                        selectedChannel?.let { channel ->
                            navigationStateManager.setLiveTVSelection(
                                it,
                                allGroups.getOrNull(selectedGroupIndex)?.name,
                                channel
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(300.dp)
                )

                Spacer(modifier = Modifier.width(16.dp))

                // Preview Panel
                PreviewPanel(
                    channel = selectedChannel,
                    isActive = currentPanel == 2,
                    epgViewModel = epgModel,
                    onPlay = {
                        onChannelPlay(it.id.toString())
                        navigationStateManager.setLiveTVSelection(
                            selectedChannelIndex,
                            allGroups.getOrNull(selectedGroupIndex)?.name,
                            it
                        )
                    },
                    onToggleFavorite = { model.toggleFavorite(it) },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }

        // Channel Controls Overlay
        if (showChannelControls) {
            // The overlay shows the same selectedChannel as the preview. Nothing in this function
            // sets showChannelControls to true: its state goes to the key handler as overlayOpen,
            // and a tap on the dimmed layer clears it here.
            ChannelControlsOverlay(
                channel = selectedChannel,
                onDismiss = { showChannelControls = false },
                onToggleFavorite = { model.toggleFavorite(it) }
            )
        }
    }
}

/**
 * Plays the selected channel muted in an embedded player and shows now and next program data from
 * epgViewModel. One player lives for the panel's lifetime and is released when the panel leaves
 * composition. Separate effects load the program guide when the channel id changes, switch the
 * stream when the channel changes, and start or pause playback when isActive changes. With no
 * channel, the panel shows a prompt and no player view.
 */
@Composable
fun PreviewPanel(
    channel: Channel?,
    isActive: Boolean,  // Whether the preview should be playing
    epgViewModel: EPGViewModel,
    onPlay: (Channel) -> Unit,
    onToggleFavorite: (Channel) -> Unit,
    isFocused: Boolean = false,
    requester: FocusRequester = remember { FocusRequester() },
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    // Create ExoPlayer instance for preview (muted)
    val player = remember {
        // remember without keys builds one player per composition of this panel, so a new context
        // does not rebuild it. Volume 0 keeps the preview silent even while it plays.
        ExoPlayer.Builder(context).build().apply {
            volume = 0f
            playWhenReady = false
        }
    }

    // ✅ LOAD EPG DATA AS SOON AS CHANNEL IS SELECTED
    LaunchedEffect(channel?.id) {
        // Keyed on the id only, so a Channel that differs in other fields, such as isFavorite,
        // does not reload the guide. A null channel loads nothing.
        channel?.let { epgViewModel.loadEPGForChannel(it) }
    }

    // ✅ AUTO-PLAY PREVIEW: When channel selected, start playing
    LaunchedEffect(channel) {
        // Keyed on the whole Channel, so a new object that is unequal to the previous one, even if
        // only isFavorite differs, sets the media item and prepares again. This sets playWhenReady
        // to true without consulting isActive; the isActive effect below runs only when isActive
        // itself changes.
        if (channel != null) {
            // Any Throwable from building the item or preparing is caught and dropped, so a
            // failure leaves the player as it was and the screen keeps running.
            try {
                android.util.Log.d("LiveTVScreen", "▶️ Preview auto-play for: ${channel.name}")
                player.setMediaItem(MediaItem.fromUri(channel.url))
                player.prepare()
                player.playWhenReady = true
            } catch (_: Throwable) { }
        } else {
            android.util.Log.d("LiveTVScreen", "⏸️ Preview paused, no channel selected")
            player.playWhenReady = false
        }
    }

    // Control playback based on isActive parameter
    LaunchedEffect(isActive) {
        // Runs on first composition and whenever isActive flips, using the channel from the
        // composition that launched it. Example: isActive true with a channel plays, isActive
        // false pauses, and a null channel pauses either way.
        setPreviewPlayWhenReady(player, isActive, channel)
    }

    // Release player when composable is disposed
    DisposableEffect(Unit) {
        // Together with the keyless remember above, this releases the single player exactly once,
        // when the panel leaves composition.
        onDispose {
            player.release()
        }
    }

    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "PREVIEW",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 8.dp)
        )

        // Color button legend
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // This is legend text only; this composable binds none of the keys it names.
            ColorButtonInfo("RED", "Favorite", Color.Red)
            ColorButtonInfo("GREEN", "EPG Info", Color.Green)
            ColorButtonInfo("YELLOW", "Search", Color.Yellow)
            ColorButtonInfo("BLUE", "Settings", Color.Blue)
        }

        if (channel != null) {
            // Video preview
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .padding(bottom = 16.dp),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Black)
            ) {
                // PlayerViewFactory builds the view once and attaches the shared player. There is
                // no update lambda, so the view keeps that player for its lifetime. Leaving the
                // channel branch removes the view but keeps the player, because it is remembered
                // at panel level.
                AndroidView(
                    factory = PlayerViewFactory(context, player),
                    modifier = Modifier.fillMaxSize()
                )
            }

            // EPG (program guide)
            Text(
                text = "Program Guide",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // These flows are collected only while a channel is selected, because the calls sit
            // inside the channel branch.
            val programs by epgViewModel.programs.collectAsState()
            val isLoading by epgViewModel.isLoading.collectAsState()
            val errorMessage by epgViewModel.errorMessage.collectAsState()

            // Loading takes priority over an error, and an error over programs. The no-data text
            // shows only when nothing is loading, there is no error and the list is empty.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
            } else if (errorMessage != null) {
                Text(errorMessage ?: "", color = Color.Red, fontSize = 12.sp)
            } else if (programs.isNotEmpty()) {
                // now is read once per composition, so the progress bar and the current program do
                // not advance on their own. They change only when something else recomposes this
                // panel.
                val now = System.currentTimeMillis()
                // The current program is the first one in list order whose range contains now,
                // inclusive at both ends. Failing that, it is the first later-starting program in
                // list order, not necessarily the soonest. Example: at 10:30, A 10:00–11:00 is
                // current; with only C 12:00–13:00 and B 11:00–12:00 listed in that order, C is
                // current.
                val current = programs.firstOrNull { p -> now in p.startTime..p.endTime } ?: programs.firstOrNull { p -> p.startTime > now }
                // The next program is the earliest-starting one that begins at or after the
                // current program's end, or at or after now when there is no current program.
                // Example: with A 10:00–11:00 current, B 11:00–12:00 is next, since 11:00 >=
                // 11:00.
                val next = programs.filter { p -> p.startTime >= (current?.endTime ?: now) }.minByOrNull { p -> p.startTime }

                if (current != null) {
                    // total is at least 1 ms, so a program whose start equals its end does not
                    // divide by zero. elapsed is at least 0, so an upcoming fallback program shows
                    // an empty bar. Example: 10:00–11:00 at 10:15 gives 900000 / 3600000 = 0.25.
                    val total = (current.endTime - current.startTime).coerceAtLeast(1)
                    val elapsed = (now - current.startTime).coerceAtLeast(0)
                    val progress = (elapsed.toFloat() / total.toFloat()).coerceIn(0f, 1f)
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "Now: ${current.title}",
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        LinearProgressIndicator(
                            progress = progress,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(6.dp)
                                .padding(vertical = 6.dp),
                            color = Color(0xFFFF6B35)
                        )
                        Text(text = formatTimeRange(current.startTime, current.endTime), color = Color.Gray, fontSize = 12.sp)
                        if (current.description.isNotEmpty()) {
                            Text(text = current.description, color = Color.Gray, fontSize = 12.sp)
                        }
                    }
                }
                if (next != null) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 4.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(text = "Next: ${next.title}", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Text(text = formatTimeRange(next.startTime, next.endTime), color = Color.Gray, fontSize = 12.sp)
                    }
                }
            } else {
                Text(
                    text = "No program information available",
                    color = Color.Gray,
                    fontSize = 12.sp
                )
            }
        } else {
            // No channel selected
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Select a channel to preview",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 16.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
            }
        }
    }
}

/**
 * Formats two epoch-millisecond times as HH:mm - HH:mm in 24-hour form, for example 20:00 - 21:30,
 * using the default locale and time zone. A new formatter is made per call, and any Throwable
 * yields an empty string, which the caller shows as blank text.
 */
private fun formatTimeRange(start: Long, end: Long): String {
    return try {
        val sdf = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
        val s = sdf.format(java.util.Date(start))
        val e = sdf.format(java.util.Date(end))
        "$s - $e"
    } catch (_: Throwable) { "" }
}

/**
 * Sets playWhenReady to true only when play is wanted and a channel exists, so a null channel
 * pauses even when shouldPlay is true.
 */
private suspend fun setPreviewPlayWhenReady(player: ExoPlayer, shouldPlay: Boolean, channel: Channel?) {
    player.playWhenReady = shouldPlay && channel != null
}
