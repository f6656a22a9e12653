package com.example.flexiptv.ui.player

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import com.example.flexiptv.AppDriver
import com.example.flexiptv.HiltViewModels
import com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel
import com.example.flexiptv.TV_SCREEN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J34–J39: the full-screen player, opened on its route behind the trial check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class PlayerTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    /** Opens the player on [id] and gives its view model. */
    private fun play(id: Any): PlayerViewModel {
        app.open("fullscreen_player/$id")
        return ViewModelProvider(app.nav.currentBackStackEntry!!)[PlayerViewModel::class.java]
    }

    private fun PlayerViewModel.uri() = player.currentMediaItem?.localConfiguration?.uri.toString()

    /** The PlayerView on screen. */
    private fun playerView(): PlayerView {
        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(app.activity.window.decorView).filterIsInstance<PlayerView>().single()
    }

    @Test
    fun aChannelPlaysFullScreenAndIsRecorded() {
        app.launch()
        app.storePlaylist()
        val missing = play(999999)
        assertNull(missing.currentChannel.value)
        val news = app.channel("Metro News")
        val vm = play(news.id)
        assertEquals("Metro News", vm.currentChannel.value?.name)
        assertTrue(vm.uri(), vm.uri().endsWith("/1001.m3u8"))
        assertTrue(app.channel("Metro News").lastWatched > 0)
        assertEquals(1, app.db { query("SELECT * FROM history WHERE channelId = ${news.id}", null).use { it.count } })
    }

    @Test
    fun okShowsTheControlsThenPlaysAndPauses() {
        app.launch()
        app.storePlaylist()
        val vm = play(app.channel("Metro News").id)
        app.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(app.screenText().toString(), app.waitFor("Group: News"))
        vm.player.pause()
        app.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(vm.player.playWhenReady)
    }

    @Test
    fun upOpensTheLiveChannelListWhichWrapsAndOkPlays() {
        app.launch()
        app.storePlaylist()
        val vm = play(app.channel("Metro News").id)
        app.press(KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(app.screenText().toString(), app.waitFor("Channels (News)"))
        app.press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("World News 24", vm.currentChannel.value?.name)
        assertTrue(vm.uri(), vm.uri().endsWith("/1002.ts"))
    }

    @Test
    fun vodSeeksBackWithLeftAndKeysStillWorkAfterTheControlsHide() {
        app.launch()
        app.storePlaylist()
        val vm = play(app.channel("Sintel (2010)").id)
        app.settle()
        assertTrue(vm.player.currentPosition >= 2000) // the stand-in's movies are 3 s long
        app.settle(6000)
        assertTrue(app.screenText().isEmpty())
        app.press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(app.screenText().contains("Sintel (2010)"))
        assertTrue(vm.player.currentPosition < 1000)
    }

    @Test
    fun okOnTheVodControlsPressesTheFocusedButton() {
        app.launch()
        app.storePlaylist()
        val vm = play(app.channel("Sintel (2010)").id)
        app.press(KeyEvent.KEYCODE_DPAD_CENTER) // the controls show with the focus on play
        vm.player.pause()
        app.press(KeyEvent.KEYCODE_DPAD_CENTER) // the play button takes OK: the controls stay
        assertTrue(vm.player.playWhenReady)
        assertTrue(app.screenText().contains("Sintel (2010)"))
        vm.player.seekTo(2500)
        app.press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER) // -1 min
        assertTrue(vm.player.currentPosition < 1000)
        app.press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER) // subtitles
        app.compose.onNodeWithText("Select Subtitle").assertExists()
    }

    @Test
    fun vodPositionKeepsMovingAfterPauseAndPlay() {
        app.launch()
        app.storePlaylist()
        val vm = play(app.channel("Sintel (2010)").id)
        vm.player.pause()
        vm.player.seekTo(0)
        app.settle(1000)
        vm.player.play() // READY throughout: the position must still move on
        val seen = (1..5).map { app.settle(500); vm.currentPosition.value }.toSet()
        assertTrue(seen.toString(), seen.size > 1)
    }

    @Test
    fun thePlayerViewLetsGoOfThePlayerWhenTheScreenLeaves() {
        app.launch()
        app.storePlaylist()
        val vm = play(app.channel("Metro News").id)
        val first = playerView()
        assertEquals(vm.player, first.player)
        app.nav.navigate("settings") // the view model and its player stay on the back stack
        app.settle()
        assertNull(first.player)
        app.nav.popBackStack()
        app.settle()
        assertEquals(vm.player, playerView().player)
    }

    @Test
    fun subtitlesAreFoundPickedAndApplied() {
        app.launch()
        app.storePlaylist()
        val none = play(app.channel("Elephants Dream (2006)").id)
        app.settle()
        assertEquals(emptyList<Any>(), none.availableSubtitles.value)
        val vm = play(app.channel("Big Buck Bunny (2008)").id)
        app.settle()
        app.press(KeyEvent.KEYCODE_DPAD_CENTER)
        app.compose.onNodeWithContentDescription("Subtitles").performClick()
        app.settle()
        val radios = app.compose.onAllNodes(isSelectable())
        radios[1].performClick()
        app.settle()
        val subs = vm.player.currentMediaItem?.localConfiguration?.subtitleConfigurations.orEmpty()
        assertEquals(1, subs.size)
        assertEquals(vm.currentSubtitle.value?.language, subs[0].language)
    }

    @Test
    fun backRemembersThePosition() {
        app.launch()
        app.storePlaylist()
        val sintel = app.channel("Sintel (2010)")
        play(sintel.id)
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.settle()
        val manager = HiltViewModels().get(NavigationStateManagerViewModel::class).navigationStateManager
        assertEquals(Triple(0, "Movies Fantasy", sintel.id), manager.getVODSelection().run { Triple(first, second, third?.id) })
        assertTrue(app.route != "fullscreen_player/{channelId}")
    }
}
