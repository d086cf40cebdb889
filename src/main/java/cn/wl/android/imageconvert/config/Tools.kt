/*
 * Small view and resource helpers: a short toast through the app context, a shortcut to a view
 * holder's item view, a throttled click binder, and lookups for color and string resource IDs.
 */
package cn.wl.android.imageconvert.config

import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseViewHolder

class Tools {
    companion object {
        fun myToast(charSequence: CharSequence) {
            Toast.makeText(App.mContext, charSequence, Toast.LENGTH_SHORT).show()
        }
    }
}

val BaseViewHolder.V: View
    get() {
        return itemView
    }

/**
 * Shared by every view using doClick, so a click on one view also blocks clicks on any other view
 * within 200 ms.
 */
private var lastClickTime: Long = 0
// ignores clicks that come within 200 ms of the previous one
fun View.doClick(doClick: ((View) -> Unit)?) {
    // A null handler clears any existing listener instead.
    doClick?.let {
        setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime > 200) {
                lastClickTime = System.currentTimeMillis()
                doClick.invoke(it)
            }
        }
    } ?: setOnClickListener(null)
}

fun getCTime(): Long {
    return System.currentTimeMillis()
}

fun @receiver:ColorRes Int.wlColor():Int{
    return ColorUtils.getColor(this)
}
fun @receiver:StringRes Int.wlString():String{
    return StringUtils.getString(this)
}
