/*
 * Composable screens for the home route of a TV app. HomeScreen collects state from the onboarding
 * and home view models, starts a playlist check once, and picks one branch: a trial-expired screen
 * with a QR code, a blocking server-check screen shown only on the first visit, a switch to demo
 * mode that draws nothing, or the home content (the onboarding screen in demo mode, otherwise
 * MainMenuScreen). MainMenuScreen drives its own D-pad navigation from one key handler on a
 * focusable root Box, keeping a selected menu index and a flag that says whether the settings
 * button holds focus. Small helpers map license status and remaining days to text colors.
 */
package com.example.flexiptv.ui.home

import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Warning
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.flexiptv.domain.model.LicenseDisplayInfo
import com.example.flexiptv.ui.components.QRCodeImage
import com.example.flexiptv.ui.onboarding.OnboardingScreen
import com.example.flexiptv.ui.onboarding.OnboardingUiState
import com.example.flexiptv.ui.onboarding.OnboardingViewModel

/**
 * Full-screen blocking view with a spinner while the server check runs. The MAC is taken as a
 * parameter rather than read from uiState here, so the caller chooses which value is shown.
 */
@Composable
fun CheckingServerScreen(macAddress: String) {
    // This uses the default hiltViewModel() lookup, so with the same ViewModelStoreOwner it is the
    // same instance HomeScreen's default lookup returns. The status shown then comes from the
    // check HomeScreen started.
    val onboardingViewModel: OnboardingViewModel = hiltViewModel()
    // Collecting the flow makes the status text below recompose each time syncStatus changes
    // during the check.
    val uiState by onboardingViewModel.uiState.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF1A237E),
                        Color(0xFF283593),
                        Color(0xFF3949AB)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Logo
            Text(
                text = "FlexIPTV",
                color = Color.White,
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold
            )

            // Status message
            val message = if (uiState.syncStatus.isNotEmpty()) {
                uiState.syncStatus
            } else {
                "Checking server for playlist..."
            }

            // message is uiState.syncStatus unless that string is empty, in which case the fixed
            // checking text is used; a status that is only whitespace is not empty and is shown as
            // is.
            Text(
                text = message,
                color = Color(0xFFBBBBBB),
                fontSize = 20.sp
            )

            // MAC Address
            Text(
                text = "MAC: $macAddress",
                color = Color(0xFFFFA726),
                fontSize = 16.sp,
                fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace
            )

            // Loading indicator
            CircularProgressIndicator(
                color = Color.White
            )
        }
    }
}

/**
 * Routes between the pre-home states. Both view models default to hiltViewModel(), so callers such
 * as previews can pass their own instances. The when below is order dependent: a trial-expired
 * state wins over everything, including a running check, and showMacScreen is reached only when
 * neither of the first two branches applies.
 */
@Composable
fun HomeScreen(
    onNavigate: (String) -> Unit,
    onboardingViewModel: OnboardingViewModel = hiltViewModel(),
    homeViewModel: HomeViewModel = hiltViewModel()
) {
    // All three values are StateFlow-backed state, so any emission recomposes HomeScreen and
    // re-evaluates which branch of the when is shown.
    val uiState by onboardingViewModel.uiState.collectAsState()
    val licenseInfo by homeViewModel.licenseInfo.collectAsState()
    val isLoadingLicense by homeViewModel.isLoadingLicense.collectAsState()

    // Track if user just logged in (to show checking screen)
    var isFirstHomeVisit by rememberSaveable { mutableStateOf(true) }

    // Check playlist status when HomeScreen is first shown
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the check runs once each time HomeScreen enters composition and does
        // not rerun on ordinary recompositions.
        onboardingViewModel.checkPlaylistsAndInitialize()
    }

    // Mark first visit as complete once we transition past checking state
    LaunchedEffect(uiState.checkingServer) {
        // Once checkingServer is false the flag becomes false and is never set back to true here;
        // rememberSaveable keeps it across configuration changes, so a later check with
        // checkingServer true again no longer shows the blocking screen and falls through to the
        // branches below.
        if (isFirstHomeVisit && !uiState.checkingServer) {
            isFirstHomeVisit = false
        }
    }

    when {
        uiState.showTrialExpired -> {
            // Load MAC address if not already loaded
            LaunchedEffect(Unit) {
                // The effect lives inside this branch, so it runs whenever the trial-expired
                // branch enters composition; leaving that state and returning calls it again.
                onboardingViewModel.loadMacAddressIfNeeded()
            }

            // macAddress can still be empty until the MAC load updates uiState; TrialExpiredScreen
            // shows dashes for a blank MAC but builds its link with the empty value.
            TrialExpiredScreen(
                message = uiState.trialMessage,
                macAddress = uiState.macAddress
            )
        }
        // Show checking screen ONLY on first visit after login/activation
        uiState.checkingServer && isFirstHomeVisit -> {
            // Show blocking screen while checking server
            CheckingServerScreen(macAddress = uiState.macAddress)
        }
        // This branch draws nothing. Its only effect is the switchToDemo call, run once when the
        // branch enters composition, and what appears next depends entirely on the state that call
        // produces.
        uiState.showMacScreen -> {
            // Auto-navigate to demo mode
            LaunchedEffect(Unit) {
                onboardingViewModel.switchToDemo()
            }
        }
        else -> {
            // Show home content
            if (uiState.showingDemo) {
                // In demo mode the onboarding screen is reused as home content, with its callbacks
                // mapped to the same route strings that MainMenuScreen passes to onNavigate.
                OnboardingScreen(
                    onNavigateToChannels = { onNavigate("live_tv") },
                    onNavigateToSettings = { onNavigate("settings") }
                )
            } else {
                // License values come from HomeViewModel flows and are handed down as plain
                // parameters, so MainMenuScreen holds no view model and can run with its defaults.
                MainMenuScreen(
                    onNavigate = onNavigate,
                    licenseInfo = licenseInfo,
                    isLicenseLoading = isLoadingLicense
                )
            }
        }
    }

}

/**
 * Three menu entries plus a settings button, with all key handling on the root Box instead of on
 * each entry. selectedIndex picks the highlighted entry and settingsFocused decides where select
 * goes. Defaults let it render with an empty LicenseDisplayInfo and no loading state.
 */
@Composable
fun MainMenuScreen(
    onNavigate: (String) -> Unit,
    licenseInfo: LicenseDisplayInfo = LicenseDisplayInfo(),
    isLicenseLoading: Boolean = false
) {
    // Rebuilt on every recomposition; only title, icon and route are read from each MenuItem, and
    // route is the string handed to onNavigate.
    val menuItems = listOf(
        MenuItem("Live TV", Icons.Default.PlayArrow, "live_tv"),
        MenuItem("VOD", Icons.Default.PlayArrow, "vod"),
        MenuItem("Series", Icons.Default.List, "series")
    )

    // remember rather than rememberSaveable, so the highlight returns to the first entry whenever
    // this screen re-enters composition. Every change below wraps, which keeps the index between 0
    // and total - 1.
    var selectedIndex by remember { mutableStateOf(0) }
    // Written both by the key handler and by the settings button's onFocusChanged, so select and
    // the button highlight follow this flag rather than reading focus directly.
    var settingsFocused by remember { mutableStateOf(false) }

    // Request focus for D-pad navigation
    val menuFocusRequester = remember { androidx.compose.ui.focus.FocusRequester() }
    // Targets the settings IconButton. The button sits inside the root Box, so key events it does
    // not consume still bubble up to the root's onKeyEvent handler.
    val settingsFocusRequester = remember { androidx.compose.ui.focus.FocusRequester() }

    // The root Box must hold focus for its onKeyEvent to get remote input; the request runs after
    // the first composition, once the focusRequester modifier is attached.
    LaunchedEffect(Unit) {
        Log.d("HomeScreen", "Requesting focus for HomeScreen")
        menuFocusRequester.requestFocus()
    }

    // focusRequester and onKeyEvent are chained ahead of focusable(), which ties both the initial
    // focus request and the key handler to this Box's own focus target.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(menuFocusRequester)
            .onFocusChanged { }
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF1E3A8A),
                        Color(0xFF1E293B)
                    )
                )
            )
            .onKeyEvent { event ->
                // ---- Native details (device-aware) ----
                val native = event.nativeKeyEvent
                // These native fields are read for matching and logging; the outer when tests the
                // platform keyCode first and reaches the Compose Key checks only when no native
                // case matched.
                val nativeCode = native.keyCode
                val scanCode = native.scanCode
                val deviceId = native.deviceId
                val source = native.source
                val repeat = native.repeatCount
                val longPress = native.isLongPress
                // Any throwable from the device lookup gives a null name; the name is only logged
                // and never affects handling.
                val deviceName = try {
                    InputDevice.getDevice(deviceId)?.name
                } catch (_: Throwable) {
                    null
                }
                // source is a bit mask, so each test masks with the class constant and compares
                // against it; both flags can be true for one device. They are only logged.
                val isKeyboard = (source and InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
                val isDpad = (source and InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD

                // Logged for every event, down and up alike, so each key press writes at least two
                // debug lines.
                Log.d("HomeScreen",
                    "🎮 Key event: native=$nativeCode, scanCode=$scanCode, src=$source, isKeyboard=$isKeyboard, isDpad=$isDpad, " +
                            "repeat=$repeat, long=$longPress, device=$deviceName, compose=${event.key}, type=${event.type}"
                )

                // Only KeyDown is acted on; true consumes the event. Auto-repeat from a held key
                // also arrives as KeyDown, so holding a direction keeps moving the selection.
                if (event.type == KeyEventType.KeyDown) {
                    // total is the entry count, three as built. With three entries, moving up from
                    // 0 gives 2 and moving down from 2 gives 0.
                    val total = menuItems.size

                    when {
                        // 🔹 SELECT / CENTER / ENTER / NUMPAD ENTER / gamepad A
                        nativeCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                                nativeCode == KeyEvent.KEYCODE_ENTER ||
                                nativeCode == KeyEvent.KEYCODE_BUTTON_A ||
                                nativeCode == KeyEvent.KEYCODE_NUMPAD_ENTER -> {

                            // Select goes wherever the flag points, not to the actual focus owner;
                            // with the flag false and selectedIndex 1 it navigates to "vod".
                            if (settingsFocused) {
                                Log.d("HomeScreen", "✅ SELECT → navigate to settings")
                                onNavigate("settings")
                            } else {
                                Log.d("HomeScreen", "✅ SELECT (CENTER/ENTER) → navigate ${menuItems[selectedIndex].route}")
                                onNavigate(menuItems[selectedIndex].route)
                            }
                            true
                        }

                        // 🔹 Special treat: some remotes send 92 for DPAD_UP, 93 for DPAD_DOWN via KEYCODE_PAGE_UP/DOWN
                        nativeCode == KeyEvent.KEYCODE_PAGE_UP || nativeCode == KeyEvent.KEYCODE_CHANNEL_UP -> {
                            Log.d("HomeScreen", "📺/📄 UP as DPAD_UP")
                            // Same wrap as DPAD_UP. Up and down change only selectedIndex and
                            // leave settingsFocused alone, so while settings is flagged the menu
                            // highlight still moves.
                            selectedIndex = if (selectedIndex > 0) selectedIndex - 1 else total - 1
                            true
                        }
                        nativeCode == KeyEvent.KEYCODE_PAGE_DOWN || nativeCode == KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                            Log.d("HomeScreen", "📺/📄 DOWN as DPAD_DOWN")
                            // Same wrap as DPAD_DOWN: from the last index the selection returns to
                            // 0.
                            selectedIndex = if (selectedIndex < total - 1) selectedIndex + 1 else 0
                            true
                        }

                        // 🔹 Standard DPAD handling
                        nativeCode == KeyEvent.KEYCODE_DPAD_UP -> {
                            // The log computes the target with the same expression as the
                            // assignment below, so both must change together.
                            Log.d("HomeScreen", "⬆️ DPAD_UP, index: $selectedIndex → ${if (selectedIndex > 0) selectedIndex - 1 else total - 1}")
                            selectedIndex = if (selectedIndex > 0) selectedIndex - 1 else total - 1
                            true
                        }
                        nativeCode == KeyEvent.KEYCODE_DPAD_DOWN -> {
                            Log.d("HomeScreen", "⬇️ DPAD_DOWN, index: $selectedIndex → ${if (selectedIndex < total - 1) selectedIndex + 1 else 0}")
                            selectedIndex = if (selectedIndex < total - 1) selectedIndex + 1 else 0
                            true
                        }
                        nativeCode == KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // LEFT has two roles: from settings it returns focus to the root Box
                            // and leaves the index unchanged; otherwise it moves the selection
                            // like UP.
                            if (settingsFocused) {
                                Log.d("HomeScreen", "⬅️ DPAD_LEFT from Settings → Menu")
                                settingsFocused = false
                                // The flag is cleared before the request; the button's
                                // onFocusChanged also sets it false once the button loses focus.
                                menuFocusRequester.requestFocus()
                            } else {
                                Log.d("HomeScreen", "⬅️ DPAD_LEFT, index: $selectedIndex → ${if (selectedIndex > 0) selectedIndex - 1 else total - 1}")
                                selectedIndex = if (selectedIndex > 0) selectedIndex - 1 else total - 1
                            }
                            true
                        }
                        nativeCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // RIGHT only moves to settings; when the flag is already set it
                            // changes nothing but still returns true, so the event is consumed and
                            // goes no further.
                            if (!settingsFocused) {
                                Log.d("HomeScreen", "➡️ DPAD_RIGHT → Settings")
                                settingsFocused = true
                                settingsFocusRequester.requestFocus()
                            }
                            true
                        }

                        // 🔹 Compose fallbacks
                        else -> {
                            // Reached only when no native keyCode case matched. These checks
                            // repeat the direction and select handling using Compose Key values,
                            // and also accept Spacebar as select, which the native cases do not.
                            when {
                                // 🔹 UP
                                event.key == Key.DirectionUp -> {
                                    Log.d("HomeScreen", "⬆️ Compose UP")
                                    selectedIndex = if (selectedIndex > 0) selectedIndex - 1 else total - 1
                                    true
                                }

                                // 🔹 DOWN
                                event.key == Key.DirectionDown -> {
                                    Log.d("HomeScreen", "⬇️ Compose DOWN")
                                    selectedIndex = if (selectedIndex < total - 1) selectedIndex + 1 else 0
                                    true
                                }

                                // 🔹 LEFT
                                event.key == Key.DirectionLeft -> {
                                    if (settingsFocused) {
                                        Log.d("HomeScreen", "⬅️ Compose LEFT from Settings → Menu")
                                        settingsFocused = false
                                        menuFocusRequester.requestFocus()
                                    } else {
                                        Log.d("HomeScreen", "⬅️ Compose LEFT")
                                        selectedIndex = if (selectedIndex > 0) selectedIndex - 1 else total - 1
                                    }
                                    true
                                }

                                // 🔹 RIGHT
                                event.key == Key.DirectionRight -> {
                                    if (!settingsFocused) {
                                        Log.d("HomeScreen", "➡️ Compose RIGHT → Settings")
                                        settingsFocused = true
                                        settingsFocusRequester.requestFocus()
                                    }
                                    true
                                }

                                // 🔹 SELECT / ENTER
                                event.key == Key.DirectionCenter ||
                                        event.key == Key.Enter ||
                                        event.key == Key.NumPadEnter ||
                                        event.key == Key.Spacebar -> {
                                    if (settingsFocused) {
                                        Log.d("HomeScreen", "✅ Compose SELECT → navigate to settings")
                                        onNavigate("settings")
                                    } else {
                                        Log.d("HomeScreen", "✅ Compose SELECT → navigate ${menuItems[selectedIndex].route}")
                                        onNavigate(menuItems[selectedIndex].route)
                                    }
                                    true
                                }

                                else -> {
                                    Log.d(
                                        "HomeScreen",
                                        "❓ Unhandled: native=$nativeCode scan=$scanCode compose=${event.key}"
                                    )
                                    // Returning false leaves keys handled by no case above, such
                                    // as back, unconsumed, so handlers outside this Box can still
                                    // process them.
                                    false
                                }
                            }
                        }
                    }
                } else {
                    Log.d(
                        "HomeScreen",
                        "🔄 KeyUp ignored: native=$nativeCode scan=$scanCode src=$source"
                    )
                    // KeyUp is never consumed, including the release of keys whose KeyDown was
                    // handled above.
                    false
                }
            }
            .focusable()
    ) {
        // Create a semi-transparent overlay box on top of the background
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White.copy(alpha = 0.1f))
        )
        // Declared after the overlay Box, so within the stack it is drawn on top of the
        // translucent layer.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 32.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // LEFT SIDE: Logo
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Flex",
                        color = Color.Yellow,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "IPTV",
                        color = Color.White,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }

                // RIGHT SIDE: Settings Icon + License Info
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // License Info with Status
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.End
                    ) {
                        // While loading, only the spinner row is shown; name, status, expiry and
                        // days all wait until isLicenseLoading turns false.
                        if (isLicenseLoading) {
                            // Show loading state
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(16.dp),
                                    color = Color.White
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(
                                    text = "Loading license...",
                                    color = Color.White,
                                    fontSize = 14.sp
                                )
                            }
                        } else {
                            // License User
                            Text(
                                text = "License: ${licenseInfo.username.ifBlank { "N/A" }}",
                                color = Color.White,
                                fontSize = 16.sp,
                            )

                            // Status on new row with color
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "Status: ",
                                    color = Color.White,
                                    fontSize = 16.sp,
                                )
                                // The text falls back to "Unknown" when blank, but the color is
                                // computed from the raw status, so a blank status shows in gray.
                                Text(
                                    text = licenseInfo.status.ifBlank { "Unknown" },
                                    color = getStatusColor(licenseInfo.status),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                )

                                // Expiry Date
                                if (licenseInfo.expireDate.isNotBlank()) {
                                    // Appended to the status row only when non-blank, and shown
                                    // exactly as received, with no parsing or formatting.
                                    Text(
                                        text = " || Expiry: ${licenseInfo.expireDate}",
                                        color = Color.White,
                                        fontSize = 16.sp,
                                    )
                                }
                            }

                            // Remaining Days
                            if (licenseInfo.remainingDays >= 0) {
                                // A negative remainingDays hides this line; 0 is shown as "0 days
                                // remaining" in red.
                                Text(
                                    text = "${licenseInfo.remainingDays} days remaining",
                                    color = getRemainingDaysColor(licenseInfo.remainingDays),
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }

                    // Settings Icon
                    IconButton(
                        onClick = { onNavigate("settings") },
                        modifier = Modifier
                            .run {
                                // Background and border both read settingsFocused, so the button
                                // highlight follows the flag even when it is set by the key
                                // handler.
                                focusRequester(settingsFocusRequester)
                                    .onFocusChanged {
                                        // Updates the flag whenever focus enters or leaves the
                                        // button, whether moved by the requests in the key handler
                                        // or by other focus changes.
                                        settingsFocused = it.isFocused
                                    }
                                    .size(48.dp)
                                    .background(
                                        color = if (settingsFocused) Color(0xFFFF8A5B) else Color.White.copy(alpha = 0.1f),
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    .border(
                                        width = 2.dp,
                                        color = if (settingsFocused) Color.White else Color.Transparent,
                                        shape = RoundedCornerShape(8.dp)
                                    )
                            },
                    ) {
                        settingsIcon()
                    }
                }
            }

            Spacer(modifier = Modifier.height(80.dp))

            // Menu Items
            Column(
                modifier = Modifier.padding(start = 64.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // isSelected and isFocused receive the same comparison, so exactly one entry is
                // highlighted. A click stores the index before navigating, so the highlight
                // matches the chosen entry if this screen stays composed.
                menuItems.forEachIndexed { index, item ->
                    MenuItemButton(
                        item = item,
                        isSelected = selectedIndex == index,
                        isFocused = selectedIndex == index,
                        onClick = {
                            println("MenuItemButton clicked: ${item.title} -> ${item.route}")
                            selectedIndex = index // Set the selected/focused index
                            onNavigate(item.route)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Stateless row: either flag alone gives the orange fill and bold text, so they look the same. It
 * has no focus modifier of its own; the D-pad highlight comes only from the flags passed in, while
 * taps reach onClick through clickable.
 */
@Composable
fun MenuItemButton(
    item: MenuItem,
    isSelected: Boolean,
    isFocused: Boolean,
    onClick: () -> Unit
) {
    val backgroundColor = when {
        isFocused -> Color(0xFFFF6B35) // Orange when focused
        isSelected -> Color(0xFFFF6B35) // Orange when selected
        else -> Color.Transparent
    }

    val textColor = Color.White

    Row(
        modifier = Modifier
            .clickable { onClick() }
            .background(backgroundColor, shape = RoundedCornerShape(8.dp))
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = item.icon,
            contentDescription = item.title,
            modifier = Modifier.size(28.dp),
            tint = textColor
        )

        Spacer(modifier = Modifier.width(16.dp))

        Text(
            text = item.title,
            color = textColor,
            fontSize = 24.sp,
            fontWeight = if (isFocused || isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * Trial-expired notice with a QR code and the activation link. The link is a fixed page with the
 * MAC appended as a query value; a blank MAC leaves that value empty while the MAC line shows
 * dashes.
 */
@Composable
fun TrialExpiredScreen(
    message: String,
    macAddress: String
) {
    val activationBaseUrl = "https://www.tvportal.example/activate.html"
    // The same string feeds both the QR code and the visible text line, so scanning the code and
    // typing the shown text lead to the same address.
    val paymentUrl = "$activationBaseUrl?mac=$macAddress" // Open activation page with pre-filled MAC
    // Red gradient background
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFF8B0000),
                        Color(0xFFB91C1C),
                        Color(0xFFDC2626)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(48.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = "Trial Expired",
                modifier = Modifier.size(64.dp),
                tint = Color.White
            )

            Text(
                text = "FlexIPTV",
                color = Color.White,
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = "Trial Expired",
                color = Color.Yellow,
                fontSize = 32.sp,
                fontWeight = FontWeight.Medium
            )

            // QR Code (inline on TV for scanning) + payment link
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // QR Code for client activation page
                QRCodeImage(
                    content = paymentUrl,
                    size = 240.dp
                )

                Spacer(Modifier.width(24.dp))

                // Right side: activation URL and MAC
                Column(
                    modifier = Modifier.widthIn(max = 700.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Activate at www.tvportal.example",
                        color = Color.White,
                        fontSize = 16.sp,
                    )
                    Text(
                        text = paymentUrl,
                        color = Color.White,
                        fontSize = 13.sp,
                        fontFamily = FontFamily.Monospace
                    )
                    // Only this display falls back to dashes; paymentUrl above still uses the raw
                    // value.
                    Text(
                        text = "MAC: ${macAddress.ifBlank { "--" }}",
                        color = Color(0xFFFFA726),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.Monospace
                    )
                }
            }
        }
    }
}

// Helper function for remaining days color
@Composable
fun getRemainingDaysColor(days: Int): Color {
    // Checked top down: 31 or more days is green, 8 to 30 yellow, and 7 or fewer, including 0 and
    // negatives, red. For example 30 gives yellow and 7 gives red. It reads no composition state
    // but, being marked composable, can only be called from composable code.
    return when {
        days > 30 -> Color.Green
        days > 7 -> Color.Yellow
        days > 0 -> Color.Red
        else -> Color.Red
    }
}

// Helper function for status color
@Composable
fun getStatusColor(status: String): Color {
    // Lowercased before matching, so "Active" and "ACTIVE" both give green; a blank or any
    // unlisted value gives gray.
    return when (status.lowercase()) {
        "active" -> Color.Green
        "expired" -> Color.Red
        "suspended" -> Color.Yellow
        else -> Color.Gray
    }
}
