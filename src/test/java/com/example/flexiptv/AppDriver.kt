package com.example.flexiptv

import StandInServer
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.tv.material3.Surface
import com.example.flexiptv.di.DatabaseModule
import com.example.flexiptv.ui.navigation.AppNavigation
import com.example.flexiptv.ui.settings.SettingsViewModel
import com.example.flexiptv.ui.theme.FlexIPTVTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.example.flexiptv.data.local.room.AppDatabase
import com.example.flexiptv.domain.model.Channel
import org.robolectric.RuntimeEnvironment
import com.example.flexiptv.data.network.MacAddressService
import com.example.flexiptv.ui.MainActivity
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/** A TV screen: 1920 x 1080 pixels. */
const val TV_SCREEN = "w960dp-h540dp-land-xhdpi"

/**
 * Runs the app as the README's start does: the stand-in server on 127.0.0.1 with the app's settings
 * pointing at it, this device registered there with the stand-in's test playlist, and the real
 * MainActivity under Robolectric. Reads the screen's text, presses remote keys, saves screenshots.
 * A test rule: Compose runs on the test's frame clock, so each test gets a working UI.
 */
class AppDriver(val server: StandInServer = StandInServer.start(0)) : TestRule {
    val base: String = server.baseUrl()
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    val compose = createEmptyComposeRule(MainThreadTestDispatcher())
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    override fun apply(base: Statement, description: Description): Statement {
        val test = compose.apply(object : Statement() {
            override fun evaluate() = try { base.evaluate() } finally { stop() }
        }, description)
        return object : Statement() {
            // Compose's own global snapshot manager is bound to the first test's main looper; as it
            // does on a device, state written outside a composition is applied on the main thread.
            override fun evaluate() {
                Snapshot.sendApplyNotifications()
                val posted = AtomicBoolean()
                val writes = Snapshot.registerGlobalWriteObserver {
                    if (posted.compareAndSet(false, true)) {
                        Handler(Looper.getMainLooper()).post { posted.set(false); Snapshot.sendApplyNotifications() }
                    }
                }
                try { test.evaluate() } finally { writes.dispose() }
            }
        }
    }

    init {
        System.setProperty("flexiptv.server", base)
        System.setProperty("flexiptv.opensubtitles", "$base/api/v1")
        System.setProperty("flexiptv.updates", base)
    }

    /** Registers this device's MAC with the back end, as a user does at its portal. */
    fun registerDevice(m3uUrl: String = "{base}/get.php?username=test&password=test123&type=m3u_plus") = apply {
        val mac = MacAddressService(org.robolectric.RuntimeEnvironment.getApplication()).getMacAddress()
        server.registerDevice(mac, m3uUrl, "stub-os-key-1", "{base}/epg.xml.gz")
    }

    fun launch() = apply {
        // A TV has no touch screen: D-pad focus works as on the device.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true)
        settle()
    }

    lateinit var nav: NavHostController
    /** Where the app's navigation stands: its route and the current entry's arguments. */
    val route get() = nav.currentDestination?.route
    fun argument(name: String) = nav.currentBackStackEntry?.arguments?.getString(name)

    /**
     * Opens [route] in the app's own navigation graph, as its screens navigate there: MainActivity's
     * content again (theme, surface, AppNavigation), with a hold on its navigation controller.
     */
    fun open(route: String) {
        activity.setContent {
            FlexIPTVTheme { Surface(Modifier.fillMaxSize()) { AppNavigation(rememberNavController().also { nav = it }) } }
        }
        settle(1000)
        nav.navigate(route)
        settle()
    }

    /** Stores [url] as the playlist through the app's settings (J14), and waits for its channels in Room. */
    fun storePlaylist(url: String = "$base/get.php?username=test&password=test123&type=m3u_plus") {
        HiltViewModels().get(SettingsViewModel::class).apply { updateCustomUrl(url); applyCustomUrl() }
        db {
            awaitValue("channels of $url", {
                playlistDao().getAllPlaylists().first().sumOf { channelDao().countChannelsForPlaylist(it.id) }
            }) { it > 0 }
        }
    }

    /** Works on the app's Room database, as the app stores it, and closes it again. */
    fun <T> db(work: suspend AppDatabase.() -> T): T {
        val db = DatabaseModule.provideAppDatabase(RuntimeEnvironment.getApplication())
        try { return runBlocking { db.work() } } finally { db.close() }
    }

    /** The app's channels in Room, as the screens store them. */
    fun channels(): List<Channel> = db { playlistDao().getAllPlaylists().first().flatMap { channelDao().getChannelsForPlaylist(it.id).first() } }

    fun channel(name: String) = channels().single { it.name == name }

    /** Lets the app run: frames, main-thread work and its network threads, for about [millis] of app time. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun settle(millis: Long = 3000) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat((millis / 100).toInt()) {
            compose.mainClock.advanceTimeBy(100)
            looper.idleFor(Duration.ofMillis(100))
            // A device lays Compose out when it draws each frame; Robolectric draws nothing.
            composeRoots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
            Thread.sleep(20)
        }
    }

    /** Settles until [text] shows, for at most about 20 s. */
    fun waitFor(text: String): Boolean {
        repeat(80) {
            if (screenText().any { it.contains(text) }) return true
            settle(300)
        }
        return false
    }

    /** Presses remote keys as the platform delivers them: an arrow key nothing handles moves the focus. */
    fun press(vararg keys: Int) {
        for (key in keys) {
            val handled = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            val direction = when (key) {
                KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
                KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
                KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
                KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
                else -> null
            }
            if (!handled && direction != null) {
                activity.window.decorView.findFocus()?.focusSearch(direction)?.requestFocus(direction)
            }
            settle(500)
        }
    }

    /**
     * OK on the first clickable node that [matches], as the remote's select gives it, without
     * waiting for Compose to idle (a playing preview never does).
     */
    fun click(matches: (SemanticsConfiguration) -> Boolean) {
        nodes(merged = true).first { SemanticsActions.OnClick in it.config && matches(it.config) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle(500)
    }

    fun click(label: String) = click { config ->
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
            config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
    }

    fun screenText(): List<String> = nodes(merged = false).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
    }

    /** The semantics nodes on screen, each before its children. */
    private fun nodes(merged: Boolean): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return composeRoots(activity.window.decorView).map { it.semanticsOwner }
            .flatMap { all(if (merged) it.rootSemanticsNode else it.unmergedRootSemanticsNode) }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(name: String): File {
        val window = activity.window
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        val file = File(System.getProperty("screens.dir") ?: "target/screens", name).apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun stop() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        server.stop()
    }
}
