// Stands for the Kotlin Android Extensions' generated synthetic properties of layout activity_preview.
package kotlinx.android.synthetic.main.activity_preview

import android.app.Activity
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import cn.wl.android.imageconvert.R

/**
 * Each read looks the view up in the activity's current content view, so these fail with a
 * NullPointerException before setContentView. The preview pager here is the classic ViewPager,
 * unlike the ViewPager2 of the main screen, so its paging API differs.
 */
val Activity.viewpager_preview: ViewPager get() = findViewById<ViewPager>(R.id.viewpager_preview)!!
val Activity.text_num: TextView get() = findViewById<TextView>(R.id.text_num)!!
val Activity.layout_back: TextView get() = findViewById<TextView>(R.id.layout_back)!!
val Activity.text_save: TextView get() = findViewById<TextView>(R.id.text_save)!!
val Activity.cv_draw_open: CardView get() = findViewById<CardView>(R.id.cv_draw_open)!!
