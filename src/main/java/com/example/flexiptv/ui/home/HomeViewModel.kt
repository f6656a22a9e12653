/*
 * Loads the first saved playlist's source and exposes it to the home screen as read-only state
 * flows. When the source is a usable value, it also asks LicenseService for license details and
 * exposes those the same way. Loading starts once when the view model is created and again on each
 * refreshLicenseInfo call, and both run the same coroutine in viewModelScope. The source value is
 * stored before any license fetch, so m3uUrl is set even when no license lookup happens.
 */
package com.example.flexiptv.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.flexiptv.data.network.MacAddressService
import com.example.flexiptv.data.service.LicenseService
import com.example.flexiptv.domain.model.LicenseDisplayInfo
import com.example.flexiptv.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel
    @Inject
    constructor(
        private val playlistRepository: PlaylistRepository,
        private val licenseService: LicenseService,
        private val macAddressService: MacAddressService,
    ) : ViewModel() {
        // Starts as a default LicenseDisplayInfo and is reset to a fresh default whenever the
        // license fetch throws.
        private val _licenseInfo = MutableStateFlow(LicenseDisplayInfo())
        val licenseInfo: StateFlow<LicenseDisplayInfo> = _licenseInfo.asStateFlow()

        // True only while the license request runs; the finally block clears it after both success
        // and failure.
        private val _isLoadingLicense = MutableStateFlow(false)
        val isLoadingLicense: StateFlow<Boolean> = _isLoadingLicense.asStateFlow()

        private val _m3uUrl = MutableStateFlow("")
        val m3uUrl: StateFlow<String> = _m3uUrl.asStateFlow()

        init {
            loadLicenseInfo()
        }

        private fun loadLicenseInfo() {
            viewModelScope.launch {
                try {
                    // Get the playlist from repository
                    val playlists = playlistRepository.getPlaylists().first()
                    // With no playlists nothing is written, so all three flows keep whatever
                    // values they held before.
                    if (playlists.isEmpty()) {
                        return@launch
                    }

                    val playlist = playlists.first()
                    val sourceValue = playlist.sourceValue
                    _m3uUrl.value = sourceValue // Store the M3U URL

                    // Use LicenseService to fetch and parse the license info
                    if (sourceValue.isNotBlank() && !sourceValue.startsWith("data:")) {
                        _isLoadingLicense.value = true
                        try {
                            val licenseInfo = licenseService.getLicenseInfo(sourceValue)
                            _licenseInfo.value = licenseInfo
                        } catch (e: Exception) {
                            // Fall back to empty license info
                            _licenseInfo.value = LicenseDisplayInfo()
                        } finally {
                            _isLoadingLicense.value = false
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Each call launches a new coroutine without cancelling earlier ones, so the last to
        // finish sets the flows.
        fun refreshLicenseInfo() {
            loadLicenseInfo()
        }
    }
