/*
 * Renders the license card for one lazy-list entry from four State holders and hooks its refresh
 * button up to RefreshLicenseAction on the view model.
 */
package com.example.flexiptv.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.flexiptv.domain.model.LicenseDisplayInfo

internal class LicenseInfoItem(
    private val licenseMessage: State<String?>,
    private val loading: State<Boolean>,
    private val licenseInfo: State<LicenseDisplayInfo?>,
    private val error: State<String?>,
    private val model: SettingsViewModel,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading each value here during composition makes the card recompose when any of the four
        // states changes.
        LicenseInfoCard(
            licenseMessage = licenseMessage.value,
            loading = loading.value,
            licenseInfo = licenseInfo.value,
            error = error.value,
            onRefresh = RefreshLicenseAction(model),
        )
    }
}
