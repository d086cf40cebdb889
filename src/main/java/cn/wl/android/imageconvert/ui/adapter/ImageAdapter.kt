/*
 * Supplies ViewPager pages that each show one path from the list in a zoomable PhotoView.
 * instantiateItem inflates a page, fills it and adds it to the container, then returns the page
 * view itself as the key. That is why isViewFromObject compares the view with the key and
 * destroyItem casts the key back to View to remove it.
 */
package cn.wl.android.imageconvert.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import cn.wl.android.imageconvert.R
import cn.wl.android.lib.utils.GlideApp
import com.github.chrisbanes.photoview.PhotoView

class ImageAdapter(private val context: Context, private val isPdf: Boolean, private val list: List<String>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_image_preview, container, false)
        val photoView = itemView.findViewById<PhotoView>(R.id.image_preview)
        // In PDF mode every page shows the same icon and the path is not loaded.
        if (isPdf) {
            photoView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            photoView.setImageResource(R.drawable.ic_pdf)
        } else {
            GlideApp.displayNormal(list[position], photoView)
        }
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
