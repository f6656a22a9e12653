package com.example.flexiptv.ui.series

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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel

// A season tag standing as its own word: "S01", "S01 E02" or "s1e2".
private val seasonTag = Regex("""\bS(\d+)\s*(?:E\d+)?\b""", RegexOption.IGNORE_CASE)

/**
 * The series title of an episode name: the season tag, what follows it and the separators before it
 * go, so "Harbor Lights S01 E02" gives "Harbor Lights". A name without a tag is kept whole.
 */
fun cleanSeriesTitle(name: String): String {
    val tag = seasonTag.find(name) ?: return name.trim()
    return name.substring(0, tag.range.first).trim().trimEnd('-', '|', ':').trim().ifEmpty { name.trim() }
}

/**
 * The season number of an episode name: "Harbor Lights S02 E01" gives 2. A name without a season
 * tag counts as season 1.
 */
fun parseSeasonNumber(name: String): Int = seasonTag.find(name)?.groupValues?.get(1)?.toIntOrNull() ?: 1

// Episodes grouped by cleaned title, in playlist order; the first logo found stands for the series.
internal fun seriesInfoOf(episodes: List<Channel>): List<SeriesInfo> =
    episodes.groupBy { cleanSeriesTitle(it.name) }.map { (name, list) ->
        SeriesInfo(name, list.toMutableList(), list.firstOrNull { !it.logoUrl.isNullOrEmpty() }?.logoUrl)
    }

// A series' episodes grouped by season number, lowest season first.
internal fun seasonsOf(series: SeriesInfo): List<SeasonInfo> =
    series.episodes.groupBy { parseSeasonNumber(it.name) }.toSortedMap().map { (number, list) ->
        SeasonInfo(number, "Season $number", list.toMutableList())
    }

@Composable
fun SeriesGroupsPanel(
    groups: List<PlaylistGroup>,
    selectedGroupIndex: Int,
    isFocused: Boolean,
    onRefreshGroup: () -> Unit,
    modifier: Modifier = Modifier,
    onGroupSelect: (Int) -> Unit = SeriesGroupsPanelNoOp
) {
    val listState = rememberLazyListState()
    LaunchedEffect(selectedGroupIndex) {
        scrollSeriesGroupsToIndex(selectedGroupIndex, groups, listState)
    }

    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "SERIES GROUPS",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White
            )

            // Refresh is offered for a playlist group only, past the two built-in groups
            if (isFocused && selectedGroupIndex >= 2 && selectedGroupIndex < groups.size) {
                IconButton(onClick = onRefreshGroup) {
                    SeriesScreenNewRefreshIcon()
                }
            }
        }

        val itemContent = SeriesGroupsItemContent(groups, selectedGroupIndex >= 0, selectedGroupIndex, onGroupSelect)
        LazyColumn(
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(
                groups.size,
                SeriesGroupsItemKey({ _, name -> name }, groups.map { it.name }),
                SeriesGroupsContentType(groups)
            ) { index -> itemContent(this, index) }
        }
    }
}

@Composable
fun SeriesGroupItem(
    group: PlaylistGroup,
    isSelected: Boolean,
    isFocused: Boolean,
    onClick: () -> Unit = SeriesGroupItemNoOp
) {
    val backgroundColor = if (isSelected || isFocused) Color(0xFFFF6B35) else Color.Transparent
    val textColor = if (isSelected || isFocused) Color.White else Color.White.copy(alpha = 0.8f)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = when {
                group.name.startsWith("⭐") -> Icons.Filled.Star
                group.name.startsWith("📺") -> Icons.Filled.PlayArrow
                else -> Icons.Filled.AccountBox
            },
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = textColor
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = group.name,
                color = textColor,
                fontSize = 16.sp,
                fontWeight = if (isSelected || isFocused) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = "${group.channelCount} episodes",
                color = textColor.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
    }
}

@Composable
fun SeriesListPanel(
    seriesList: List<SeriesInfo>,
    selectedSeriesIndex: Int,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    onSeriesSelect: (Int) -> Unit = SeriesListIndexNoOp
) {
    val listState = rememberLazyListState()
    LaunchedEffect(selectedSeriesIndex) {
        scrollToSelectedItem(selectedSeriesIndex, seriesList, listState)
    }

    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        PanelTitle("SERIES")
        if (isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Color(0xFFFF6B35))
            }
        } else if (seriesList.isEmpty()) {
            EmptyPanelText("No series found")
        } else {
            val itemContent = SeriesListItemContent(seriesList, selectedSeriesIndex >= 0, selectedSeriesIndex, onSeriesSelect)
            LazyColumn(
                state = listState,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(seriesList.size, contentType = SeriesListContentType(seriesList)) { index -> itemContent(this, index) }
            }
        }
    }
}

@Composable
fun SeriesItem(
    item: SeriesInfo,
    isSelected: Boolean,
    isFocused: Boolean,
    onClick: () -> Unit = SeriesItemNoOp
) {
    val backgroundColor = if (isSelected || isFocused) Color(0xFFFF6B35) else Color.Transparent
    val textColor = if (isSelected || isFocused) Color.White else Color.White.copy(alpha = 0.8f)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (!item.logoUrl.isNullOrEmpty()) {
            AsyncImage(
                model = item.logoUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp, 32.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.White.copy(alpha = 0.1f)),
                contentScale = ContentScale.Crop
            )
        } else {
            Icon(
                Icons.Filled.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = textColor
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.name,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = if (isSelected || isFocused) FontWeight.Bold else FontWeight.Normal,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = "${item.episodes.size} episodes",
                color = textColor.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
    }
}

@Composable
fun SeasonsPanel(
    seasons: List<SeasonInfo>,
    selectedSeasonIndex: Int,
    modifier: Modifier = Modifier,
    onSeasonSelect: (Int) -> Unit = SeasonsPanelNoOp
) {
    val listState = rememberLazyListState()
    LaunchedEffect(selectedSeasonIndex) {
        scrollSeasonsToIndex(selectedSeasonIndex, seasons, listState)
    }

    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        PanelTitle("SEASONS")
        val itemContent = SeasonsIndexedContent(seasons, selectedSeasonIndex >= 0, selectedSeasonIndex, onSeasonSelect)
        LazyColumn(
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(
                seasons.size,
                SeasonsItemKey({ _, season -> season.number }, seasons),
                SeasonsContentType(seasons)
            ) { index -> itemContent(this, index) }
        }
    }
}

@Composable
fun SeasonItem(
    season: SeasonInfo,
    isSelected: Boolean,
    isCurrent: Boolean,
    onClick: () -> Unit = SeasonItemNoOp
) {
    val textColor = if (isSelected || isCurrent) Color.White else Color.White.copy(alpha = 0.8f)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(if (isSelected) Color(0xFFFF6B35) else Color.Transparent, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(
            text = season.name,
            color = textColor,
            fontSize = 16.sp,
            fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal
        )
        Text(
            text = "${season.episodes.size} episodes",
            color = textColor.copy(alpha = 0.7f),
            fontSize = 12.sp
        )
    }
}

@Composable
fun EpisodesPanel(
    episodes: List<Channel>,
    selectedEpisodeIndex: Int,
    modifier: Modifier = Modifier,
    onEpisodeSelect: (Int) -> Unit = EpisodesPanelNoOp
) {
    val listState = rememberLazyListState()
    LaunchedEffect(selectedEpisodeIndex) {
        scrollEpisodesToIndex(selectedEpisodeIndex, episodes, listState)
    }

    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        PanelTitle("EPISODES")
        val itemContent = EpisodesIndexedContent(episodes, selectedEpisodeIndex >= 0, selectedEpisodeIndex, onEpisodeSelect)
        LazyColumn(
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(
                episodes.size,
                EpisodesItemKey({ _, episode -> episode.id }, episodes),
                EpisodesContentType(episodes)
            ) { index -> itemContent(this, index) }
        }
    }
}

@Composable
fun EpisodeItem(
    episode: Channel,
    isSelected: Boolean,
    isCurrent: Boolean,
    onClick: () -> Unit = EpisodeItemNoOp
) {
    val textColor = if (isSelected || isCurrent) Color.White else Color.White.copy(alpha = 0.8f)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(if (isSelected) Color(0xFFFF6B35) else Color.Transparent, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Filled.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = textColor
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = episode.name,
            modifier = Modifier.weight(1f),
            color = textColor,
            fontSize = 14.sp,
            fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        if (episode.isFavorite) {
            Icon(
                Icons.Filled.Star,
                contentDescription = "Favorite",
                tint = Color.Yellow,
                modifier = Modifier.size(16.dp)
            )
        }
    }
}

@Composable
fun SeriesPreviewPanel(
    selectedEpisode: Channel?,
    isPreviewFocused: Boolean,
    onPlay: (Channel) -> Unit,
    onToggleFavorite: (Channel) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (selectedEpisode != null) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = selectedEpisode.name,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = selectedEpisode.group,
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 14.sp
                )
            }
            Button(
                onClick = SeriesPreviewPlayClick(onPlay, selectedEpisode),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6B35))
            ) {
                SeriesScreenNewPlayButton.run { invoke() }
            }
            Button(
                onClick = SeriesPreviewFavoriteClick(onToggleFavorite, selectedEpisode),
                modifier = Modifier.border(
                    2.dp,
                    if (isPreviewFocused) Color(0xFFFF6B35) else Color.Transparent,
                    RoundedCornerShape(4.dp)
                ),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isPreviewFocused) {
                        if (selectedEpisode.isFavorite) Color.Yellow else Color.White
                    } else {
                        if (selectedEpisode.isFavorite) Color.Yellow.copy(alpha = 0.8f) else Color.Gray
                    }
                )
            ) {
                SeriesPreviewFavoriteIcon(selectedEpisode, isPreviewFocused)(this)
            }
        } else {
            EmptyPanelText("Select an episode to preview")
        }
    }
}

@Composable
private fun PanelTitle(text: String) {
    Text(
        text = text,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        color = Color.White,
        modifier = Modifier.padding(bottom = 16.dp)
    )
}

@Composable
private fun EmptyPanelText(text: String) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Text(
            text = text,
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun SeriesScreenNew(
    onSeriesClick: (String) -> Unit,
    onViewDetails: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: ChannelsViewModel = hiltViewModel()
) {
    val navigationStateManager = hiltViewModel<NavigationStateManagerViewModel>().navigationStateManager

    val playlistGroups by viewModel.playlistGroups.collectAsState()
    val currentChannelList by viewModel.currentChannelList.collectAsState()
    val favoriteSeriesChannels by viewModel.favoriteSeriesChannels.collectAsState()
    val channels by viewModel.channels.collectAsState()
    val isLoadingChannels by viewModel.isLoadingChannels.collectAsState()

    // 0=groups, 1=series, 2=seasons, 3=episodes; the preview is tracked by isPreviewFocused
    var focusedColumn by remember { mutableStateOf(0) }
    var isPreviewFocused by remember { mutableStateOf(false) }
    val selectedGroupIndex = remember { mutableStateOf(0) }
    val selectedSeriesIndex = remember { mutableStateOf(0) }
    val selectedSeasonIndex = remember { mutableStateOf(0) }
    val selectedEpisodeIndex = remember { mutableStateOf(0) }
    // The saved position is restored while the lists load, until the user first acts
    var restorePending by remember { mutableStateOf(true) }
    val screenFocusRequester = remember { FocusRequester() }

    // Favorites and all series first, then the playlist groups holding series; as in VOD, index 2
    // and up is a playlist group
    val enhancedGroups = remember(playlistGroups, favoriteSeriesChannels, channels) {
        val allSeries = channels.filter { it.type == ChannelType.SERIES }
        val seriesGroups = playlistGroups.filter { group -> allSeries.any { it.group == group.name } }.ifEmpty {
            allSeries.groupBy { it.group }.map { (name, list) -> PlaylistGroup(name, list.size, false) }.sortedBy { it.name }
        }
        listOf(
            PlaylistGroup("⭐ Series Favorites", favoriteSeriesChannels.size, false),
            PlaylistGroup("📺 All Series", allSeries.size, false)
        ) + seriesGroups
    }
    val groupEpisodes = when (selectedGroupIndex.value) {
        0 -> favoriteSeriesChannels
        1 -> channels.filter { it.type == ChannelType.SERIES }
        else -> currentChannelList.filter { it.type == ChannelType.SERIES }
    }
    val seriesList = remember(groupEpisodes) { seriesInfoOf(groupEpisodes) }
    val seasons = remember(seriesList, selectedSeriesIndex.value) {
        seriesList.getOrNull(selectedSeriesIndex.value)?.let { seasonsOf(it) }.orEmpty()
    }
    val episodes = seasons.getOrNull(selectedSeasonIndex.value)?.episodes.orEmpty()
    val selectedEpisode = episodes.getOrNull(selectedEpisodeIndex.value)

    LaunchedEffect(selectedGroupIndex.value) {
        selectInitialGroup(enhancedGroups, viewModel, selectedGroupIndex, selectedSeriesIndex, selectedSeasonIndex, selectedEpisodeIndex)
    }
    LaunchedEffect(enhancedGroups, seriesList, seasons, selectedSeriesIndex.value, selectedSeasonIndex.value, selectedEpisodeIndex.value) {
        if (restorePending) {
            restoreSeriesSelection(
                navigationStateManager, channels, enhancedGroups, seriesList, seasons,
                selectedGroupIndex, selectedEpisodeIndex, selectedSeriesIndex, selectedSeasonIndex
            )
        }
    }
    LaunchedEffect(Unit) {
        screenFocusRequester.requestFocus()
    }

    fun play(episode: Channel) = onSeriesClick(episode.id.toString())
    fun move(index: MutableState<Int>, by: Int, size: Int, vararg resets: MutableState<Int>) {
        index.value = (index.value + by).coerceIn(0, maxOf(size - 1, 0))
        resets.forEach { it.value = 0 }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(screenFocusRequester)
            .background(Brush.verticalGradient(colors = listOf(Color(0xFF1E3A8A), Color(0xFF1E293B))))
            .focusable()
            .onKeyEvent { keyEvent ->
                if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                restorePending = false
                when (keyEvent.key) {
                    Key.DirectionUp, Key.DirectionDown -> {
                        val by = if (keyEvent.key == Key.DirectionUp) -1 else 1
                        when {
                            isPreviewFocused -> if (by < 0) isPreviewFocused = false
                            focusedColumn == 0 -> move(selectedGroupIndex, by, enhancedGroups.size)
                            focusedColumn == 1 -> move(selectedSeriesIndex, by, seriesList.size, selectedSeasonIndex, selectedEpisodeIndex)
                            focusedColumn == 2 -> move(selectedSeasonIndex, by, seasons.size, selectedEpisodeIndex)
                            else -> move(selectedEpisodeIndex, by, episodes.size)
                        }
                        true
                    }
                    Key.DirectionLeft -> {
                        when {
                            isPreviewFocused -> isPreviewFocused = false
                            focusedColumn > 0 -> focusedColumn--
                        }
                        true
                    }
                    Key.DirectionRight -> {
                        when (focusedColumn) {
                            0 -> if (seriesList.isNotEmpty()) focusedColumn = 1
                            1 -> if (seasons.isNotEmpty()) focusedColumn = 2
                            2 -> if (episodes.isNotEmpty()) focusedColumn = 3
                            else -> if (selectedEpisode != null) isPreviewFocused = true
                        }
                        true
                    }
                    Key.Enter, Key.DirectionCenter -> {
                        when {
                            isPreviewFocused -> selectedEpisode?.let { viewModel.toggleFavorite(it) }
                            focusedColumn == 1 -> seriesList.getOrNull(selectedSeriesIndex.value)?.let { series ->
                                onViewDetails(series.episodes.first().id.toString())
                            }
                            focusedColumn == 3 -> selectedEpisode?.let { play(it) }
                        }
                        true
                    }
                    Key.F1 -> {
                        selectedEpisode?.let { viewModel.toggleFavorite(it) }
                        true
                    }
                    Key.Escape, Key.Back -> {
                        onBack()
                        true
                    }
                    else -> false
                }
            }
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.6f))
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier
                        .background(Color(0xFFFF6B35), RoundedCornerShape(8.dp))
                        .onFocusChanged(SeriesHeaderFocusChanged)
                ) {
                    SeriesScreenNewBackIcon()
                }
                Spacer(modifier = Modifier.width(16.dp))
                Text(
                    text = "SERIES",
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                SeriesGroupsPanel(
                    groups = enhancedGroups,
                    selectedGroupIndex = selectedGroupIndex.value,
                    isFocused = focusedColumn == 0 && !isPreviewFocused,
                    onRefreshGroup = {
                        enhancedGroups.getOrNull(selectedGroupIndex.value)?.let { viewModel.refreshGroup(it.name) }
                    },
                    modifier = Modifier
                        .width(220.dp)
                        .fillMaxHeight(),
                    onGroupSelect = { index ->
                        restorePending = false
                        focusedColumn = 0
                        selectedGroupIndex.value = index
                    }
                )
                SeriesListPanel(
                    seriesList = seriesList,
                    selectedSeriesIndex = selectedSeriesIndex.value,
                    isLoading = isLoadingChannels,
                    modifier = Modifier
                        .width(240.dp)
                        .fillMaxHeight(),
                    onSeriesSelect = { index ->
                        restorePending = false
                        focusedColumn = 1
                        selectedSeriesIndex.value = index
                        selectedSeasonIndex.value = 0
                        selectedEpisodeIndex.value = 0
                    }
                )
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        SeasonsPanel(
                            seasons = seasons,
                            selectedSeasonIndex = selectedSeasonIndex.value,
                            modifier = Modifier
                                .width(150.dp)
                                .fillMaxHeight(),
                            onSeasonSelect = { index ->
                                restorePending = false
                                focusedColumn = 2
                                selectedSeasonIndex.value = index
                                selectedEpisodeIndex.value = 0
                            }
                        )
                        EpisodesPanel(
                            episodes = episodes,
                            selectedEpisodeIndex = selectedEpisodeIndex.value,
                            modifier = Modifier.fillMaxSize(),
                            onEpisodeSelect = { index ->
                                restorePending = false
                                focusedColumn = 3
                                selectedEpisodeIndex.value = index
                            }
                        )
                    }
                    SeriesPreviewPanel(
                        selectedEpisode = selectedEpisode,
                        isPreviewFocused = isPreviewFocused,
                        onPlay = { play(it) },
                        onToggleFavorite = { viewModel.toggleFavorite(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(96.dp)
                    )
                }
            }
        }
    }
}
