package d

import android.window.BackEvent

class b_2(backEvent: BackEvent) {
    /**
     * All four values are read once, at construction.
     */
    val a: Float = a_2.a.d(backEvent)
    val b: Float = a_2.a.e(backEvent)
    val c: Float = a_2.a.b(backEvent)
    val d_3: Int = a_2.a.c(backEvent)

    override fun toString(): String =
        "BackEventCompat{touchX=$a, touchY=$b, progress=$c, swipeEdge=$d_3}"
}
