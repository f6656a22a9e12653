package com.example.flexiptv.ui.channels

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J40: the channels route, opened behind the trial check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class ChannelRoutesTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    private fun start(route: String) {
        app.launch()
        app.storePlaylist()
        app.open(route)
    }

    /** OK on a card or row, as the remote gives it (the rows take no touch on a TV). */
    private fun ok(text: String) = app.compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    @Test
    fun channelsGridFiltersByGroupAndSearch() {
        start("channels")
        assertTrue(app.screenText().toString(), app.waitFor("No channels found")) // no favourites yet
        app.compose.onNodeWithText("Sports").performClick()
        assertTrue(app.screenText().toString(), app.waitFor("Sport Two"))
        assertFalse(app.screenText().contains("Metro News"))
        app.compose.onNode(hasSetTextAction()).performTextInput("zzz")
        assertTrue(app.screenText().toString(), app.waitFor("No channels found"))
    }
}
