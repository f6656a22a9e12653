/*
 * Draws the top bar of the player controls. It is a composable that takes an
 * AnimatedVisibilityScope, so it can be passed as the content of an AnimatedVisibility. The bar
 * holds a back button wired to BackPressAction, the current channel's name and group read from
 * channelState, and a spinner while loadingState is true. Each state is read during composition,
 * so the bar redraws when that state changes.
 */
package com.example.flexiptv.ui.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.ui.navigation.NavigationStateManager

/**
 * Holds State objects rather than plain values, so each composition reads the latest channel,
 * channel list, group and loading flag.
 */
class ControlsOverlayContent(
    val onBack: () -> Unit,
    val channelState: State<Channel?>,
    val navigationManager: NavigationStateManager,
    val viewModel: PlayerViewModel,
    val sortedChannels: State<List<Channel>>,
    val selectedGroup: State<String?>,
    val loadingState: State<Boolean>
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // A black band at 70% opacity, rounded only at its bottom corners, with 16 dp of padding
        // on every side of its content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.Black.copy(alpha = 0.7f),
                    shape = RoundedCornerShape(
                        bottomStart = 16.dp,
                        bottomEnd = 16.dp,
                        topStart = 0.dp,
                        topEnd = 0.dp
                    )
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back button
            IconButton(
                onClick = BackPressAction(
                    onBack,
                    channelState,
                    navigationManager,
                    viewModel,
                    sortedChannels,
                    selectedGroup
                )
            ) {
                // The BackPressAction above is rebuilt on each composition from the same State
                // holders. The icon is tinted white so it shows against the dark band.
                Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
            }

            // Fixed 16 dp gap between the back button and the channel text.
            Spacer(modifier = Modifier.width(16.dp))

            // Channel info
            Column(modifier = Modifier.weight(1f)) {
                val currentChannel = selectedChannelOf(channelState)
                // With no selected channel the column stays empty. Its weight of 1 still takes the
                // remaining width, so the spinner stays at the far end.
                if (currentChannel != null) {
                    Text(
                        text = currentChannel.name,
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The group line is dimmed to 70% alpha so it reads as secondary to the name
                    // above it.
                    Text(
                        text = "Group: ${currentChannel.group}",
                        color = Color.White.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Loading indicator
            if (isLoading(loadingState)) {
                // Composed only while isLoading(loadingState) is true. It is white and 24 dp in
                // size.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color.White
                )
            }
        }
    }
}
