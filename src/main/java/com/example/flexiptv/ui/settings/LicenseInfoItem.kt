package com.example.flexiptv.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.flexiptv.domain.model.LicenseDisplayInfo

internal class LicenseInfoItem(
    private val state0: State<String?>,
    private val state1: State<Boolean>,
    private val state2: State<LicenseDisplayInfo?>,
    private val state3: State<String?>,
    private val model: SettingsViewModel,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // All four states are read during composition, so the card recomposes when any of them
        // changes.
        LicenseInfoCard(
            licenseMessage = state0.value,
            loading = state1.value,
            licenseInfo = state2.value,
            error = state3.value,
            onRefresh = RefreshLicenseAction(model),
        )
    }
}
