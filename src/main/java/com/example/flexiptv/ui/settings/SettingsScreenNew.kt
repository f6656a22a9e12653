package com.example.flexiptv.ui.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import com.example.flexiptv.data.service.AppUpdateInfo
import com.example.flexiptv.data.service.AppUpdateService
import com.example.flexiptv.domain.model.LicenseDisplayInfo
import com.example.flexiptv.ui.home.getRemainingDaysColor
import com.example.flexiptv.ui.home.getStatusColor
import io.ktor.client.HttpClient

/** Outcome of the last update check made from the app info card. */
enum class AppUpdateState { UP_TO_DATE, AVAILABLE }

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SettingsScreenNew(
    onNavigateBack: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val m3uUrl by viewModel.m3uUrl.collectAsState()
    val macAddress by viewModel.macAddress.collectAsState()
    val licenseInfo = viewModel.licenseInfo.collectAsState()
    val isLoadingLicense = viewModel.isLoadingLicense.collectAsState()
    val noMessage = remember { mutableStateOf<String?>(null) }

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val client = remember { HttpClient() }
    val updateService = remember { AppUpdateService(context, client) }
    val appVersion = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "" }
    val updateWorking = remember { mutableStateOf(false) }
    val updateStatus = remember { mutableStateOf<String?>(null) }
    val updateState = remember { mutableStateOf<AppUpdateState?>(null) }
    val updateResult = remember { mutableStateOf<AppUpdateInfo?>(null) }

    // The view model reads the licence from the playlist URL, which it loads on its own.
    LaunchedEffect(m3uUrl) {
        viewModel.loadLicenseInfo()
    }

    BackHandler(onBack = onNavigateBack)

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF121212))
            .padding(horizontal = 48.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "Settings", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                SettingsButton("Back", onNavigateBack)
            }
        }
        item {
            SettingsCard("Playlist") {
                Text(
                    text = "URL: ${m3uUrl.ifBlank { "--" }}",
                    color = Color.White,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "MAC: ${macAddress.ifBlank { "--" }}",
                    color = Color(0xFFFFA726),
                    fontSize = 16.sp,
                    fontFamily = FontFamily.Monospace
                )
            }
        }
        item { LicenseInfoItem(noMessage, isLoadingLicense, licenseInfo, noMessage, viewModel)(this) }
        item { M3UInfoItem(licenseInfo, noMessage)(this) }
        item {
            SettingsCard("Playlist source") {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    PlaylistSourceMode.values().forEach { mode ->
                        SettingsButton(
                            text = if (mode == PlaylistSourceMode.CUSTOM_URL) "M3U URL" else "Xtream Portal",
                            onClick = { viewModel.setPlaylistSourceMode(mode) },
                            selected = uiState.playlistSourceMode == mode
                        )
                    }
                }
                if (uiState.playlistSourceMode == PlaylistSourceMode.CUSTOM_URL) {
                    SettingsField("M3U URL", uiState.customUrl, viewModel::updateCustomUrl)
                    SettingsButton("Apply URL", viewModel::applyCustomUrl)
                } else {
                    SettingsField("Host", uiState.portalHost, viewModel::updatePortalHost)
                    SettingsField("Username", uiState.portalUsername, viewModel::updatePortalUsername)
                    SettingsField("Password", uiState.portalPassword, viewModel::updatePortalPassword)
                    SettingsButton("Apply Portal", viewModel::applyPortal)
                }
                if (uiState.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color(0xFFFF6B35))
                }
                uiState.statusMessage?.let { Text(text = it, color = Color(0xFF4CAF50), fontSize = 14.sp) }
                uiState.errorMessage?.let { Text(text = it, color = Color.Red, fontSize = 14.sp) }
            }
        }
        item {
            SettingsCard("Channels") {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    SettingsButton("Load Demo", viewModel::applyDemo)
                    SettingsButton("Refresh from Server", viewModel::refreshChannelList)
                    SettingsButton("Reset & Re-parse", viewModel::resetPlaylists)
                    SettingsButton("Clear Favorites", viewModel::clearFavorites)
                }
            }
        }
        item {
            SettingsCard("Preferences") {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    SettingsButton("Buffer: ${uiState.bufferSize}", viewModel::cycleBufferSize)
                    SettingsButton("Sort: ${uiState.sortOrder}", viewModel::cycleSortOrder)
                    SettingsButton("Theme: ${uiState.theme}", viewModel::cycleTheme)
                }
            }
        }
        item {
            AppInfoItem("FlexIPTV", appVersion, updateWorking, updateStatus, scope, updateService, updateState, updateResult)(this)
        }
        item {
            Column(modifier = Modifier.padding(bottom = 32.dp)) {
                SettingsButton("Debug Database", viewModel::debugDatabaseContent)
            }
        }
    }
}

@Composable
internal fun LicenseInfoCard(
    licenseMessage: String?,
    loading: Boolean,
    licenseInfo: LicenseDisplayInfo?,
    error: String?,
    onRefresh: () -> Unit
) {
    SettingsCard("License") {
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
        } else if (licenseInfo != null) {
            SettingsLine("User", licenseInfo.username)
            SettingsLine("Status", licenseInfo.status, getStatusColor(licenseInfo.status))
            SettingsLine("Expiry", licenseInfo.expireDate)
            SettingsLine("Days remaining", "${licenseInfo.remainingDays}", getRemainingDaysColor(licenseInfo.remainingDays))
        }
        licenseMessage?.let { Text(text = it, color = Color.Gray, fontSize = 14.sp) }
        error?.let { Text(text = it, color = Color.Red, fontSize = 14.sp) }
        SettingsButton("Refresh License", onRefresh)
    }
}

@Composable
internal fun M3UInfoCard(
    licenseInfo: LicenseDisplayInfo?,
    error: String?,
    onRefresh: (() -> Unit)?
) {
    SettingsCard("M3U Info") {
        if (licenseInfo != null) {
            SettingsLine("Server", licenseInfo.serverUrl)
            SettingsLine("Connections", "${licenseInfo.activeConnections} / ${licenseInfo.maxConnections}")
            SettingsLine("Trial", if (licenseInfo.isTrial) "Yes" else "No")
        }
        error?.let { Text(text = it, color = Color.Red, fontSize = 14.sp) }
        onRefresh?.let { SettingsButton("Refresh", it) }
    }
}

@Composable
internal fun AppInfoCard(
    appName: String,
    appVersion: String,
    working: Boolean,
    status: String?,
    onCheckUpdate: () -> Unit
) {
    SettingsCard("App") {
        SettingsLine(appName, "v$appVersion")
        status?.let { Text(text = it, color = Color.Gray, fontSize = 14.sp) }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            SettingsButton("Check for Update", onCheckUpdate)
            if (working) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color(0xFFFF6B35))
            }
        }
    }
}

internal suspend fun checkForUpdateRoutine(
    service: AppUpdateService,
    appName: String,
    updateState: MutableState<AppUpdateState?>,
    updateResult: MutableState<AppUpdateInfo?>,
    status: MutableState<String?>,
    working: MutableState<Boolean>
) {
    // checkForUpdate reports a failed check as "no update", so it never throws.
    val info = service.checkForUpdate()
    updateResult.value = info
    updateState.value = if (info.hasUpdate) AppUpdateState.AVAILABLE else AppUpdateState.UP_TO_DATE
    status.value = if (info.hasUpdate) "Update available: v${info.latestVersion}" else "$appName is up to date"
    working.value = false
}

@Composable
private fun SettingsCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF1F2937), RoundedCornerShape(12.dp))
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        content()
    }
}

@Composable
private fun SettingsLine(label: String, value: String, valueColor: Color = Color.White) {
    Row {
        Text(text = "$label: ", color = Color.Gray, fontSize = 16.sp)
        Text(text = value, color = valueColor, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun SettingsField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun SettingsButton(text: String, onClick: () -> Unit, selected: Boolean = false) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.colors(containerColor = if (selected) Color(0xFFFF6B35) else Color(0xFF4CAF50))
    ) {
        Text(text = text, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
