/*
 * Shows a TV card dialog offering an app update, comparing the current and latest version strings,
 * optionally listing a changelog, and showing either Later/Download buttons or, while a download
 * runs, a spinner. The caller owns all update state: it passes an AppUpdateInfo, the isDownloading
 * flag and two callbacks, and the dialog only reports choices through onDownloadClick and
 * onDismiss. A forced update drops the Later button and ignores every dismiss path, so the only
 * action left is the download callback. Remote-control keys are handled on the card itself, using
 * a local selectedButton index that stands for the highlighted button.
 */
package com.example.flexiptv.ui.components

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import com.example.flexiptv.data.service.AppUpdateInfo

/**
 * Recomposes when updateInfo or isDownloading changes; isDownloading defaults to false, so callers
 * that never start a download still get the button row.
 */
@Composable
fun UpdateAvailableDialog(
    updateInfo: AppUpdateInfo,
    onDownloadClick: () -> Unit,
    onDismiss: () -> Unit,
    isDownloading: Boolean = false
) {
    // Starts on Download (1) when the update is forced, because the Later button is not composed
    // then, and on Later (0) otherwise. Only the Left and Right key branches below change it, so
    // focus moved by any other means leaves it as it was.
    var selectedButton by remember { mutableStateOf(if (updateInfo.forceUpdate) 1 else 0) } // 0: Later, 1: Download
    // Each requester is attached to one button below; laterFocusRequester is attached only when
    // the update is optional, which is why focus goes to it only in that case.
    val laterFocusRequester = remember { FocusRequester() }
    val downloadFocusRequester = remember { FocusRequester() }
    
    // Keyed on Unit, so it runs once when the dialog enters composition and does not run again if
    // updateInfo changes later. The focus target chosen here matches the initial selectedButton
    // value.
    LaunchedEffect(Unit) {
        // Auto-focus download for force updates, later button for optional updates
        if (updateInfo.forceUpdate) {
            downloadFocusRequester.requestFocus()
        } else {
            laterFocusRequester.requestFocus()
        }
    }
    
    // The card's own onClick does nothing; actions come from the key handler below or from each
    // button's onClick. The focusable modifier lets the card itself take part in focus.
    Card(
        onClick = { },
        modifier = Modifier
            .fillMaxWidth(0.8f)
            .wrapContentHeight()
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && !isDownloading) {
                    // Only key-down events are handled, and none while isDownloading is true, so
                    // Back cannot dismiss during a download. Returning false for other keys lets
                    // them pass on to other handlers.
                    when (event.key) {
                        Key.DirectionLeft -> {
                            // In a forced update there is no Later button, so Left is still
                            // consumed but leaves the selection on Download.
                            if (!updateInfo.forceUpdate) {
                                selectedButton = 0
                                laterFocusRequester.requestFocus()
                            }
                            true
                        }
                        Key.DirectionRight -> {
                            // Right always selects Download, which exists in both modes.
                            selectedButton = 1
                            downloadFocusRequester.requestFocus()
                            true
                        }
                        Key.Enter,
                        Key.DirectionCenter -> {
                            // Enter acts on the tracked index rather than on the focused node.
                            // Example: optional update, press Right then Enter, so selectedButton
                            // is 1 and onDownloadClick runs. Index 0 in a forced update does
                            // nothing.
                            when (selectedButton) {
                                0 -> if (!updateInfo.forceUpdate) onDismiss()
                                1 -> onDownloadClick()
                            }
                            true
                        }
                        // Back is consumed in both modes but dismisses only an optional update, so
                        // a forced dialog cannot be closed with the remote's Back key.
                        Key.Back -> {
                            if (!updateInfo.forceUpdate) onDismiss()
                            true
                        }
                        else -> false
                    }
                } else false
            }
            .focusable(),
        colors = CardDefaults.colors(
            containerColor = Color(0xFF1F2937)
        )
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Header
            Text(
                text = if (updateInfo.forceUpdate) "Required Update" else "Update Available",
                fontSize = 24.sp,
                color = if (updateInfo.forceUpdate) Color.Red else Color.White,
                fontWeight = FontWeight.Bold
            )
            
            // Description
            Text(
                text = if (updateInfo.forceUpdate) {
                    "This update is required to continue using FlexIPTV!"
                } else {
                    "A new version of FlexIPTV is available!"
                },
                fontSize = 16.sp,
                color = Color.Gray,
                textAlign = TextAlign.Center
            )
            
            // Version comparison
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Current Version",
                        fontSize = 12.sp,
                        color = Color.Gray
                    )
                    // Versions are shown as given with a "v" prefix; for example, a currentVersion
                    // of 1.2.0 renders as v1.2.0.
                    Text(
                        text = "v${updateInfo.currentVersion}",
                        fontSize = 18.sp,
                        color = Color.Yellow,
                        fontWeight = FontWeight.Bold
                    )
                }
                
                Text(
                    text = "→",
                    fontSize = 24.sp,
                    color = Color.White
                )
                
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Latest Version",
                        fontSize = 12.sp,
                        color = Color.Gray
                    )
                    Text(
                        text = "v${updateInfo.latestVersion}",
                        fontSize = 18.sp,
                        color = Color.Green,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            
            // Changelog
            if (updateInfo.changelog.isNotEmpty()) {
                // Shown only for a non-empty changelog. The whole string goes into one centered
                // Text, so any line breaks in it are kept as written.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "What's New:",
                        fontSize = 14.sp,
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = updateInfo.changelog,
                        fontSize = 12.sp,
                        color = Color.Gray,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }
            }
            
            // Download progress
            if (isDownloading) {
                // While downloading, the spinner replaces the button row, so neither button nor
                // its focus requester is in the composition.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    CircularProgressIndicator(
                        color = Color.White
                    )
                    Text(
                        text = "Downloading update...",
                        fontSize = 14.sp,
                        color = Color.Gray
                    )
                }
            } else {
                // Buttons
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = if (updateInfo.forceUpdate) Arrangement.Center else Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The row is centered in forced mode because Download is the only button.
                    // Later is composed only for optional updates, which is also why the Left and
                    // Back branches check forceUpdate.
                    if (!updateInfo.forceUpdate) {
                        // Later button only for optional updates
                        Button(
                            onClick = onDismiss,
                            modifier = Modifier.focusRequester(laterFocusRequester),
                            colors = ButtonDefaults.colors(
                                containerColor = if (selectedButton == 0) Color.LightGray else Color.Gray,
                                contentColor = if (selectedButton == 0) Color.Black else Color.White
                            )
                        ) {
                            Text("Later")
                        }
                    }
                    
                    // The selected state uses a fixed ARGB color picked by forceUpdate, and the
                    // unselected state uses the named Red or Green. Highlighting follows
                    // selectedButton, not actual focus.
                    Button(
                        onClick = onDownloadClick,
                        modifier = Modifier.focusRequester(downloadFocusRequester),
                        colors = ButtonDefaults.colors(
                            containerColor = if (selectedButton == 1) Color(if (updateInfo.forceUpdate) 0xFFD32F2F else 0xFF4CAF50) else if (updateInfo.forceUpdate) Color.Red else Color.Green,
                            contentColor = Color.White
                        )
                    ) {
                        // The label differs by mode only; both labels sit on the same button,
                        // which calls onDownloadClick.
                        Text(if (updateInfo.forceUpdate) "Update Now" else "Download Now")
                    }
                }
            }
        }
    }
}
