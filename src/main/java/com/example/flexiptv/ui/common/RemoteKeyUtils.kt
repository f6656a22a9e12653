package com.example.flexiptv.ui.common

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import android.view.KeyEvent as AndroidKeyEvent

/**
 * Centralized Remote Control Key Utilities
 * 
 * Provides a single way to detect TV remote key presses,
 * checking both the Compose key and the native key code.
 */
object RemoteKeyUtils {
    
    /** Enter, DirectionCenter, NumPadEnter or Space (OK button) */
    fun KeyEvent.isEnterOrCenter(): Boolean =
        key == Key.Enter ||
        key == Key.DirectionCenter ||
        key == Key.NumPadEnter ||
        key == Key.Spacebar ||
        nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_BUTTON_A ||
        nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_SPACE ||
        nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER ||
        nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_ENTER ||
        nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_NUMPAD_ENTER

    /** Back button */
    fun KeyEvent.isBack(): Boolean =
        key == Key.Escape || nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_BACK

    /** D-pad Up */
    fun KeyEvent.isDpadUp(): Boolean =
        key == Key.DirectionUp || nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_UP

    /** D-pad Down */
    fun KeyEvent.isDpadDown(): Boolean =
        key == Key.DirectionDown || nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN

    /** D-pad Left */
    fun KeyEvent.isDpadLeft(): Boolean =
        key == Key.DirectionLeft || nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_LEFT

    /** D-pad Right */
    fun KeyEvent.isDpadRight(): Boolean =
        key == Key.DirectionRight || nativeKeyEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_RIGHT
}
