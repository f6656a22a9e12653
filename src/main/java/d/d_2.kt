package d

import com.example.flexiptv.ui.Hilt_MainActivity

class d_2(
    val c: Hilt_MainActivity,
    val b: Int,
) : Runnable {
    override fun run() {
        // b selects the action: 0 invalidates the menu, and any other value runs the back press.
        when (b) {
            // invalidateOptionsMenuRunnable
            0 -> c.invalidateMenu()
            // backInvokeRunnable
            else -> {
                // Known failures of a late back press are ignored; anything else is rethrown.
                try {
                    m_2.`access$onBackPressed$s1027565324`(c)
                } catch (e: IllegalStateException) {
                    if (e.message != "Can not perform this action after onSaveInstanceState") {
                        throw e
                    }
                } catch (e: NullPointerException) {
                    // The whole message must match exactly, so a differently worded
                    // NullPointerException is rethrown.
                    if (e.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                        throw e
                    }
                }
            }
        }
    }
}
