package d

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.SavedStateViewModelFactory
import com.example.flexiptv.ui.Hilt_MainActivity
import kotlin.jvm.internal.Lambda

class l_2(
    val c: Hilt_MainActivity,
    val b: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return when (b) {
            // viewModelsFactory
            0 -> SavedStateViewModelFactory(
                c.application,
                c,
                c.getIntent()?.getExtras(),
            )

            // reportFullyDrawn
            1 -> c.reportFullyDrawn()

            // fully drawn reporter
            2 -> o(
                m_2.`access$getReportFullyDrawnExecutor$p`(c),
                l_2(c, 1),
            )

            // back dispatcher
            else -> {
                val callback = z_2(d_2(c, 1))
                // The callback is returned on every API level but registered as a back invoker
                // only on API 33 and above.
                if (Build.VERSION.SDK_INT >= 33) {
                    // Registration happens on the main thread; from any other thread it is posted
                    // there.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler(Looper.getMainLooper()).post(E0.m_2(c, callback, 9))
                    } else {
                        m_2.`_access$addObserverForBackInvoker`(c, callback)
                    }
                }
                callback
            }
        }
    }
}
