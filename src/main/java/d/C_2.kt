package d

import android.view.View
import com.example.flexiptv.R
import kotlin.jvm.internal.Lambda

class C_2(i: Int, val b: Int) : Lambda<Any?>(i), Function1<View, Any?> {

    override fun invoke(view: View): Any? = when (b) {
        // The parent, if it is a View
        0 -> view.parent as? View
        // The owner stored in the view's tag
        else -> view.getTag(R.id.view_tree_on_back_pressed_dispatcher_owner)
            // A missing tag, or one of another type, yields null.
            as? B_2
    }

    /**
     * c looks up the parent, d the tag.
     */
    companion object {
        @JvmField
        val c = C_2(1, 0)

        @JvmField
        val d = C_2(1, 1)
    }
}
