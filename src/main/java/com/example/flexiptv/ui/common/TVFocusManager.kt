package com.example.flexiptv.ui.common

import android.util.Log
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalView

/**
 * TV-specific focus container that handles D-pad navigation.
 * This composable will automatically request focus and properly handle key events
 * for TV remotes.
 *
 * @param onDpadLeft Handler for D-pad left key
 * @param onDpadRight Handler for D-pad right key
 * @param onDpadUp Handler for D-pad up key
 * @param onDpadDown Handler for D-pad down key
 * @param onEnter Handler for D-pad center/enter key
 * @param onBack Handler for back button
 * @param content Content to display inside the container
 */
@Composable
fun TVFocusContainer(
    onDpadLeft: () -> Boolean = { false },
    onDpadRight: () -> Boolean = { false },
    onDpadUp: () -> Boolean = { false },
    onDpadDown: () -> Boolean = { false },
    onEnter: () -> Boolean = { false },
    onBack: () -> Boolean = { false },
    content: @Composable () -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    val view = LocalView.current

    // Request focus when composable is first shown
    LaunchedEffect(Unit) {
        // A failed focus request is only logged, so the container still shows without initial
        // focus.
        try {
            focusRequester.requestFocus()
            // The hosting Android View is focused as well as the Compose node, so remote key
            // events are delivered to this hierarchy.
            view.requestFocus()
            Log.d("TVFocusContainer", "Focus requested for TV container")
        } catch (e: Exception) {
            Log.e("TVFocusContainer", "Error requesting focus", e)
        }
    }

    // Keyed on every handler so that a caller passing new lambdas gets a rebuilt handler instead
    // of one still calling the old ones.
    val keyHandler = remember(onDpadLeft, onDpadRight, onDpadUp, onDpadDown, onEnter, onBack) {
        { event: KeyEvent ->
            val handled = when {
                // Only KeyDown is dispatched, so each press runs a handler once. KeyUp and other
                // types return false and pass through.
                event.type == KeyEventType.KeyDown -> {
                    Log.d("TVFocusContainer", "Key event: ${event.key} (native: ${event.nativeKeyEvent.keyCode})")

                    // The first matching branch wins, so a key is routed to at most one handler.
                    when {
                        with(RemoteKeyUtils) { event.isDpadLeft() } -> {
                            Log.d("TVFocusContainer", "DPAD LEFT pressed")
                            onDpadLeft()
                        }
                        with(RemoteKeyUtils) { event.isDpadRight() } -> {
                            Log.d("TVFocusContainer", "DPAD RIGHT pressed")
                            onDpadRight()
                        }
                        with(RemoteKeyUtils) { event.isDpadUp() } -> {
                            Log.d("TVFocusContainer", "DPAD UP pressed")
                            onDpadUp()
                        }
                        with(RemoteKeyUtils) { event.isDpadDown() } -> {
                            Log.d("TVFocusContainer", "DPAD DOWN pressed")
                            onDpadDown()
                        }
                        with(RemoteKeyUtils) { event.isEnterOrCenter() } -> {
                            Log.d("TVFocusContainer", "ENTER/CENTER pressed")
                            onEnter()
                        }
                        // Escape and the native BACK keycode both go to onBack.
                        event.key == Key.Escape || event.nativeKeyEvent.keyCode == android.view.KeyEvent.KEYCODE_BACK -> {
                            Log.d("TVFocusContainer", "BACK pressed")
                            onBack()
                        }
                        else -> {
                            Log.d("TVFocusContainer", "Unhandled key: ${event.key}")
                            // Returning false leaves unrecognised keys to the focused content.
                            false
                        }
                    }
                }
                else -> false
            }
            handled
        }
    }

    // This handler is a preview handler, so it sees each key before anything in content does.
    // Returning true consumes the key, and content never receives it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .focusable()
            .onPreviewKeyEvent(keyHandler),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}

/**
 * A simpler version of TVFocusContainer that focuses on handling basic key events.
 * This can be used for full screen TV views.
 */
@Composable
fun TVScreen(
    onKeyEvent: (KeyEvent) -> Boolean = { false },
    content: @Composable () -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    val view = LocalView.current

    // Request focus when composable is first shown
    LaunchedEffect(Unit) {
        try {
            focusRequester.requestFocus()
            view.requestFocus()
            Log.d("TVScreen", "Focus requested for TV screen")
        } catch (e: Exception) {
            Log.e("TVScreen", "Error requesting focus", e)
        }
    }

    // Rebuilt when onKeyEvent changes, so the latest callback is always invoked.
    val keyHandler = remember(onKeyEvent) {
        { event: KeyEvent ->
            if (event.type == KeyEventType.KeyDown) {
                Log.d("TVScreen", "Key event: ${event.key} (native: ${event.nativeKeyEvent.keyCode})")
                // The callback's result decides whether the key is consumed before content sees
                // it.
                onKeyEvent(event)
            } else {
                false
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .focusable()
            .onPreviewKeyEvent(keyHandler),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
