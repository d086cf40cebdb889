// Stands for the Kotlin Android Extensions' generated synthetic properties of layout item_resource (view variant).
package kotlinx.android.synthetic.main.item_resource.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.wl.android.imageconvert.R

/**
 * These search below the receiver, so call them on an item's itemView rather than on the list or
 * the activity.
 */
val View.iv_img: ImageView get() = findViewById<ImageView>(R.id.iv_img)!!
val View.iv_add: TextView get() = findViewById<TextView>(R.id.iv_add)!!
val View.fl_del: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_del)!!
val View.vi_del: View get() = findViewById<View>(R.id.vi_del)!!
val View.iv_del: TextView get() = findViewById<TextView>(R.id.iv_del)!!
