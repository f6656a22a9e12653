/*
 * Draws the app's first TV screen from OnboardingViewModel's UI state as one of four layouts: a
 * MAC address page with a server check button, a loading page, a D-pad driven demo page, or a
 * fallback page. When the screen enters composition, two independent effects start: one checks for
 * an app update after a short delay, and the other asks the view model to load the MAC address. A
 * third effect, keyed on navigationRequested, calls onNavigateToChannels unless a forced update is
 * already known. Update results move through three MutableState holders that the composable owns
 * and passes to the private helpers. The helpers write to these holders to open, hold or close the
 * update overlay drawn above everything else.
 */
package com.example.flexiptv.ui.onboarding

import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import com.example.flexiptv.data.service.AppUpdateInfo
import com.example.flexiptv.data.service.AppUpdateService
import com.example.flexiptv.ui.components.QRCodeImage
import com.example.flexiptv.ui.components.UpdateAvailableDialog
import io.ktor.client.HttpClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

/**
 * Check for app updates on app start
 */
private suspend fun checkForUpdateOnStart(
    updateService: AppUpdateService,
    updateInfo: androidx.compose.runtime.MutableState<AppUpdateInfo?>,
    showUpdateDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // Wait 2 seconds before checking
    delay(2000)
    
    // Any exception from checkForUpdate is swallowed below and no state is written, so a failed
    // check leaves the screen just as when no update exists. A CancellationException raised inside
    // the try, for example when the screen leaves composition mid-check, is caught too, and the
    // function simply returns.
    try {
        val info = updateService.checkForUpdate()
        // State is written only when hasUpdate is true: updateInfo first, then the dialog flag.
        // The overlay needs both to appear, and a forceUpdate stored here is what later holds back
        // navigation and dismissal.
        if (info.hasUpdate) {
            updateInfo.value = info
            showUpdateDialog.value = true
        }
    } catch (e: Exception) {
        // Failures are silently ignored
    }
}

/**
 * Handle navigation with update check
 */
private fun onNavigationRequested(
    uiState: androidx.compose.runtime.State<OnboardingUiState>,
    currentUpdateInfo: androidx.compose.runtime.MutableState<AppUpdateInfo?>,
    onNavigate: () -> Unit
) {
    // Reads the state's current value at call time, not a copy taken when the effect launched;
    // when the flag is false the call does nothing.
    if (uiState.value.navigationRequested) {
        // Check if update is required
        val info = currentUpdateInfo.value
        // Cases: a null info (no update found, check still pending, or check failed) or
        // forceUpdate false both go on to navigate; only a stored update with forceUpdate true
        // returns early. The calling effect is keyed only on navigationRequested, so a forced
        // update found after a navigation has already run does not undo it.
        if (info?.forceUpdate == true) {
            // Don't navigate if force update is required
            return
        }
        onNavigate()
    }
}

/**
 * Download and install update
 */
private suspend fun downloadUpdate(
    updateService: AppUpdateService,
    updateInfo: androidx.compose.runtime.MutableState<AppUpdateInfo?>,
    isUpdateDownloading: androidx.compose.runtime.MutableState<Boolean>,
    showUpdateDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // Starts false so that a throw before or inside downloadAndInstallUpdate counts as no handover
    // in the finally block.
    var handedOver = false
    try {
        // The !! depends on the caller: the dialog that starts this download is shown only while
        // updateInfo is non-null. A NullPointerException here would be caught below like any other
        // failure.
        val downloadUrl = updateInfo.value!!.downloadUrl
        // This Boolean, together with forceUpdate, is all the finally block uses to decide whether
        // the dialog closes.
        handedOver = updateService.downloadAndInstallUpdate(downloadUrl)
    } catch (e: Exception) {
        // Download failures are ignored
    } finally {
        // Runs on success and on failure, so the downloading flag is cleared. The dialog closes,
        // except after a failed forced update: that blocks the way on, so its dialog stays to try again.
        isUpdateDownloading.value = false
        // When updateInfo is null, forceUpdate != true evaluates null != true, which is true, so
        // the dialog closes even with handedOver false.
        if (handedOver || updateInfo.value?.forceUpdate != true) showUpdateDialog.value = false
    }
}

/**
 * onNavigateToChannels is called only through onNavigationRequested, so it runs only while
 * navigationRequested is true and no forced update is stored; onNavigateToSettings is wired
 * straight to the settings icon.
 */
@Composable
fun OnboardingScreen(
    viewModel: OnboardingViewModel = hiltViewModel(),
    onNavigateToChannels: () -> Unit,
    onNavigateToSettings: () -> Unit
) {
    // Keeps the State object itself, not just its value, because onNavigationRequested needs a
    // holder it can read later; the delegate on the next line serves reads during composition.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    val context = LocalContext.current
    // remember without keys gives one client each time the screen enters composition;
    // recompositions reuse it, and the update service below shares it.
    val client = remember { HttpClient() }
    // Built once with the context and client captured at that moment; it keeps them for as long as
    // this screen stays in composition.
    val updateService = remember { AppUpdateService(context, client) }
    
    // The three holders stay as objects, not only as delegated vars, because the private helpers
    // and the background download must write the very instances the overlay reads.
    val updateInfoState = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val showUpdateDialogState = remember { mutableStateOf(false) }
    val isDownloadingState = remember { mutableStateOf(false) }
    // These delegated vars read and write through the same holders, so a write made by
    // downloadUpdate or checkForUpdateOnStart shows up here on the next recomposition.
    var updateInfo by updateInfoState
    var showUpdateDialog by showUpdateDialogState
    var isDownloading by isDownloadingState
    
    val filePickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { viewModel.addPlaylistFromFile(it) }
    }
    
    // Check for updates on startup
    LaunchedEffect(Unit) {
        // Runs once each time the screen enters composition. The state holders let the result open
        // the update dialog.
        checkForUpdateOnStart(updateService, updateInfoState, showUpdateDialogState)
    }
    
    // โหลดข้อมูลอุปกรณ์เมื่อเข้าหน้าครั้งแรก (จะโหลดครั้งเดียว ถ้ามีแล้วจะไม่โหลดใหม่)
    LaunchedEffect(Unit) {
        // Kept in its own effect so this call does not wait behind the update check's two-second
        // delay; both effects start when the screen enters composition.
        viewModel.loadMacAddressIfNeeded()
    }
    
    // Handle navigation
    LaunchedEffect(uiState.navigationRequested) {
        // Keyed on navigationRequested, so this restarts, cancelling any run still in progress,
        // each time the flag changes, and also runs once on first composition. Passing the state
        // holders instead of their values lets onNavigationRequested read them as they are when it
        // asks, not as they were at launch.
        onNavigationRequested(uiStateHolder, updateInfoState, onNavigateToChannels)
    }
    
    // Children stack in order: one content layout, then the error text, the settings button and
    // the update overlay. Because the overlay is drawn last, it covers everything else.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF121212)),
        contentAlignment = Alignment.Center
    ) {
        // The flags are tested in order and the first true one wins. If showMacScreen and
        // checkingServer are both true, only the MAC screen shows. The last branch covers the
        // case where none is set.
        if (uiState.showMacScreen) {
            // Show MAC address screen
            Column(
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "FlexIPTV",
                    style = MaterialTheme.typography.displayMedium,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
                
                Text(
                    text = "Android TV IPTV Player",
                    style = MaterialTheme.typography.bodyLarge,
                    color = Color.Gray
                )
                
                // Horizontal layout: MAC info card + QR Code side by side
                Row(
                    horizontalArrangement = Arrangement.spacedBy(32.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // MAC address info card
                    Card(
                        colors = CardDefaults.colors(containerColor = Color(0xFF1F2937)),
                        onClick = { }
                    ) {
                        Column(
                            modifier = Modifier.padding(24.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "Device MAC Address:",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.Gray
                            )
                            
                            // Shows macAddress exactly as the view model holds it, in monospace so
                            // each character keeps the same width.
                            Text(
                                text = uiState.macAddress,
                                style = MaterialTheme.typography.headlineSmall,
                                color = Color.Yellow,
                                fontFamily = FontFamily.Monospace
                            )
                            
                            Text(
                                text = "To add channels and VOD, visit:",
                                style = MaterialTheme.typography.bodySmall,
                                color = Color.Gray,
                                textAlign = TextAlign.Center
                            )
                            
                            Text(
                                text = "www.playlist-portal.example/m3u",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.White,
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    
                    // QR Code card
                    Card(
                        colors = CardDefaults.colors(containerColor = Color.White),
                        onClick = { }
                    ) {
                        // The QR content is a fixed string and is not built from the MAC address
                        // shown beside it.
                        QRCodeImage(
                            content = "https://www.playlist-portal.example/",
                            size = 220.dp,
                            modifier = Modifier.padding(8.dp)
                        )
                    }
                }
                
                // Manually check the server for a playlist
                Button(
                    onClick = {
                        viewModel.getTvChannels()
                    },
                    modifier = Modifier.padding(top = 16.dp)
                ) {
                    // The enclosing button only calls getTvChannels. Any change of layout after
                    // the click comes from the view model changing the UI state flags, not from
                    // this screen.
                    Text(
                        text = "Check server for playlist",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        } else if (uiState.checkingServer) {
            // Show "Loading..." screen while checking server or loading demo channels
            // แสดง "Loading Demo Channels..." เมื่อ MAC = 00:00:11:11:22:22
            Column(
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "FlexIPTV",
                    style = MaterialTheme.typography.displayMedium,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
                
                // ตรวจสอบว่า MAC = 00:00:11:11:22:22 (ใกล้โหลดเดโม่ channels)
                val isLoadingDemoChannels = uiState.macAddress == "00:00:11:11:22:22"
                
                // When macAddress equals the fixed value tested just above, the heading uses the
                // demo-loading wording; any other value gives the server-check heading.
                Text(
                    text = if (isLoadingDemoChannels) "Loading Demo Channels..." else "Checking server for playlist...",
                    style = MaterialTheme.typography.headlineMedium,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
                
                // The second line swaps text, color and font together. The MAC address appears
                // here, yellow and monospace, only in the server-check case.
                Text(
                    text = if (isLoadingDemoChannels) "Please wait while we fetch demo content" else "MAC: ${uiState.macAddress}",
                    style = MaterialTheme.typography.bodyLarge,
                    color = if (isLoadingDemoChannels) Color.Gray else Color.Yellow,
                    textAlign = TextAlign.Center,
                    fontFamily = if (isLoadingDemoChannels) FontFamily.Default else FontFamily.Monospace
                )
                
                // No progress value is passed, so the indicator spins without showing how far the
                // work has gone.
                CircularProgressIndicator(
                    modifier = Modifier.size(48.dp),
                    color = Color(0xFFFF6B35),
                    strokeWidth = 4.dp
                )
            }
        } else if (uiState.showingDemo) {
            // Show Demo UI
            // รองรับ D-pad navigation
            var selectedButton by remember { mutableStateOf(0) } // 0 = View Channels, 1 = Start Demo
            // selectedButton and this requester are remembered inside the showingDemo branch. When
            // the layout switches away and back, selectedButton starts again at 0 and a new
            // requester is made.
            val focusRequester = remember { FocusRequester() }
            
            // Request focus on mount (บน TV จะทำให้ D-pad ใช้งานได้ทันที)
            LaunchedEffect(Unit) {
                // Runs after this branch is first composed, so the focusRequester modifier is
                // already attached to the Box. The requester sits ahead of .focusable() in the
                // chain, so the request lands on that focus target and key events then reach the
                // onKeyEvent handler.
                focusRequester.requestFocus()
            }
            
            // Wrap content in Box with D-pad key handling
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .focusRequester(focusRequester)
                    .onKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown) {
                            // Matches on the Android keyCode of the underlying platform event.
                            // Returning true consumes the key; returning false lets it pass on to
                            // other handlers.
                            when (event.nativeKeyEvent.keyCode) {
                                // Left/Right arrows: cycle between demo-mode-actions
                                KeyEvent.KEYCODE_DPAD_LEFT -> {
                                    // Left wraps around: 1 becomes 0, and 0 becomes 1. With two
                                    // buttons, Left and Right both simply toggle.
                                    selectedButton = if (selectedButton > 0) selectedButton - 1 else 1
                                    true
                                }
                                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                                    // Right wraps the other way: 0 becomes 1, and 1 becomes 0.
                                    selectedButton = if (selectedButton < 1) selectedButton + 1 else 0
                                    true
                                }
                                // Enter / D-pad center: click current
                                KeyEvent.KEYCODE_DPAD_CENTER,
                                KeyEvent.KEYCODE_ENTER -> {
                                    // 0 maps to the first button's action and any other value to
                                    // the second, the same calls each button's onClick makes.
                                    if (selectedButton == 0) {
                                        viewModel.getTvChannels()
                                    } else {
                                        Log.d("OnboardingScreen", "🎯 Start Demo button clicked via remote!")
                                        viewModel.addTestChannels()
                                    }
                                    // Consuming Enter and center here keeps them from also
                                    // reaching other handlers.
                                    true
                                }
                                else -> false
                            }
                        } else {
                            // Key-up events are not consumed, and because only KeyDown acts, one
                            // press triggers an action once, not twice.
                            false
                        }
                    }
                    .focusable(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                Text(
                    text = "FlexIPTV",
                    style = MaterialTheme.typography.displayMedium,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
                
                Text(
                    text = "Demo Mode",
                    style = MaterialTheme.typography.headlineMedium,
                    color = Color.Yellow,
                    fontWeight = FontWeight.Bold
                )
                
                Text(
                    text = "No server playlist found. Using demo channels.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = Color.Gray
                )
                
                // Horizontal layout: MAC info card + QR Code side by side
                Row(
                    horizontalArrangement = Arrangement.spacedBy(32.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // MAC address info card
                    Card(
                        colors = CardDefaults.colors(containerColor = Color(0xFF1F2937)),
                        onClick = { filePickerLauncher.launch("*/*") }
                    ) {
                        // Selecting the enclosing card launches the file picker set up at the top
                        // of the screen; a picked file goes to addPlaylistFromFile.
                        Column(
                            modifier = Modifier.padding(24.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "Device MAC Address:",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.Gray
                            )
                            
                            Text(
                                text = uiState.macAddress,
                                style = MaterialTheme.typography.headlineSmall,
                                color = Color.Yellow,
                                fontFamily = FontFamily.Monospace
                            )
                            
                            Text(
                                text = "Add your M3U playlist at:",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.Gray,
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Medium
                            )
                            
                            Text(
                                text = "https://www.playlist-portal.example/",
                                style = MaterialTheme.typography.bodyLarge,
                                color = Color.White,
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    
                    // QR Code card
                    Card(
                        colors = CardDefaults.colors(containerColor = Color.White),
                        onClick = { }
                    ) {
                        QRCodeImage(
                            content = "https://www.playlist-portal.example/",
                            size = 220.dp,
                            modifier = Modifier.padding(8.dp)
                        )
                    }
                }
                
                // Action buttons - รองรับ D-pad navigation
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Primary button: View Channels (default), secondary: Start Demo
                    Button(
                        onClick = { viewModel.getTvChannels() },
                        modifier = Modifier
                            .scale(if (selectedButton == 0) 1.1f else 1.0f),
                        colors = ButtonDefaults.colors(
                            containerColor = Color(if (selectedButton == 0) 0xFF66BB6A else 0xFF4CAF50)
                        )
                    ) {
                        // The enclosing button is scaled to 1.1 and given the lighter green when
                        // selectedButton is 0. The selection is shown by these modifiers, driven
                        // by the Box's key handler.
                        Text(
                            text = "Try View Channels",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    
                    // The second button mirrors index 1: it is scaled and lightened when
                    // selectedButton is 1, and its click makes the same addTestChannels call as
                    // Enter does.
                    Button(
                        onClick = {
                            Log.d("OnboardingScreen", "🎯 Start Demo button clicked!")
                            viewModel.addTestChannels()
                        },
                        modifier = Modifier
                            .scale(if (selectedButton == 1) 1.1f else 1.0f),
                        colors = ButtonDefaults.colors(
                            containerColor = Color(if (selectedButton == 1) 0xFFFF8A5B else 0xFFFF6B35)
                        )
                    ) {
                        Text(
                            text = "Start Demo",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    }
                }
            }
        } else {
            // Fallback
            Column(
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Reached when showMacScreen, checkingServer and showingDemo are all false. It
                // repeats the demo layout's text, cards and actions, but with no key handler,
                // selection state or focus request.
                Text(
                    text = "FlexIPTV",
                    style = MaterialTheme.typography.displayMedium,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
                
                Text(
                    text = "Demo Mode",
                    style = MaterialTheme.typography.headlineMedium,
                    color = Color.Yellow,
                    fontWeight = FontWeight.Bold
                )
                
                Text(
                    text = "No server playlist found. Using demo channels.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = Color.Gray
                )
                
                // Horizontal layout: MAC info card + QR Code side by side
                Row(
                    horizontalArrangement = Arrangement.spacedBy(32.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // MAC address info card
                    Card(
                        colors = CardDefaults.colors(containerColor = Color(0xFF1F2937)),
                        onClick = { filePickerLauncher.launch("*/*") }
                    ) {
                        // As in the demo layout, selecting this card opens the file picker.
                        Column(
                            modifier = Modifier.padding(24.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "Device MAC Address:",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.Gray
                            )
                            
                            Text(
                                text = uiState.macAddress,
                                style = MaterialTheme.typography.headlineSmall,
                                color = Color.Yellow,
                                fontFamily = FontFamily.Monospace
                            )
                            
                            Text(
                                text = "Add your M3U playlist at:",
                                style = MaterialTheme.typography.bodyMedium,
                                color = Color.Gray,
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Medium
                            )
                            
                            Text(
                                text = "https://www.playlist-portal.example/",
                                style = MaterialTheme.typography.bodyLarge,
                                color = Color.White,
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    
                    // QR Code card
                    Card(
                        colors = CardDefaults.colors(containerColor = Color.White),
                        onClick = { }
                    ) {
                        QRCodeImage(
                            content = "https://www.playlist-portal.example/",
                            size = 220.dp,
                            modifier = Modifier.padding(8.dp)
                        )
                    }
                }
                
                // These buttons have fixed colors and no scaling, since this layout keeps no
                // selection index.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Same action as the demo layout's first button: getTvChannels.
                    Button(
                        onClick = { viewModel.getTvChannels() },
                        colors = ButtonDefaults.colors(containerColor = Color(0xFF4CAF50))
                    ) {
                        Text(
                            text = "Try View Channels",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    
                    // Same action as the demo layout's second button: log, then addTestChannels.
                    Button(
                        onClick = {
                            Log.d("OnboardingScreen", "🎯 Start Demo button clicked!")
                            viewModel.addTestChannels()
                        },
                        colors = ButtonDefaults.colors(containerColor = Color(0xFFFF6B35))
                    ) {
                        Text(
                            text = "Start Demo",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
        
        // Error message
        uiState.error?.let { error ->
            Text(
                text = error,
                color = Color.Red,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp)
            )
        }
        
        // Settings button
        IconButton(
            onClick = onNavigateToSettings,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(24.dp)
        ) {
            // Placed after the content layouts, so the settings button is drawn above them at the
            // bottom-right corner.
            Icon(
                imageVector = Icons.Default.Settings,
                contentDescription = "Settings",
                tint = Color.White
            )
        }
        
        // Update dialog overlay
        if (showUpdateDialog && updateInfo != null) {
            // Shown only while both the dialog flag and updateInfo are set; the 70% black layer
            // fills the whole screen behind the dialog.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.7f)),
                contentAlignment = Alignment.Center
            ) {
                // The condition above has just read updateInfo as non-null, and a delegated var
                // gets no smart cast, so !! is written out. Dismiss hides the dialog only when
                // forceUpdate is not true. With a forced update the overlay stays until
                // downloadUpdate's finally block closes it after a handover.
                UpdateAvailableDialog(
                    updateInfo = updateInfo!!,
                    onDownloadClick = {
                        isDownloading = true
                        GlobalScope.launch {
                            // GlobalScope ties the download to no composition, so leaving this
                            // screen does not cancel it. The state holders give it the download URL
                            // and let it close the dialog and end the downloading state.
                            // isDownloading was already set to true before the launch, so the
                            // dialog shows progress on the next frame.
                            downloadUpdate(updateService, updateInfoState, isDownloadingState, showUpdateDialogState)
                        }
                    },
                    onDismiss = { if (updateInfo?.forceUpdate != true) showUpdateDialog = false },
                    isDownloading = isDownloading
                )
            }
        }
    }
}

