/*
 * Holds the picked images for a RecyclerView grid and adds a trailing "add" tile while fewer than
 * maxCount images are held; tapping that tile calls the subclass's onAddImage. Edit mode shows
 * delete buttons on image tiles. setEdit turns the mode on or off and arms the animation flag,
 * which stays set until resetAnimStatus clears it, so each bind in between replays the show or
 * hide animation. Deleting and onMoveItem change mData and send per-item notifications.
 */
package cn.wl.android.imageconvert.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.doClick
import cn.wl.android.imageconvert.data.entity.ImgModel
import cn.wl.android.lib.utils.GlideApp
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.item_resource.view.*
import java.util.Collections

abstract class ResourceAdapter(private val context: Context,
                               val isPdf: Boolean,
                               var maxCount: Int
) : RecyclerView.Adapter<BaseViewHolder>() {
    val mData = mutableListOf<ImgModel>()
    /**
     * A new limit discards every held image, while the same value changes nothing.
     */
    fun updateMaxCount(cnt: Int) {
        if (maxCount != cnt) {
            maxCount = cnt
            mData.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Elements are added into mData's own list, so later changes to d don't reach the adapter.
     */
    fun setNewData(d: MutableList<ImgModel>) {
        mData.clear()
        mData.addAll(d)
        notifyDataSetChanged()
    }

    /**
     * maxCount is not checked here; if mData reaches or passes it, getItemCount returns mData.size
     * and no add tile appears.
     */
    fun addAllData(d: List<ImgModel>) {
        mData.addAll(d)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_resource, parent, false)
        return BaseViewHolder(itemView)
    }

    // One extra slot for the "add" item while the limit isn't reached
    override fun getItemCount(): Int {
        val c = mData.size
        return if (c < maxCount) {
            c + 1
        } else {
            c
        }
    }

    /**
     * Only the add slot lies past mData: with 3 images and maxCount 9 the count is 4, and position
     * 3 maps to ADD.
     */
    private fun getItem(position: Int): ImgModel {
        return mData.getOrNull(position) ?: ImgModel.ADD
    }

    /**
     * edit shows delete buttons; anim makes binds play the show or hide animation.
     */
    private var edit = false
    private var anim = false

    override fun onBindViewHolder(helper: BaseViewHolder, position: Int) {
        val item = getItem(position)
        val itemView = helper.itemView
        // Type 0 is the add tile; types 1 and 2 are both drawn as images.
        itemView.iv_add.visibility = if (item.type == 0) View.VISIBLE else View.INVISIBLE
        itemView.iv_img.visibility = if (item.type == 0) View.INVISIBLE else View.VISIBLE
        itemView.fl_del.visibility = if (item.type != 0 && edit) View.VISIBLE else View.GONE

        // A recycled holder may still run an earlier animation, so it is cleared first.
        itemView.vi_del.clearAnimation()
        itemView.iv_del.clearAnimation()
        if (anim) {
            val scaleAnim = if (edit) R.anim.anim_scale_in else R.anim.anim_scale_out
            val alphaAnim = if (edit) R.anim.anim_alpha_in else R.anim.anim_alpha_out
            itemView.iv_del.startAnimation(AnimationUtils.loadAnimation(context, scaleAnim))
            itemView.vi_del.startAnimation(AnimationUtils.loadAnimation(context, alphaAnim))
        }
        // layoutPosition is read at click time because earlier removals shift items without
        // rebinding them.
        itemView.iv_del.doClick {
            removeByIndex(helper.layoutPosition)
        }
        when (item.type) {
            0 -> {
                itemView.iv_add.doClick {
                    onAddImage(isPdf)
                }
            }
            1 -> if (isPdf) {
                itemView.iv_img.setImageResource(R.drawable.ic_pdf)
            } else {
                GlideApp.display(item.path, itemView.iv_img)
            }
            2 -> if (isPdf) {
                itemView.iv_img.setImageResource(R.drawable.ic_pdf)
            } else {
                GlideApp.display(item.path, itemView.iv_img)
            }
        }
    }

    private fun removeByIndex(index: Int) {
        try {
            // When the list was full, the "add" slot reappears at the end
            val wasFull = mData.size >= maxCount
            mData.removeAt(index)
            notifyItemRemoved(index)
            // With maxCount 3 and 3 images the count is 3; removing one leaves 2 images plus the
            // add tile at index 2.
            if (wasFull) {
                notifyItemInserted(mData.size)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns true only when the mode really changed, so the caller knows a refresh is needed.
     */
    fun setEdit(e: Boolean): Boolean {
        return if (edit != e) {
            anim = true
            edit = e
            true
        } else false
    }

    fun isEdit() = edit

    /**
     * The number of held images, not counting the add tile.
     */
    val actualCount get() = mData.size

    fun resetAnimStatus() {
        anim = false
    }

    abstract fun onAddImage(isPdf: Boolean)

    /**
     * Both indices must point at real images, so a move onto or from the add tile is ignored.
     */
    fun onMoveItem(fr: Int, to: Int) {
        val set = 0 until mData.size
        if (!set.contains(fr)) return
        if (!set.contains(to)) return
        Collections.swap(mData, fr, to)
        notifyItemMoved(fr, to)
    }
}
