/*
 * Renders the app-information card for one lazy-list entry and connects its update-check button to
 * a CheckForUpdateAction. The card and the background check share the same working and status
 * holders: the card reads them, and the action writes them.
 */
package com.example.flexiptv.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import com.example.flexiptv.data.service.AppUpdateInfo
import com.example.flexiptv.data.service.AppUpdateService
import kotlinx.coroutines.CoroutineScope

internal class AppInfoItem(
    private val appName: String,
    private val appVersion: String,
    private val workingState: MutableState<Boolean>,
    private val statusState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val service: AppUpdateService,
    private val updateState: MutableState<AppUpdateState?>,
    private val updateResult: MutableState<AppUpdateInfo?>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // These delegated reads happen during composition, so the card recomposes whenever a
        // running check changes working or status.
        val working by workingState
        val status by statusState
        AppInfoCard(
            appName = appName,
            appVersion = appVersion,
            working = working,
            status = status,
            onCheckUpdate = CheckForUpdateAction(
                scope = scope,
                working = workingState,
                status = statusState,
                service = service,
                appName = appName,
                updateState = updateState,
                updateResult = updateResult,
            ),
        )
    }
}
