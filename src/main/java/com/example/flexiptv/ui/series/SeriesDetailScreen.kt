package com.example.flexiptv.ui.series

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.ui.channels.ChannelsViewModel

/**
 * The episodes of one series, season by season. seriesId is the channel id of one of its
 * episodes; the series is every SERIES channel of that group with the same cleaned title.
 */
@Composable
fun SeriesDetailScreen(
    seriesId: String,
    seriesTitle: String,
    onEpisodeClick: (Episode) -> Unit,
    onBack: () -> Unit,
    viewModel: ChannelsViewModel = hiltViewModel()
) {
    val channels by viewModel.channels.collectAsState()
    val anchor = channels.find { it.id.toString() == seriesId }
    val title = anchor?.let { cleanSeriesTitle(it.name) } ?: seriesTitle
    val seasons = remember(channels, anchor) {
        anchor?.let { first ->
            val episodes = channels.filter {
                it.type == ChannelType.SERIES && it.group == first.group && cleanSeriesTitle(it.name) == title
            }
            seasonsOf(SeriesInfo(title, episodes.toMutableList(), first.logoUrl))
        }.orEmpty()
    }
    // Season headings and episodes in one list; only the episode rows can be selected
    val rows: List<Any> = remember(seasons) { seasons.flatMap { listOf(it) + it.episodes } }
    var selectedRow by remember(rows) { mutableStateOf(rows.indexOfFirst { it is Channel }) }
    val listState = rememberLazyListState()
    val focusRequester = remember { FocusRequester() }

    fun open(index: Int) {
        val channel = rows.getOrNull(index) as? Channel ?: return
        val season = seasons.first { channel in it.episodes }
        onEpisodeClick(
            Episode(
                id = channel.id.toString(),
                title = channel.name,
                season = season.number,
                episode = season.episodes.indexOf(channel) + 1,
                posterUrl = channel.logoUrl ?: ""
            )
        )
    }

    LaunchedEffect(selectedRow) {
        if (selectedRow >= 0) listState.scrollToItem(selectedRow)
    }
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .background(Brush.verticalGradient(colors = listOf(Color(0xFF1E3A8A), Color(0xFF1E293B))))
            .focusable()
            .onKeyEvent { keyEvent ->
                if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (keyEvent.key) {
                    Key.DirectionUp -> {
                        (selectedRow - 1 downTo 0).firstOrNull { rows[it] is Channel }?.let { selectedRow = it }
                        true
                    }
                    Key.DirectionDown -> {
                        (selectedRow + 1 until rows.size).firstOrNull { rows[it] is Channel }?.let { selectedRow = it }
                        true
                    }
                    Key.Enter, Key.DirectionCenter -> {
                        open(selectedRow)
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
                    modifier = Modifier.background(Color(0xFFFF6B35), RoundedCornerShape(8.dp))
                ) {
                    SeriesDetailBackIcon()
                }
                Spacer(modifier = Modifier.width(16.dp))
                Text(
                    text = title,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }

            LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
                    .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (rows.isEmpty()) {
                    item {
                        Text(
                            text = "No episodes found",
                            color = Color.White.copy(alpha = 0.6f),
                            fontSize = 16.sp
                        )
                    }
                }
                itemsIndexed(rows) { index, row ->
                    if (row is SeasonInfo) {
                        Text(
                            text = row.name,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    } else if (row is Channel) {
                        EpisodeItem(
                            episode = row,
                            isSelected = index == selectedRow,
                            isCurrent = index == selectedRow,
                            onClick = {
                                selectedRow = index
                                open(index)
                            }
                        )
                    }
                }
            }
        }
    }
}
