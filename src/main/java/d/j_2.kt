package d

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import com.example.flexiptv.ui.Hilt_MainActivity
import E0.f_2

class j_2(val e: Hilt_MainActivity) : i_2,
    ViewTreeObserver.OnDrawListener,
    Runnable {

    /**
     * 10 000 ms after creation, onDraw unregisters the listener even if no command arrives.
     */
    val b = SystemClock.uptimeMillis() + 10000
    var c: Runnable? = null
    var d = false

    fun a(view: View) {
        if (!d) {
            d = true
            view.viewTreeObserver.addOnDrawListener(this)
        }
    }

    override fun execute(command: Runnable) {
        c = command
        val decorView = e.window.decorView
        // Once registered, a redraw makes onDraw run the command; invalidate only works on the
        // main thread, so other threads post it.
        if (d) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
            } else {
                decorView.postInvalidate()
            }
        } else {
            decorView.postOnAnimation(f_2(this, 12))
        }
    }

    override fun onDraw() {
        val runnable = c
        if (runnable != null) {
            runnable.run()
            c = null
            val reporter = e.getFullyDrawnReporter()
            val fullyDrawn = synchronized(reporter.a) { reporter.b }
            if (fullyDrawn) {
                // Removal is posted because removing an OnDrawListener from inside onDraw throws.
                d = false
                e.getWindow().getDecorView().post(this)
            }
            return
        }
        if (SystemClock.uptimeMillis() > b) {
            d = false
            e.getWindow().getDecorView().post(this)
        }
    }

    override fun run() {
        e.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this)
    }
}
