/*
 * Click handler for the update check. It rejects overlapping runs, clears the previous status,
 * marks work as started, and launches checkForUpdateRoutine in the given scope with the shared
 * state holders.
 */
package com.example.flexiptv.ui.settings

import androidx.compose.runtime.MutableState
import com.example.flexiptv.data.service.AppUpdateInfo
import com.example.flexiptv.data.service.AppUpdateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CheckForUpdateAction(
    private val scope: CoroutineScope,
    private val working: MutableState<Boolean>,
    private val status: MutableState<String?>,
    private val service: AppUpdateService,
    private val appName: String,
    private val updateState: MutableState<AppUpdateState?>,
    private val updateResult: MutableState<AppUpdateInfo?>,
) : () -> Unit {
    override fun invoke() {
        // Ignore clicks while a check is already running
        if (working.value) return
        // These are set before launching so the UI shows the running state immediately, and any
        // second click before the coroutine starts is already rejected by the guard above.
        status.value = null
        working.value = true
        scope.launch {
            checkForUpdateRoutine(
                service = service,
                appName = appName,
                updateState = updateState,
                updateResult = updateResult,
                status = status,
                working = working,
            )
        }
    }
}
