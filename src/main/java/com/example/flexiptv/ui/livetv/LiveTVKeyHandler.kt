/*
 * Turns key-down events from a remote or keyboard on the Live TV screen into changes of shared
 * Compose state: the active panel of three, the group and channel indices, the selected channel,
 * and the flags for the Back button, search field, overlay and EPG dialog. handleKey matches the
 * native Android key code in two passes. The first pass handles moving focus onto and off the Back
 * button, and SELECT on the Back button or on Preview. The second handles navigation, BACK, SELECT
 * and the four colour buttons. Only codes that neither pass matches fall through to a Compose Key
 * check, which repeats most of the same actions. The caller owns every MutableState and list, and
 * the handler reads and writes them and calls the supplied callbacks and view models.
 */
package com.example.flexiptv.ui.livetv

import android.util.Log
import android.view.InputDevice
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.epg.EPGViewModel

/**
 * Обработчик клавиатурных событий для LiveTVScreen
 *
 * Сначала разбирает нативные коды клавиш (D-pad, цветные кнопки пульта),
 * остальные клавиши обрабатывает через Compose Key.
 */
internal class LiveTVKeyHandler(
    private val backButtonFocus: FocusRequester,
    private val searchFocus: FocusRequester,
    private val onBack: () -> Unit,
    private val channels: List<Channel>,
    private val groups: List<Any>,
    private val onOpenSettings: () -> Unit,
    private val searchFocused: MutableState<Boolean>,
    private val currentPanel: MutableState<Int>,
    private val backButtonFocused: MutableState<Boolean>,
    private val selectedChannel: MutableState<Channel?>,
    private val onChannelOpen: (String) -> Unit,
    private val selectedGroupIndex: MutableState<Int>,
    private val selectedChannelIndex: MutableState<Int>,
    private val overlayOpen: MutableState<Boolean>,
    private val channelsViewModel: ChannelsViewModel,
    private val epgVisible: MutableState<Boolean>,
    private val epgViewModel: EPGViewModel
) {

    /**
     * Основной метод обработки клавиатурных событий
     * Возвращает true, если событие обработано
     */
    fun handleKey(keyEvent: KeyEvent): Boolean {
        // The native event is read first because the D-pad and colour buttons are matched by their
        // Android key codes. The scan code, device id and source are gathered only for the log
        // line below.
        val nativeEvent = keyEvent.nativeKeyEvent
        val nativeCode = nativeEvent.keyCode
        val scanCode = nativeEvent.scanCode
        val deviceId = nativeEvent.deviceId
        val source = nativeEvent.source
        // Any Throwable from the device lookup gives a null name, so a failed lookup only changes
        // the log text and never stops key handling.
        val device = try {
            InputDevice.getDevice(deviceId)?.name
        } catch (_: Throwable) { null }

        Log.d("LiveTVScreen", "🎮 Key event: native=$nativeCode, scanCode=$scanCode, src=$source, device=$device, compose=${keyEvent.key}, type=${keyEvent.type}")

        // Обрабатываем только KeyDown события
        if (keyEvent.type == KeyEventType.KeyDown) {
            // Если фокус на поиске, клавиши не перехватываем
            if (searchFocused.value) return false

            // Переходы на кнопку Back и с неё, SELECT на кнопке Back и на Preview
            when (nativeCode) {
                // LEFT on the Groups panel first moves focus onto the Back button. Pressing LEFT
                // again while the Back button has focus clears that flag and returns to Groups.
                // Both cases return before the second pass, so the panel ring below never sees
                // LEFT on Groups.
                android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (currentPanel.value == 0 && !backButtonFocused.value) {
                        Log.d("LiveTVScreen", "⬅️ DPAD_LEFT: Navigate to Back button")
                        backButtonFocused.value = true
                        backButtonFocus.requestFocus()
                        return true
                    }
                    if (backButtonFocused.value) {
                        Log.d("LiveTVScreen", "⬅️ DPAD_LEFT: from Back button → main content")
                        backButtonFocused.value = false
                        currentPanel.value = 0
                        return true
                    }
                }
                // RIGHT from the Back button hands focus to the search field. Setting
                // searchFocused makes every later key return false at the top of handleKey until
                // that flag is cleared.
                android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (backButtonFocused.value) {
                        Log.d("LiveTVScreen", "➡️ DPAD_RIGHT: from Back button → Search field")
                        backButtonFocused.value = false
                        searchFocused.value = true
                        searchFocus.requestFocus()
                        return true
                    }
                }
                // On the Back button, SELECT runs onBack. On Preview (panel 2), it opens the
                // selected channel by its id as a string, and it consumes the key even when no
                // channel is selected. On any other panel nothing returns here, and the second
                // pass handles SELECT.
                android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                android.view.KeyEvent.KEYCODE_ENTER,
                android.view.KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    if (backButtonFocused.value) {
                        Log.d("LiveTVScreen", "✅ SELECT on Back button")
                        onBack()
                        return true
                    }
                    if (currentPanel.value == 2) {
                        // Если фокус на Preview: обработать SELECT
                        selectedChannel.value?.let { ch ->
                            Log.d("LiveTVScreen", "✅ SELECT on Preview → open fullscreen")
                            onChannelOpen(ch.id.toString())
                        }
                        return true
                    }
                }
            }

            // Every branch of this second pass returns true, so any listed native code is consumed
            // even when the current panel ignores it, for example UP or DOWN on Preview.
            when (nativeCode) {
                // BACK closes an open overlay first and calls onBack only when no overlay is open,
                // so leaving with the overlay up takes two presses.
                android.view.KeyEvent.KEYCODE_BACK -> {
                    Log.d("LiveTVScreen", "🔙 BACK")
                    if (overlayOpen.value) overlayOpen.value = false else onBack()
                    return true
                }
                // This is reached only when the Back button is not focused and the panel is not
                // Preview. SELECT opens a channel only from Channels and is swallowed on Groups.
                android.view.KeyEvent.KEYCODE_DPAD_CENTER,
                android.view.KeyEvent.KEYCODE_ENTER,
                android.view.KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    Log.d("LiveTVScreen", "✅ SELECT")
                    if (currentPanel.value == 1) {
                        selectedChannel.value?.let { onChannelOpen(it.id.toString()) }
                    }
                    return true
                }
                // UP moves the selection one step toward the top, clamped at 0, so index 0 stays
                // 0. On Channels the selected channel follows the new index. The isNotEmpty check
                // keeps channels[...] from being read on an empty list.
                android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                    Log.d("LiveTVScreen", "⬆️ DPAD_UP")
                    when (currentPanel.value) {
                        0 -> selectedGroupIndex.value = (selectedGroupIndex.value - 1).coerceAtLeast(0)
                        1 -> {
                            selectedChannelIndex.value = (selectedChannelIndex.value - 1).coerceAtLeast(0)
                            if (channels.isNotEmpty()) selectedChannel.value = channels[selectedChannelIndex.value]
                        }
                    }
                    return true
                }
                // DOWN mirrors UP, with the upper clamp at size - 1. With 5 channels, index 4 plus
                // one is 5, which is clamped back to 4.
                android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {
                    Log.d("LiveTVScreen", "⬇️ DPAD_DOWN")
                    when (currentPanel.value) {
                        0 -> selectedGroupIndex.value = (selectedGroupIndex.value + 1).coerceAtMost(groups.size - 1)
                        1 -> {
                            selectedChannelIndex.value = (selectedChannelIndex.value + 1).coerceAtMost(channels.size - 1)
                            if (channels.isNotEmpty()) selectedChannel.value = channels[selectedChannelIndex.value]
                        }
                    }
                    return true
                }
                // Here LEFT steps one panel left in a ring: Channels goes to Groups, and Preview
                // goes to Channels.
                android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {
                    Log.d("LiveTVScreen", "⬅️ DPAD_LEFT")
                    when (currentPanel.value) {
                        0 -> currentPanel.value = 2
                        1 -> currentPanel.value = 0
                        2 -> currentPanel.value = 1
                    }
                    return true
                }
                // RIGHT enters Channels from Groups only when there are channels, and it first
                // clamps the kept channel index into range. For example, index 7 with 3 channels
                // becomes 2, and channel 2 is selected. From Channels RIGHT goes to Preview, and
                // from Preview it wraps back to Groups.
                android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    Log.d("LiveTVScreen", "➡️ DPAD_RIGHT")
                    when (currentPanel.value) {
                        0 -> {
                            if (channels.isNotEmpty()) {
                                currentPanel.value = 1
                                selectedChannelIndex.value = selectedChannelIndex.value.coerceIn(0, channels.size - 1)
                                selectedChannel.value = channels.getOrNull(selectedChannelIndex.value)
                            }
                        }
                        1 -> currentPanel.value = 2
                        2 -> currentPanel.value = 0
                    }
                    return true
                }
                // RED toggles the favourite flag of the selected channel through the view model.
                // It then re-clamps the index against this handler's channel list and reselects
                // the channel from that list.
                android.view.KeyEvent.KEYCODE_PROG_RED -> {
                    Log.d("LiveTVScreen", "🔴 RED Button - Toggle Favorites")
                    selectedChannel.value?.let { ch ->
                        channelsViewModel.toggleFavorite(ch)
                        Log.d("LiveTVScreen", "Toggled favorite for: ${ch.name}")
                        // coerceAtLeast(0) keeps the upper bound from dropping to -1 on an empty
                        // list, where coerceIn would throw because its minimum would exceed its
                        // maximum. getOrNull then leaves selectedChannel null.
                        selectedChannelIndex.value = selectedChannelIndex.value.coerceIn(0, (channels.size - 1).coerceAtLeast(0))
                        selectedChannel.value = channels.getOrNull(selectedChannelIndex.value)
                    }
                    return true
                }
                android.view.KeyEvent.KEYCODE_PROG_GREEN -> {
                    Log.d("LiveTVScreen", "🟢 GREEN Button - Show Info")
                    // GREEN only flips the visibility flag of the EPG dialog. It does not call the
                    // EPG view model, but the Compose F2 branch does.
                    epgVisible.value = !epgVisible.value
                    Log.d("LiveTVScreen", "Toggle EPG dialog: ${epgVisible.value}")
                    return true
                }
                android.view.KeyEvent.KEYCODE_PROG_YELLOW -> {
                    Log.d("LiveTVScreen", "🟡 YELLOW Button - Focus Search")
                    // YELLOW moves focus into search from any panel. After that, handleKey stops
                    // intercepting keys, just as after RIGHT from the Back button.
                    searchFocused.value = true
                    searchFocus.requestFocus()
                    return true
                }
                android.view.KeyEvent.KEYCODE_PROG_BLUE -> {
                    Log.d("LiveTVScreen", "🔵 BLUE Button - Open Settings")
                    onOpenSettings()
                    return true
                }
                else -> {
                    // Остальные клавиши обрабатываем через Compose key events
                    when (keyEvent.key) {
                        // Compose keys are checked only for native codes that matched nothing
                        // above. UP and DOWN here repeat the native clamping rules.
                        Key.DirectionUp -> {
                            Log.d("LiveTVScreen", "⬆️ Compose UP")
                            when (currentPanel.value) {
                                0 -> selectedGroupIndex.value = (selectedGroupIndex.value - 1).coerceAtLeast(0)
                                1 -> {
                                    selectedChannelIndex.value = (selectedChannelIndex.value - 1).coerceAtLeast(0)
                                    if (channels.isNotEmpty()) selectedChannel.value = channels[selectedChannelIndex.value]
                                }
                            }
                        }
                        Key.DirectionDown -> {
                            Log.d("LiveTVScreen", "⬇️ Compose DOWN")
                            when (currentPanel.value) {
                                0 -> selectedGroupIndex.value = (selectedGroupIndex.value + 1).coerceAtMost(groups.size - 1)
                                1 -> {
                                    selectedChannelIndex.value = (selectedChannelIndex.value + 1).coerceAtMost(channels.size - 1)
                                    if (channels.isNotEmpty()) selectedChannel.value = channels[selectedChannelIndex.value]
                                }
                            }
                        }
                        // Unlike native LEFT, Compose LEFT always jumps straight to Groups, from
                        // any panel.
                        Key.DirectionLeft -> {
                            Log.d("LiveTVScreen", "⬅️ Compose LEFT")
                            currentPanel.value = 0
                        }
                        // Compose RIGHT only enters Channels from Groups, with the same clamp as
                        // native RIGHT. On other panels it changes nothing but still consumes the
                        // key.
                        Key.DirectionRight -> {
                            Log.d("LiveTVScreen", "➡️ Compose RIGHT")
                            if (currentPanel.value == 0 && channels.isNotEmpty()) {
                                currentPanel.value = 1
                                selectedChannelIndex.value = selectedChannelIndex.value.coerceIn(0, channels.size - 1)
                                selectedChannel.value = channels.getOrNull(selectedChannelIndex.value)
                            }
                        }
                        // Compose SELECT has no Back button or Preview handling and only opens a
                        // channel from Channels.
                        Key.Enter, Key.DirectionCenter -> {
                            Log.d("LiveTVScreen", "✅ Compose SELECT")
                            if (currentPanel.value == 1) {
                                selectedChannel.value?.let { onChannelOpen(it.id.toString()) }
                            }
                        }
                        // Back and Escape follow the native BACK rule: close the overlay if it is
                        // open, otherwise leave.
                        Key.Back, Key.Escape -> {
                            Log.d("LiveTVScreen", "🔙 Compose BACK/ESCAPE")
                            if (overlayOpen.value) overlayOpen.value = false else onBack()
                        }
                        // F1 repeats the RED action, including the clamp that handles an empty
                        // list.
                        Key.F1 -> {
                            Log.d("LiveTVScreen", "🔴 RED button - Toggle favorite")
                            selectedChannel.value?.let { ch ->
                                channelsViewModel.toggleFavorite(ch)
                                selectedChannelIndex.value = selectedChannelIndex.value.coerceIn(0, (channels.size - 1).coerceAtLeast(0))
                                selectedChannel.value = channels.getOrNull(selectedChannelIndex.value)
                            }
                        }
                        // F2 loads EPG data for the selected channel rather than toggling the
                        // dialog as native GREEN does. Without a selection it does nothing.
                        Key.F2 -> {
                            Log.d("LiveTVScreen", "🟢 GREEN button - Load EPG")
                            selectedChannel.value?.let { ch ->
                                epgViewModel.loadEPGForChannel(ch)
                            }
                        }
                        else -> {
                            // Unmatched keys return false so that other handlers can process them.
                            // Every other Compose branch falls through to the return true below.
                            Log.d("LiveTVScreen", "❓ Unhandled: native=$nativeCode scan=$scanCode compose=${keyEvent.key}")
                            return false
                        }
                    }
                    return true
                }
            }
        }

        // Key-up and other events that are not key-down always end here unconsumed.
        return false
    }
}
