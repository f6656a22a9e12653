package com.example.flexiptv

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import com.example.flexiptv.player.PlaybackService
import com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel
import com.example.flexiptv.ui.settings.SettingsViewModel
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The object graph of FlexIPTVApp, reached the ways hilt-android reaches it. */
@RunWith(RobolectricTestRunner::class)
class HiltGraphTest {
    @Test
    fun aViewModelComesOutOfHiltsFactoryWithWorkingDependencies() {
        assertTrue(ApplicationProvider.getApplicationContext<Context>() is FlexIPTVApp)
        val settings = HiltViewModels().get(SettingsViewModel::class)
        // the MAC comes from MacAddressService, built by the graph from the application context
        awaitValue("MAC", { settings.macAddress.value }) { it.matches(Regex("([0-9A-F]{2}:){5}[0-9A-F]{2}")) }
    }

    @Test
    fun singletonsAreSharedAcrossActivitiesAndViewModelsAreNot() {
        val first = HiltViewModels().get(NavigationStateManagerViewModel::class)
        val second = HiltViewModels().get(NavigationStateManagerViewModel::class)
        assertNotSame(first, second)
        assertSame(first.navigationStateManager, second.navigationStateManager)
    }

    @Test
    fun playbackServiceIsInjectedWithASessionOverAnExoPlayer() {
        val service = Robolectric.buildService(PlaybackService::class.java).create()
        assertTrue(service.get().mediaSession.player is ExoPlayer)
        service.destroy()
    }
}
