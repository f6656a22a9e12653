package com.example.flexiptv

import android.view.KeyEvent
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (see README): the stand-in server, then MainActivity under Robolectric. Prints the
 * screen's text and writes target/screens/start.png; then presses the remote keys given as
 * -Dkeys=DPAD_DOWN,DPAD_CENTER,... one by one, printing the screen and writing start-N.png after each.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = TV_SCREEN)
class AppStart {
    @get:Rule
    val app = AppDriver().registerDevice()

    @Test
    fun start() {
        app.launch()
        run {
            app.settle(5000)
            show(app, "start")
            val keys = System.getProperty("keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            keys.forEachIndexed { i, key ->
                val code = KeyEvent.keyCodeFromString(if (key.startsWith("KEYCODE_")) key else "KEYCODE_$key")
                require(code != KeyEvent.KEYCODE_UNKNOWN) { "Unknown key $key" }
                app.press(code)
                app.settle(3000)
                show(app, "start-${i + 1}", "after $key")
            }
        }
    }

    private fun show(app: AppDriver, name: String, title: String = "first screen") {
        val png = app.screenshot("$name.png")
        println("==== $title ($png) ====")
        app.screenText().forEach { println(it) }
        println("==== end ====")
    }
}
