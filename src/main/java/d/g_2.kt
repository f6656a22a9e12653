package d

import android.app.Activity
import android.window.OnBackInvokedDispatcher

class g_2 {
    /**
     * Requires API 33, where Activity.getOnBackInvokedDispatcher exists.
     */
    fun a(activity: Activity): OnBackInvokedDispatcher {
        return activity.getOnBackInvokedDispatcher()
    }

    companion object {
        @JvmField
        val a = g_2()
    }
}
