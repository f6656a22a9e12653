/*
 * Renders the M3U info card from the current license info and error values, which are read during
 * composition so changes recompose it.
 */
package com.example.flexiptv.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.flexiptv.domain.model.LicenseDisplayInfo

internal class M3UInfoItem(
    private val licenseInfo: State<LicenseDisplayInfo?>,
    private val error: State<String?>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        M3UInfoCard(
            licenseInfo = licenseInfo.value,
            error = error.value,
            onRefresh = null,
        )
    }
}
