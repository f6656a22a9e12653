/*
 * Builds a three-column video-on-demand browser for a remote-controlled screen: a header with a
 * back button and a search field, a column of groups, a column of movies for the chosen group, and
 * a preview of the chosen movie. VODScreenNew owns all selection and focus state. It derives the
 * group list and the movie list from ChannelsViewModel flows and passes plain values and callbacks
 * down to the panel composables, which keep no selection state of their own. One key handler on
 * the root box moves a logical focus, kept in state flags, between the header, groups, movies and
 * preview, and the panels only draw it as colors. The group and movie position is written to the
 * navigation state manager when a movie is clicked or opened, and effects read it back to restore
 * the position.
 */
package com.example.flexiptv.ui.vod

import android.util.Log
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
import androidx.compose.material.icons.filled.AccountBox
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.TextStyle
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

/**
 * Draws the top bar and keeps no state of its own. The back button's highlight follows
 * isBackFocused from the caller, not the button's own focus. The search field reports its real
 * focus changes through onSearchFocusChange. The caller therefore has to move real focus with the
 * two requesters whenever it changes its flags, as the key handler in VODScreenNew does.
 */
@Composable
fun VODHeader(
    searchQuery: String,
    onSearchChange: (String) -> Unit,
    onBackClick: () -> Unit,
    isSearchFocused: Boolean,
    onSearchFocusChange: (Boolean) -> Unit,
    searchFocusRequester: FocusRequester,
    isBackFocused: Boolean,
    backFocusRequester: FocusRequester
) {
    // SpaceBetween pins the back button to the left edge and the search box to the right edge, and
    // places the title in the space between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.6f))
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back button with focus indicator
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .focusRequester(backFocusRequester)
                .background(
                    if (isBackFocused) Color(0xFFFF8A5B) else Color(0xFFFF6B35),
                    RoundedCornerShape(8.dp)
                )
                .border(2.dp, if (isBackFocused) Color.White else Color(0xFFFF6B35), RoundedCornerShape(8.dp))
        ) {
            Icon(
                Icons.Filled.PlayArrow,
                contentDescription = "Back",
                tint = Color.White
            )
        }
        
        Text(
            text = "VOD MOVIES",
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White
        )
        
        // Search field with focus indicator
        Row(
            modifier = Modifier
                .background(
                    if (isSearchFocused) Color(0xFFFF6B35) else Color.White.copy(alpha = 0.1f),
                    RoundedCornerShape(8.dp)
                )
                .border(2.dp, if (isSearchFocused) Color(0xFFFF6B35) else Color.Transparent, RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Filled.Search,
                contentDescription = "Search",
                tint = Color.White,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The field is a single line fixed at 200dp. onFocusChanged fires on both gaining and
            // losing focus, so moving focus away from the field also clears the caller's
            // isSearchFocused.
            BasicTextField(
                value = searchQuery,
                onValueChange = onSearchChange,
                modifier = Modifier
                    .width(200.dp)
                    .focusRequester(searchFocusRequester)
                    .onFocusChanged { focusState ->
                        onSearchFocusChange(focusState.isFocused)
                    },
                textStyle = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    if (searchQuery.isEmpty()) {
                        // The placeholder is drawn only while the query is empty. innerTextField
                        // is still called after it in both cases, so the cursor and the typed text
                        // are drawn on top of the placeholder.
                        Text(
                            text = "Search movies...",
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
 * Shows the group list with the entry at selectedGroupIndex highlighted. The caller controls the
 * selection completely: clicking a row only calls onGroupSelect with that row's index, and the
 * list follows the index by scrolling to it.
 */
@Composable
fun VODGroupsPanel(
    groups: List<PlaylistGroup>,
    selectedGroupIndex: Int,
    isFocused: Boolean,
    onRefreshGroup: () -> Unit,
    modifier: Modifier = Modifier,
    onGroupSelect: (Int) -> Unit = {}
) {
    val listState = rememberLazyListState()
    
    // Auto-scroll to selected item
    LaunchedEffect(selectedGroupIndex) {
        // The guard skips scrolling while no group exists. The effect restarts on every index
        // change, so each key press that moves the selection brings the new row to the top of the
        // viewport.
        if (groups.isNotEmpty()) {
            listState.scrollToItem(selectedGroupIndex)
        }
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
                text = "VOD GROUPS",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White
            )
            
            // Show refresh button for a selected playlist group (past the two built-in groups)
            if (isFocused && selectedGroupIndex >= 2 && selectedGroupIndex < groups.size) {
                // The refresh button reuses the search icon and only calls onRefreshGroup. The
                // caller checks the index range again before it uses the group.
                IconButton(
                    onClick = onRefreshGroup
                ) {
                    Icon(
                        Icons.Filled.Search,
                        contentDescription = "Refresh Group",
                        tint = Color.White
                    )
                }
            }
        }
        
        LazyColumn(
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A row is drawn as focused only when the whole panel is focused and the row is the
            // selected one, so at most one row shows the focused style. isSelected on its own
            // keeps the row highlighted after focus moves to another column.
            itemsIndexed(groups) { index, group ->
                VODGroupItem(
                    group = group,
                    isSelected = index == selectedGroupIndex,
                    isFocused = isFocused && index == selectedGroupIndex,
                    onClick = { onGroupSelect(index) }
                )
            }
        }
    }
}

@Composable
fun VODGroupItem(
    group: PlaylistGroup,
    isSelected: Boolean,
    isFocused: Boolean,
    onClick: () -> Unit = {}
) {
    // isFocused is true here only for the selected row, and both branches give the same accent
    // color. A selected row therefore looks the same whether or not its panel has focus, and only
    // the other rows get a transparent background and dimmer text.
    val backgroundColor = when {
        isSelected -> Color(0xFFFF6B35)
        isFocused -> Color(0xFFFF6B35)
        else -> Color.Transparent
    }
    
    val textColor = if (isSelected || isFocused) Color.White else Color.White.copy(alpha = 0.8f)
    
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Group icon
        Icon(
            imageVector = when {
                // The icon is chosen from the name's leading emoji. The two built-in entries that
                // VODScreenNew puts first begin with ⭐ and 🎬, so they get the star and the play
                // icon. Playlist groups get the generic box icon unless their own name happens to
                // start with one of those characters.
                group.name.startsWith("⭐") -> Icons.Filled.Star
                group.name.startsWith("🎬") -> Icons.Filled.PlayArrow
                else -> Icons.Filled.AccountBox
            },
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = textColor
        )
        
        Spacer(modifier = Modifier.width(12.dp))
        
        // Group info
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = group.name,
                color = textColor,
                fontSize = 16.sp,
                fontWeight = if (isSelected || isFocused) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            
            // The count is the group's channelCount as given. VODScreenNew applies its name and
            // search filters after this count is taken, so the number of listed rows can be
            // smaller than the number shown here.
            Text(
                text = "${group.channelCount} movies",
                color = textColor.copy(alpha = 0.7f),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Lists the movies of the current group with the row at selectedMovieIndex highlighted. Like the
 * groups panel, it only reports clicks by index and scrolls to follow the index it is given.
 */
@Composable
fun MoviesPanel(
    movies: List<Channel>,
    selectedMovieIndex: Int,
    isFocused: Boolean,
    isLoading: Boolean,
    onMovieSelect: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The list state is created outside the loading and empty branches. It therefore survives
    // while the spinner or the empty message temporarily replaces the list.
    val listState = rememberLazyListState()
    
    // Auto-scroll to selected item
    LaunchedEffect(selectedMovieIndex) {
        // Scrolling is skipped for an empty list. The effect is keyed only on the index, so a new
        // list with an unchanged index does not trigger a scroll.
        if (movies.isNotEmpty()) {
            listState.scrollToItem(selectedMovieIndex)
        }
    }
    
    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(
            text = "MOVIES",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        
        // Loading takes precedence over content: while isLoading is true, the spinner replaces the
        // list even if movies already holds entries. "No movies found" appears only once loading
        // has finished with an empty list, which includes a search that matched nothing.
        if (isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color(0xFFFF6B35))
            }
        } else if (movies.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "No movies found",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            LazyColumn(
                state = listState,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The same highlight rule as the groups panel applies: a row gets the focused
                // style only when this panel has focus and the row is the selected one.
                itemsIndexed(movies) { index, movie ->
                    MovieItem(
                        movie = movie,
                        isSelected = index == selectedMovieIndex,
                        isFocused = isFocused && index == selectedMovieIndex,
                        onClick = { onMovieSelect(index) }
                    )
                }
            }
        }
    }
}

/**
 * Draws one movie row with the same selected and focused coloring as VODGroupItem. The thumbnail,
 * the group line and the favorite star each appear only when the movie has the matching data.
 */
@Composable
fun MovieItem(
    movie: Channel,
    isSelected: Boolean,
    isFocused: Boolean,
    onClick: () -> Unit
) {
    val backgroundColor = when {
        isSelected -> Color(0xFFFF6B35)
        isFocused -> Color(0xFFFF6B35)
        else -> Color.Transparent
    }
    
    val textColor = if (isSelected || isFocused) Color.White else Color.White.copy(alpha = 0.8f)
    
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Movie thumbnail or icon
        if (!movie.logoUrl.isNullOrEmpty()) {
            // A thumbnail is shown only when logoUrl is neither null nor empty. It is cropped into
            // a fixed 48 by 32 dp box, and the translucent background fills that box whenever no
            // image is drawn.
            AsyncImage(
                movie.logoUrl,
                null,
                Modifier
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
        
        // Movie info
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = movie.name,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = if (isSelected || isFocused) FontWeight.Bold else FontWeight.Normal,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            
            // The group caption is left out when the group text is blank, so such rows show the
            // name alone.
            if (movie.group.isNotBlank()) {
                Text(
                    text = movie.group,
                    color = textColor.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        
        // Favorite indicator
        if (movie.isFavorite) {
            // The star depends only on isFavorite, not on selection, so favorites are marked in
            // every row.
            Icon(
                Icons.Filled.Star,
                contentDescription = "Favorite",
                tint = Color.Yellow,
                modifier = Modifier.size(16.dp)
            )
        }
    }
}

/**
 * Shows details for selectedMovie, or a hint when it is null. Both buttons only hand the movie to
 * onPlay or onToggleFavorite. The favorite button's look depends on isPreviewFocused, which the
 * caller's key handler sets when it moves into the preview. Its label switches between Favorite
 * and Unfavorite from the isFavorite field of the Channel it is given.
 */
@Composable
fun MoviePreviewPanel(
    selectedMovie: Channel?,
    isFocused: Boolean,
    onPlay: (Channel) -> Unit,
    onToggleFavorite: (Channel) -> Unit,
    isPreviewFocused: Boolean = false,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(16.dp)
    ) {
        Text(
            text = "MOVIE PREVIEW",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White,
            modifier = Modifier.padding(bottom = 16.dp)
        )
        
        if (selectedMovie != null) {
            // Movie thumbnail/preview
            if (!selectedMovie.logoUrl.isNullOrEmpty()) {
                // The large preview uses the same logoUrl as the row thumbnail. It is cropped to
                // the full width at a fixed height of 200dp, and a play icon box takes its place
                // when no URL exists.
                AsyncImage(
                    selectedMovie.logoUrl,
                    null,
                    Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.White.copy(alpha = 0.1f)),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                        .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Filled.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(64.dp),
                        tint = Color.White.copy(alpha = 0.5f)
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Movie details
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.Black.copy(alpha = 0.6f)
                ),
                shape = RoundedCornerShape(8.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(bottom = 12.dp)
                    ) {
                        Column(
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(
                                text = selectedMovie.name,
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                            
                            // Unlike MovieItem, the preview always shows the group line, even when
                            // the group is blank.
                            Text(
                                text = selectedMovie.group,
                                color = Color.White.copy(alpha = 0.7f),
                                fontSize = 14.sp
                            )
                        }
                        
                        if (selectedMovie.isFavorite) {
                            Icon(
                                Icons.Filled.Star,
                                contentDescription = "Favorite",
                                tint = Color.Yellow,
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    }
                    
                    // Action buttons
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Button(
                            onClick = { onPlay(selectedMovie) },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFFF6B35)
                            )
                        ) {
                            Text("Play")
                        }
                        
                        // There are four color cases. For example, a favorite movie with the
                        // preview focused gets a solid yellow button with black text. A movie that
                        // is not a favorite, with the preview unfocused, gets a gray button with
                        // white text. The border is drawn only while the preview is focused.
                        Button(
                            onClick = { onToggleFavorite(selectedMovie) },
                            modifier = Modifier
                                .border(
                                    2.dp,
                                    if (isPreviewFocused) Color(0xFFFF6B35) else Color.Transparent,
                                    RoundedCornerShape(4.dp)
                                ),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (isPreviewFocused) {
                                    if (selectedMovie.isFavorite) Color.Yellow else Color.White
                                } else {
                                    if (selectedMovie.isFavorite) Color.Yellow.copy(alpha = 0.8f) else Color.Gray
                                }
                            )
                        ) {
                            Text(
                                text = if (selectedMovie.isFavorite) "Unfavorite" else "Favorite",
                                color = if (isPreviewFocused) Color.Black else Color.White
                            )
                        }
                    }
                }
            }
            
            // Color button info
            Text(
                text = "Press RED button to add/remove from favorites\nPress ENTER to play movie",
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 12.sp,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            
            // VOD Color button indicators
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // These four legends are labels only, since this panel handles no keys.
                // VODScreenNew's key handler toggles the favorite on F1 and binds no other
                // function key.
                VODColorButtonInfo("RED", "Favorite", Color.Red)
                VODColorButtonInfo("GREEN", "Info", Color.Green)
                VODColorButtonInfo("YELLOW", "Search", Color.Yellow)
                VODColorButtonInfo("BLUE", "Settings", Color.Blue)
            }
            
        } else {
            // With no movie selected, the hint is centered in the whole panel.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Select a movie to preview",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Draws one legend as a fixed 60dp column: a 12dp color square, the bold label, and the 8sp
 * function name centered within that width.
 */
@Composable
fun VODColorButtonInfo(
    label: String,
    function: String,
    colorValue: Color
) {
    Column(
        modifier = Modifier.width(60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(12.dp)
                .background(colorValue, RoundedCornerShape(2.dp))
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
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Screen entry point. Group index 0 is always VOD favorites, index 1 is all VOD movies, and
 * indices from 2 up are playlist groups. Many checks below rely on this layout; for example, only
 * indices from 2 up are passed to viewModel.selectGroup or refreshGroup. onMoviePlay receives the
 * chosen movie's id converted to a string.
 */
@Composable
fun VODScreenNew(
    onMoviePlay: (String) -> Unit,
    onMovieClick: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: ChannelsViewModel = hiltViewModel()
) {
    // Navigation state comes from a separate Hilt view model. Below, getVODSelection is read as a
    // pair: first is the saved movie index and second is the saved group name. setVODSelection is
    // called with the index, the group name and the channel whenever a movie is clicked or opened.
    val navigationStateManagerViewModel = hiltViewModel<NavigationStateManagerViewModel>()
    val navigationStateManager = navigationStateManagerViewModel.navigationStateManager
    
    // Collect ChannelsViewModel state for groups, movies, and favorites
    val playlistGroups by viewModel.playlistGroups.collectAsState()
    // currentChannelList backs the groups from index 2 up, channels backs All Movies and the group
    // derivation, and favoriteVODChannels backs index 0.
    val currentChannelList by viewModel.currentChannelList.collectAsState()
    val favoriteVODChannels by viewModel.favoriteVODChannels.collectAsState()
    val channels by viewModel.channels.collectAsState()
    val isLoadingChannels by viewModel.isLoadingChannels.collectAsState()
    
    // State
    var searchQuery by remember { mutableStateOf("") }
    // selectedMovie is stored apart from selectedMovieIndex because the preview and the favorite
    // toggles need the Channel itself. Every handler that changes the index sets it as well, but
    // the two can differ for a moment while a new list is being computed.
    var selectedMovie by remember { mutableStateOf<Channel?>(null) }
    var focusedColumn by remember { mutableStateOf(0) } // 0=groups, 1=movies, 2=preview
    var selectedGroupIndex by remember { mutableStateOf(0) }
    var selectedMovieIndex by remember { mutableStateOf(0) }
    // The key handler checks these flags in the order search, back, preview. While one of them is
    // set, focusedColumn is ignored. Each transition clears one flag before it sets another, so
    // normally at most one flag is true.
    var isSearchFocused by remember { mutableStateOf(false) }
    var isBackFocused by remember { mutableStateOf(false) }
    var isPreviewFocused by remember { mutableStateOf(false) }
    
    // Focus requesters for D-pad navigation
    val searchFocusRequester = remember { FocusRequester() }
    val backFocusRequester = remember { FocusRequester() }
    // This requester sits on the root box. Requesting it takes focus away from the search field or
    // the back button, so the root key handler sees arrow keys again.
    val vodScreenFocusRequester = remember { FocusRequester() }
    
    // Enhanced groups with VOD favorites and all movies
    val enhancedGroups = remember(playlistGroups, favoriteVODChannels, channels) {
        // This block reruns only when one of its three inputs changes. Its result always starts
        // with the two built-in entries, so it never holds fewer than two groups, which the Down
        // key bound below relies on.
        val allVODChannels = channels.filter { it.type == ChannelType.VOD }
        Log.d("VODScreen", "Creating enhanced groups - Total channels: ${channels.size}, VOD channels: ${allVODChannels.size}, Groups: ${playlistGroups.size}")
        
        // Keep playlist groups that hold VOD channels and are not series groups
        val vodGroups = playlistGroups.filter { group ->
            val hasVODContent = channels.any { it.group == group.name && it.type == ChannelType.VOD }
            // The series check is a case-insensitive substring test, so a name such as "Kids vod
            // series" is dropped as well. A group is also dropped when none of its channels has
            // type VOD, because each group scans the full channel list for a match.
            val isVODSeries = group.name.contains("VOD Series", ignoreCase = true)
            val include = hasVODContent && !isVODSeries
            Log.d("VODScreen", "Group '${group.name}' has VOD content: $hasVODContent, is VOD Series: $isVODSeries, include: $include")
            include
        }
        
        // The fallback runs only when no playlist group qualified but VOD channels exist, for
        // example when playlistGroups is empty. Given VOD channels in "Drama" (3) and "Action"
        // (2), it yields [Action (2), Drama (3)]. These derived groups skip the series check.
        val xcGroups = if (vodGroups.isEmpty() && allVODChannels.isNotEmpty()) {
            // If no playlist group qualifies, create groups from the VOD channels
            val derivedGroups = allVODChannels.groupBy { it.group }
                .map { (groupName, channels) ->
                    PlaylistGroup(groupName, channels.size, true)
                }.sortedBy { it.name }
            Log.d("VODScreen", "Derived VOD groups from channels: ${derivedGroups.size}")
            derivedGroups
        } else {
            vodGroups
        }
        
        // Create enhanced group list with VOD favorites and all movies
        val enhancedList = mutableListOf<PlaylistGroup>()
        // The insertion order fixes the index layout the rest of the screen depends on. With 4
        // favorites, 120 VOD channels and groups Action and Drama, the list is [⭐ VOD Favorites
        // (4), 🎬 All Movies (120), Action, Drama], so Drama has index 3.
        enhancedList.add(PlaylistGroup("⭐ VOD Favorites", favoriteVODChannels.size, true))
        enhancedList.add(PlaylistGroup("🎬 All Movies", allVODChannels.size, true))
        enhancedList.addAll(xcGroups)
        
        Log.d("VODScreen", "Final enhanced groups: ${enhancedList.map { "${it.name} (${it.channelCount})" }}")
        
        enhancedList
    }
    
    // Get movies for selected group using StateFlow data
    val moviesForSelectedGroup = remember(selectedGroupIndex, enhancedGroups, currentChannelList, favoriteVODChannels, channels, searchQuery) {
        // Favorites are used as they come, while All Movies and the playlist groups are filtered
        // to VOD. Because searchQuery is one of the remember keys, every keystroke recomputes the
        // list for the current group.
        var movies = when (selectedGroupIndex) {
            0 -> favoriteVODChannels // VOD Favorites
            1 -> channels.filter { it.type == ChannelType.VOD } // All Movies
            else -> currentChannelList.filter { it.type == ChannelType.VOD } // Specific group
        }

        // Drop entries with blank names or names starting with "#####"
        movies = movies.filter { channel ->
            val trimmedName = channel.name.trim()
            // Names are trimmed before both tests. "   ##### NEWS #####" is therefore dropped,
            // while "Movie #####" is kept because it does not start with the marker.
            trimmedName.isNotEmpty() && !trimmedName.startsWith("#####")
        }
        
        // Apply search filter
        if (searchQuery.isNotBlank()) {
            // A query made only of spaces counts as blank and shows the whole list. Otherwise the
            // match is a case-insensitive substring of the name only, so "MATRIX" matches "The
            // Matrix" but never a group name.
            movies.filter { channel ->
                channel.name.contains(searchQuery, ignoreCase = true)
            }
        } else {
            movies
        }
    }
    
    // Auto-select movie when movies are loaded
    LaunchedEffect(moviesForSelectedGroup) {
        // With an empty list the previous selectedMovie is kept. An index past the end of the new
        // list (a restored one, say, in a list a search has shortened) moves to its last movie.
        if (moviesForSelectedGroup.isNotEmpty()) {
            // For example, index 7 with a new list of 5 movies becomes 4, and the preview then
            // shows the fifth movie.
            selectedMovieIndex = minOf(selectedMovieIndex, moviesForSelectedGroup.size - 1)
            selectedMovie = moviesForSelectedGroup.getOrNull(selectedMovieIndex)
        }
    }
    
    // The effects below are keyed on the group names alone: a favourite toggle changes only the
    // counts, and must neither pull the user back to the saved group nor reset the current row.
    val enhancedGroupNames = remember(enhancedGroups) { enhancedGroups.map { it.name } }

    // Restore the previously selected group once the groups are in.
    LaunchedEffect(enhancedGroupNames) {
        // The effect reruns whenever the set of group names changes, including when the groups
        // first arrive. A saved group that was missing on an earlier run can therefore still be
        // found later. If the saved name is null or absent, the current selection is kept.
        val savedGroupName = navigationStateManager.getVODSelection().second
        if (savedGroupName != null) {
            val index = enhancedGroups.indexOfFirst { it.name == savedGroupName }
            if (index >= 0) {
                selectedGroupIndex = index
            }
        }
    }
    
    // Load the selected playlist group and restore its movie position
    LaunchedEffect(selectedGroupIndex, enhancedGroupNames) {
        // For the two built-in entries nothing is loaded, because their lists come from flows that
        // are already collected. The movie index is then reset: with a saved selection (12,
        // "Action"), switching to Drama sets the index to 0, and switching back to Action sets it
        // to 12.
        val groupName = enhancedGroups.getOrNull(selectedGroupIndex)?.name
        if (selectedGroupIndex >= 2 && groupName != null) {
            viewModel.selectGroup(groupName)
        }
        val savedSelection = navigationStateManager.getVODSelection()
        selectedMovieIndex = if (savedSelection.second == groupName) savedSelection.first else 0
    }
    
    // Restore the previously selected movie of the current group
    LaunchedEffect(selectedGroupIndex, moviesForSelectedGroup) {
        // This applies only when the saved index exists in the current list. With a saved index of
        // 12 and a list of 10 movies, nothing happens here, and the earlier effect clamps the
        // index to 9 instead.
        val savedSelection = navigationStateManager.getVODSelection()
        val groupName = enhancedGroups.getOrNull(selectedGroupIndex)?.name
        if (savedSelection.second == groupName) {
            moviesForSelectedGroup.getOrNull(savedSelection.first)?.let { movie ->
                selectedMovieIndex = savedSelection.first
                selectedMovie = movie
            }
        }
    }
    
    // Initial focus on the screen so it receives key events
    LaunchedEffect(Unit) {
        // Runs once per composition of the screen, so remote keys reach the root handler before
        // the user touches anything.
        vodScreenFocusRequester.requestFocus()
    }
    
    // focusRequester comes before focusable in the chain, so vodScreenFocusRequester targets this
    // box's own focus node. The key handler below is the only place that changes focusedColumn and
    // the three focus flags from the remote.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(vodScreenFocusRequester)
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF1E3A8A),
                        Color(0xFF1E293B)
                    )
                )
            )
            .focusable()
            .onKeyEvent { keyEvent ->
                if (keyEvent.type == KeyEventType.KeyDown) {
                    // Only key-down events are handled, so one press acts once. Returning true
                    // consumes the key, and returning false leaves it to other handlers. The
                    // search, back and preview modes are checked before the column navigation.
                    if (isSearchFocused) {
                        // Search field: leave it with Back or Down
                        when (keyEvent.key) {
                            // Escape or Back leaves the field but keeps the previous column. Down
                            // leaves it and lands on the groups column. Other keys are not
                            // consumed, so they stay available for typing.
                            Key.Escape, Key.Back -> {
                                isSearchFocused = false
                                vodScreenFocusRequester.requestFocus()
                                true
                            }
                            Key.DirectionDown -> {
                                isSearchFocused = false
                                focusedColumn = 0
                                vodScreenFocusRequester.requestFocus()
                                true
                            }
                            else -> false
                        }
                    } else if (isBackFocused) {
                        // Back button
                        when (keyEvent.key) {
                            // From the back button, Right moves real focus into the search field,
                            // and Down returns to the groups column. Enter, Center, Escape and
                            // Back all leave the screen through onBack.
                            Key.DirectionRight -> {
                                isBackFocused = false
                                isSearchFocused = true
                                searchFocusRequester.requestFocus()
                                true
                            }
                            Key.DirectionDown -> {
                                isBackFocused = false
                                focusedColumn = 0
                                vodScreenFocusRequester.requestFocus()
                                true
                            }
                            Key.Enter, Key.DirectionCenter -> {
                                onBack()
                                true
                            }
                            Key.Escape, Key.Back -> {
                                onBack()
                                true
                            }
                            else -> false
                        }
                    } else if (isPreviewFocused) {
                        // Preview panel
                        when (keyEvent.key) {
                            // Left returns to the movies column. Up jumps to the groups column and
                            // also moves the group selection up by one, so group 3 becomes 2 and
                            // group 0 stays 0.
                            Key.DirectionLeft -> {
                                isPreviewFocused = false
                                focusedColumn = 1
                                vodScreenFocusRequester.requestFocus()
                                true
                            }
                            Key.DirectionUp -> {
                                isPreviewFocused = false
                                focusedColumn = 0
                                selectedGroupIndex = maxOf(0, selectedGroupIndex - 1)
                                vodScreenFocusRequester.requestFocus()
                                true
                            }
                            // In the preview, Enter toggles the favorite instead of playing. It
                            // acts on selectedMovie and does nothing while that is null.
                            Key.Enter, Key.DirectionCenter -> {
                                selectedMovie?.let { viewModel.toggleFavorite(it) }
                                true
                            }
                            Key.Escape, Key.Back -> {
                                onBack()
                                true
                            }
                            else -> false
                        }
                    } else {
                        // Groups and movies columns
                        when (keyEvent.key) {
                            // At the top group, Up moves to the back button instead of clamping.
                            // Lower down it steps one group up.
                            Key.DirectionUp -> {
                                when (focusedColumn) {
                                    0 -> {
                                        if (selectedGroupIndex == 0) {
                                            isBackFocused = true
                                            backFocusRequester.requestFocus()
                                        } else {
                                            selectedGroupIndex = maxOf(0, selectedGroupIndex - 1)
                                        }
                                    }
                                    1 -> {
                                        // In the movies column, Up clamps at 0 and updates
                                        // selectedMovie only when the list has entries.
                                        selectedMovieIndex = maxOf(0, selectedMovieIndex - 1)
                                        if (moviesForSelectedGroup.isNotEmpty()) {
                                            selectedMovie = moviesForSelectedGroup[selectedMovieIndex]
                                        }
                                    }
                                }
                                true
                            }
                            Key.DirectionDown -> {
                                when (focusedColumn) {
                                    0 -> {
                                        // enhancedGroups always has at least two entries, so the
                                        // upper bound is at least 1.
                                        selectedGroupIndex = minOf(enhancedGroups.size - 1, selectedGroupIndex + 1)
                                    }
                                    1 -> {
                                        // For example, with 3 movies, index 2 stays at 2. With an
                                        // empty list the bound is -1, so the index becomes -1 and
                                        // selectedMovie is left as it was.
                                        selectedMovieIndex = minOf(moviesForSelectedGroup.size - 1, selectedMovieIndex + 1)
                                        if (moviesForSelectedGroup.isNotEmpty()) {
                                            selectedMovie = moviesForSelectedGroup[selectedMovieIndex]
                                        }
                                    }
                                }
                                true
                            }
                            Key.DirectionLeft -> {
                                // Left from the groups column goes to the back button. From the
                                // movies column it only switches back to groups.
                                if (focusedColumn == 0) {
                                    isBackFocused = true
                                    backFocusRequester.requestFocus()
                                } else {
                                    focusedColumn = 0
                                }
                                true
                            }
                            Key.DirectionRight -> {
                                when (focusedColumn) {
                                    0 -> {
                                        // From the favorites entry, Right goes to the search field
                                        // instead of the movies. From any other group it enters
                                        // the movies column only if the list has entries;
                                        // otherwise the key is consumed and nothing moves.
                                        if (selectedGroupIndex == 0) {
                                            isSearchFocused = true
                                            searchFocusRequester.requestFocus()
                                        } else if (moviesForSelectedGroup.isNotEmpty()) {
                                            focusedColumn = 1
                                            // A restored index can outlive a shorter list.
                                            selectedMovieIndex = minOf(selectedMovieIndex, moviesForSelectedGroup.size - 1)
                                            selectedMovie = moviesForSelectedGroup[selectedMovieIndex]
                                        }
                                    }
                                    1 -> {
                                        // focusedColumn stays 1 while the preview flag is set, and
                                        // the preview branch above handles all keys until Left or
                                        // Up clears the flag.
                                        isPreviewFocused = true
                                    }
                                }
                                true
                            }
                            Key.Enter, Key.DirectionCenter -> {
                                // Enter acts only in the movies column and is consumed without
                                // effect in the groups column. The selection is saved before
                                // onMoviePlay so that the restore effects find it when the screen
                                // is shown again.
                                if (focusedColumn == 1) {
                                    selectedMovie?.let { movie ->
                                        navigationStateManager.setVODSelection(
                                            index = selectedMovieIndex,
                                            group = enhancedGroups.getOrNull(selectedGroupIndex)?.name,
                                            channel = movie
                                        )
                                        onMoviePlay(movie.id.toString())
                                    }
                                }
                                true
                            }
                            // F1 works from both the groups and the movies column, always on the
                            // current selectedMovie.
                            Key.F1 -> {
                                // Toggle favorite of the selected movie
                                selectedMovie?.let { viewModel.toggleFavorite(it) }
                                true
                            }
                            Key.Escape, Key.Back -> {
                                onBack()
                                true
                            }
                            else -> false
                        }
                    }
                } else {
                    // Key-up and other event types are never consumed here.
                    false
                }
            }
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Header
            VODHeader(
                searchQuery = searchQuery,
                onSearchChange = { 
                    searchQuery = it 
                },
                onBackClick = onBack,
                isSearchFocused = isSearchFocused,
                onSearchFocusChange = { isSearchFocused = it },
                searchFocusRequester = searchFocusRequester,
                isBackFocused = isBackFocused,
                backFocusRequester = backFocusRequester
            )
            
            // Main content
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Groups panel
                VODGroupsPanel(
                    groups = enhancedGroups,
                    selectedGroupIndex = selectedGroupIndex,
                    isFocused = focusedColumn == 0,
                    onRefreshGroup = {
                        if (selectedGroupIndex >= 2 && selectedGroupIndex < enhancedGroups.size) {
                            // The index is checked again here because the groups list can change
                            // between composition and the click.
                            val selectedGroup = enhancedGroups[selectedGroupIndex]
                            viewModel.refreshGroup(selectedGroup.name)
                        }
                    },
                    modifier = Modifier
                        .width(280.dp)
                        .fillMaxHeight(),
                    onGroupSelect = { index ->
                        selectedGroupIndex = index
                        if (index >= 2 && index < enhancedGroups.size) { // Not VOD Favorites or All Movies
                            // Clicking a built-in entry loads nothing. For index 2 and up, the
                            // group is requested here and again by the group effect, which also
                            // sets the movie index to the saved one or to 0. selectedMovie is
                            // taken from the list of the current composition, so the auto-select
                            // effect replaces it once the new group's list is computed and
                            // non-empty.
                            viewModel.selectGroup(enhancedGroups[index].name)
                        }
                        selectedMovieIndex = 0
                        selectedMovie = moviesForSelectedGroup.getOrNull(0)
                    }
                )
                
                // In the movies panel below, a click only selects the movie and saves the
                // position; it does not play. Playback goes through Enter or the preview's Play
                // button, and both save the position first.
                Spacer(modifier = Modifier.width(16.dp))
                
                // Movies panel
                MoviesPanel(
                    movies = moviesForSelectedGroup,
                    selectedMovieIndex = selectedMovieIndex,
                    isFocused = focusedColumn == 1,
                    isLoading = isLoadingChannels,
                    onMovieSelect = { index ->
                        selectedMovieIndex = index
                        selectedMovie = moviesForSelectedGroup.getOrNull(index)
                        selectedMovie?.let { movie ->
                            navigationStateManager.setVODSelection(
                                index = index,
                                group = enhancedGroups.getOrNull(selectedGroupIndex)?.name,
                                channel = movie
                            )
                        }
                    },
                    modifier = Modifier
                        .width(300.dp)
                        .fillMaxHeight()
                )
                
                // The preview takes the remaining width. Its Play button saves the selection the
                // same way Enter does. Its favorite button makes the same toggleFavorite call that
                // F1 and Enter in the preview make.
                Spacer(modifier = Modifier.width(16.dp))
                
                // Movie preview panel
                MoviePreviewPanel(
                    selectedMovie = selectedMovie,
                    isFocused = focusedColumn == 2,
                    onPlay = { movie ->
                        navigationStateManager.setVODSelection(
                            index = selectedMovieIndex,
                            group = enhancedGroups.getOrNull(selectedGroupIndex)?.name,
                            channel = movie
                        )
                        onMoviePlay(movie.id.toString())
                    },
                    onToggleFavorite = { movie ->
                        viewModel.toggleFavorite(movie)
                    },
                    isPreviewFocused = isPreviewFocused,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
