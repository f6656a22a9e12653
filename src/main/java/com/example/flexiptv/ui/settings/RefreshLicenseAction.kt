/*
 * Adapts the view model's license refresh to a plain click callback.
 */
package com.example.flexiptv.ui.settings

internal class RefreshLicenseAction(private val model: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        model.refreshLicenseInfo()
    }
}
