/*
 * Draws on-screen playback controls for a D-pad or remote: a timeline with time labels and a seek
 * slider, then a row of four buttons for subtitles, back, play/pause and forward. PlayerControls
 * turns the caller's step-taking seek callbacks into fixed one-minute actions and passes
 * everything down to the two private rows. CombinedControlsRow keeps a string focus key plus one
 * FocusRequester per button. It handles D-pad left and right itself, moving focus around a ring
 * that wraps between the subtitle and forward buttons. The focus key also sets each button's size,
 * border and background, while TimelineRow converts between milliseconds and the slider's 0..1
 * fraction.
 */
package com.example.flexiptv.ui.player

import android.util.Log
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.flexiptv.data.network.SubtitleInfo

/**
 * Entry point for the controls. Position and duration are in milliseconds and go straight to
 * TimelineRow. centerPlayButtonRequester lets the caller supply the requester for the play button
 * so it can move focus there itself; when it is null, the row creates its own.
 */
@Composable
fun PlayerControls(
    isPlaying: Boolean,
    positionMs: Long,
    durationMs: Long,
    bufferedPosition: Long = 0L,
    onPlayPause: () -> Unit,
    onStop: () -> Unit,
    onSeekTo: (Long) -> Unit,
    onSeekForward: (Long) -> Unit,
    onSeekBackward: (Long) -> Unit,
    onSubtitleClick: () -> Unit,
    subtitles: List<SubtitleInfo> = emptyList(),
    selectedSubtitle: SubtitleInfo? = null,
    onSubtitleSelect: (SubtitleInfo?) -> Unit,
    modifier: Modifier = Modifier,
    centerPlayButtonRequester: FocusRequester? = null,
) {
    // A translucent black panel with rounded top corners only, so it can sit against the bottom
    // edge of the video.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(
                    Color.Black.copy(alpha = 0.7f),
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                ).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The timeline is laid out above the button row, and the Column's 12dp spacing separates
        // the two.
        TimelineRow(
            positionMs = positionMs,
            durationMs = durationMs,
            bufferedPosition = bufferedPosition,
            onSeekTo = onSeekTo,
        )
        val remoteFriendlySeekStep = 60_000L // +-1 minute
        // remember keyed on the callback hands the row the same wrapper lambda on every
        // recomposition until the caller passes a different onSeekForward. At that point a new
        // wrapper is built, so it never calls a stale callback.
        val forwardOffset =
            remember(onSeekForward) {
                {
                    onSeekForward(remoteFriendlySeekStep)
                }
            }
        // The mirror of forwardOffset: the step stays positive, and onSeekBackward is trusted to
        // subtract it.
        val backwardOffset =
            remember(onSeekBackward) {
                {
                    onSeekBackward(remoteFriendlySeekStep)
                }
            }
        CombinedControlsRow(
            isPlaying = isPlaying,
            onPlayPause = onPlayPause,
            onSeekForward = forwardOffset,
            onSeekBackward = backwardOffset,
            onSubtitleClick = onSubtitleClick,
            subtitles = subtitles,
            selectedSubtitle = selectedSubtitle,
            onSubtitleSelect = onSubtitleSelect,
            initialFocusRequester = centerPlayButtonRequester,
        )
    }
}

/**
 * Four buttons in a horizontal focus ring. Pressing right goes subtitle, back, play, forward and
 * then wraps to subtitle; pressing left runs the same ring in reverse.
 */
@Composable
private fun CombinedControlsRow(
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onSeekForward: () -> Unit,
    onSeekBackward: () -> Unit,
    onSubtitleClick: () -> Unit,
    subtitles: List<SubtitleInfo>,
    selectedSubtitle: SubtitleInfo?,
    onSubtitleSelect: (SubtitleInfo?) -> Unit,
    initialFocusRequester: FocusRequester?,
) {
    // Each button gets its own requester so the key handlers can move focus to an exact neighbour.
    val srtRequester = remember { FocusRequester() }
    val backRequester = remember { FocusRequester() }
    val forwardRequester = remember { FocusRequester() }
    // remember has no key here, so only the initialFocusRequester seen on first composition is
    // used. A different requester passed later is ignored.
    val centerPlayRequester =
        remember { initialFocusRequester ?: FocusRequester() }
    // Holds one of "srt", "back", "play" or "forward". It starts as "play" so the play button is
    // drawn highlighted before the initial focus request lands.
    var focused by remember { mutableStateOf("play") }
    // Set initial focus only at startup, never on recomposition
    var initialFocusRequested by remember { mutableStateOf(false) }
    // Keyed on Unit, so it runs once each time the row enters composition. If the row leaves and
    // comes back, the remembered flag is lost with it and focus goes back to play.
    LaunchedEffect(Unit) {
        if (!initialFocusRequested) {
            Log.d("PlayerControls", "CombinedControlsRow LaunchedEffect: requesting initial focus on play button")
            // This runs after the first composition, by which time the play button below has
            // attached centerPlayRequester through its focusRequester modifier.
            centerPlayRequester.requestFocus()
            initialFocusRequested = true
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // SRT Button
        Button(
            onClick =
                remember(onSubtitleClick) {
                    {
                        // The remember(onSubtitleClick) wrapper keeps this click lambda stable
                        // until the callback itself changes.
                        Log.d("PlayerControls", "Open subtitle dialog button clicked")
                        onSubtitleClick()
                    }
                },
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = if (selectedSubtitle != null) Color.Red else Color.Gray.copy(alpha = 0.7f),
                ),
            modifier =
                Modifier
                    .height(if (focused == "srt") 48.dp else 40.dp)
                    .then(
                        if (focused == "srt") Modifier.border(3.dp, Color.White, RoundedCornerShape(8.dp)) else Modifier,
                    ).focusRequester(srtRequester)
                    .onFocusChanged { if (it.isFocused) focused = "srt" }
                    .onPreviewKeyEvent { keyEvent ->
                        val native = keyEvent.nativeKeyEvent
                        // A preview handler sees the key before the button does. Returning true
                        // consumes the press, so Compose's own focus search never moves focus
                        // somewhere else.
                        Log.d("PlayerControls", "SRT onPreviewKeyEvent: Key code: ${keyEvent.key} nativeKeyCode: ${native.keyCode} type: ${keyEvent.type}")
                        var handled = false
                        // Only KeyDown moves focus. KeyUp and every other key return false and go
                        // on to normal handling, so centre/enter still clicks the button.
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            when (native.keyCode) {
                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    Log.d("PlayerControls", "SRT: Moving focus left to +1min (wrap around)")
                                    // The key is set before requestFocus so the highlight switches
                                    // at once. onFocusChanged on the target then sets the same
                                    // value again when focus actually arrives.
                                    focused = "forward"
                                    forwardRequester.requestFocus()
                                    handled = true
                                }
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    Log.d("PlayerControls", "SRT: Moving focus right to -1min")
                                    focused = "back"
                                    backRequester.requestFocus()
                                    handled = true
                                }
                                else -> {}
                            }
                        }
                        handled
                    },
        ) {
            // This is the only button in the row that gives screen readers a content description.
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = "Subtitles",
                modifier = Modifier.size(24.dp),
            )
        }
        // -1min Button
        PlayerControlButton(
            icon = Icons.Default.KeyboardArrowLeft,
            onClick = onSeekBackward,
            iconSize = if (focused == "back") 48.dp else 40.dp,
            backgroundColor = if (focused == "back") Color.White.copy(alpha = 0.2f) else Color.Transparent,
            modifier =
                Modifier
                    .then(
                        if (focused == "back") Modifier.border(3.dp, Color.White, shape = CircleShape) else Modifier,
                    ).focusRequester(backRequester)
                    .onFocusChanged { if (it.isFocused) focused = "back" }
                    .onPreviewKeyEvent { keyEvent ->
                        val native = keyEvent.nativeKeyEvent
                        // The back button sits between subtitle on its left and play on its right.
                        var handled = false
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            when (native.keyCode) {
                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    focused = "srt"
                                    srtRequester.requestFocus()
                                    handled = true
                                }
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    focused = "play"
                                    centerPlayRequester.requestFocus()
                                    handled = true
                                }
                                else -> {}
                            }
                        }
                        handled
                    },
        )
        // Center Play/Pause Button
        IconButton(
            onClick = onPlayPause,
            modifier =
                Modifier
                    .size(if (focused == "play") 64.dp else 56.dp)
                    .clip(CircleShape)
                    .background(Color.Red)
                    .then(
                        if (focused == "play") Modifier.border(3.dp, Color.White, shape = CircleShape) else Modifier,
                    ).focusRequester(centerPlayRequester)
                    .onFocusChanged { if (it.isFocused) focused = "play" }
                    .onPreviewKeyEvent { keyEvent ->
                        val native = keyEvent.nativeKeyEvent
                        // The play button sits between back and forward in the ring.
                        var handled = false
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            when (native.keyCode) {
                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    focused = "back"
                                    backRequester.requestFocus()
                                    handled = true
                                }
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    focused = "forward"
                                    forwardRequester.requestFocus()
                                    handled = true
                                }
                                else -> {}
                            }
                        }
                        handled
                    },
        ) {
            // Clear is used as the pause glyph while playing. The glyph is fixed at 56dp × 0.6 =
            // 33.6dp and does not follow the 64dp or 56dp focus size.
            Icon(
                imageVector = if (isPlaying) Icons.Default.Clear else Icons.Default.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(56.dp * 0.6f),
                tint = Color.White,
            )
        }
        // +1min Button
        PlayerControlButton(
            icon = Icons.Default.KeyboardArrowRight,
            onClick = onSeekForward,
            iconSize = if (focused == "forward") 48.dp else 40.dp,
            backgroundColor = if (focused == "forward") Color.White.copy(alpha = 0.2f) else Color.Transparent,
            modifier =
                Modifier
                    .then(
                        if (focused == "forward") Modifier.border(3.dp, Color.White, shape = CircleShape) else Modifier,
                    ).focusRequester(forwardRequester)
                    .onFocusChanged { if (it.isFocused) focused = "forward" }
                    .onPreviewKeyEvent { keyEvent ->
                        val native = keyEvent.nativeKeyEvent
                        // The forward button is the end of the ring: right wraps back to the
                        // subtitle button.
                        var handled = false
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            when (native.keyCode) {
                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    focused = "play"
                                    centerPlayRequester.requestFocus()
                                    handled = true
                                }
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    focused = "srt"
                                    srtRequester.requestFocus()
                                    handled = true
                                }
                                else -> {}
                            }
                        }
                        handled
                    },
        )
    }
}

/**
 * A round icon button. iconSize sets the size of the whole clipped circle, and the glyph is drawn
 * at 60% of it. For example, a focused 48dp button has a 28.8dp icon, and an unfocused 40dp button
 * has a 24dp icon.
 */
@Composable
private fun PlayerControlButton(
    onClick: () -> Unit,
    icon: ImageVector,
    iconSize: Dp = 40.dp,
    backgroundColor: Color = Color.Transparent,
    iconTint: Color = Color.White,
    modifier: Modifier = Modifier,
) {
    IconButton(
        onClick = onClick,
        modifier =
            modifier
                .size(iconSize)
                .clip(CircleShape)
                .background(backgroundColor),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(iconSize * 0.6f),
            tint = iconTint,
        )
    }
}

/**
 * bufferedPosition is accepted here but nothing in the body reads it.
 */
@Composable
private fun TimelineRow(
    positionMs: Long,
    durationMs: Long,
    bufferedPosition: Long,
    onSeekTo: (Long) -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The elapsed time is on the left in full white, and the total duration is on the
            // right, dimmed.
            Text(
                text = formatTime(positionMs),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(
                text = formatTime(durationMs),
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 14.sp,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Keyed on positionMs and durationMs, so every new position from the player rebuilds the
        // fraction and replaces any value the user dragged to. For example, 90_000 of 360_000
        // gives 0.25. A duration of zero or less gives 0f instead of dividing by zero.
        var sliderPosition by remember(positionMs, durationMs) {
            mutableStateOf(if (durationMs > 0) positionMs.toFloat() / durationMs else 0f)
        }
        // The slider uses its default 0..1 range. Each change during a drag calls onSeekTo right
        // away with the fraction scaled back to milliseconds, so 0.5 of 360_000 seeks to 180_000.
        // A drag therefore sends a stream of seeks, not just one at release.
        Slider(
            value = sliderPosition,
            onValueChange = { newValue: Float ->
                sliderPosition = newValue
                val newPos = (newValue * durationMs).toLong()
                onSeekTo(newPos)
            },
            modifier = Modifier.fillMaxWidth(),
            colors =
                SliderDefaults.colors(
                    thumbColor = Color.White,
                    activeTrackColor = Color.Red,
                    inactiveTrackColor = Color.White.copy(alpha = 0.3f),
                ),
        )
    }
}

/**
 * Integer division drops any leftover milliseconds. The hours field appears only when it is
 * nonzero, for example 3_725_000 becomes 1:02:05 and 65_000 becomes 1:05.
 */
private fun formatTime(ms: Long): String {
    val totalSeconds = ms / 1000
    val hours = totalSeconds / 3600
    // Taking the remainder by 3600 first keeps minutes between 0 and 59 when hours are shown. For
    // example, 3725 s gives (3725 % 3600) / 60 = 2.
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%d:%02d".format(minutes, seconds)
    }
}
