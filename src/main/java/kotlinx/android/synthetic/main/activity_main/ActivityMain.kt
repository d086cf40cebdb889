// Stands for the Kotlin Android Extensions' generated synthetic properties of layout activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.wl.android.imageconvert.R

/**
 * Each getter looks its view up again on every read and caches nothing. When the current content
 * view has no such id, the !! turns the null result into a NullPointerException.
 */
val Activity.viewpager_main: ViewPager2 get() = findViewById<ViewPager2>(R.id.viewpager_main)!!
val Activity.layout_bottom_introduce: TextView get() = findViewById<TextView>(R.id.layout_bottom_introduce)!!
val Activity.layout_bottom_convert: TextView get() = findViewById<TextView>(R.id.layout_bottom_convert)!!
val Activity.layout_bottom_contact: TextView get() = findViewById<TextView>(R.id.layout_bottom_contact)!!
