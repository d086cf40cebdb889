/*
 * Hosts three fragment pages in a ViewPager2 that cannot be swiped, so the page changes only
 * through the three bottom tab layouts, an EventBus "toConvert" event, or the firstUse flag at
 * startup. Each of these paths sets the tabs' isSelected state by hand, and the page-change
 * callback sets the same state again. initViewCreated registers the activity with the default
 * EventBus and onDestroy unregisters it, which pairs the subscription with the activity's
 * lifetime.
 */
package cn.wl.android.imageconvert.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.MessageEvent
import cn.wl.android.imageconvert.ui.fragment.ContactFragment
import cn.wl.android.imageconvert.ui.fragment.ConvertFragment
import cn.wl.android.imageconvert.ui.fragment.IntroduceFragment
import cn.wl.android.lib.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * The context must be non-null and an Activity, because it is force-unwrapped for
         * startActivity and then cast for the fade transition. The firstUse extra is read in
         * initViewCreated to decide whether the convert page opens first.
         */
        fun start(context: Context?, firstUse: Boolean) {
            Intent(context, MainActivity::class.java).apply {
                putExtra("firstUse", firstUse)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context!!.startActivity(this)
            }.also {
                (context as Activity).overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
        }
    }

    override fun initViewCreated(savedInstanceState: Bundle?) {
        // The response subscriber only receives events after this call, and onDestroy undoes it.
        EventBus.getDefault().register(this)

        // The order of this list fixes the page indexes used everywhere else: 0 is introduce, 1 is
        // convert and 2 is contact.
        val list: MutableList<Fragment> = arrayListOf()
        list.add(IntroduceFragment.createFragment())
        list.add(ConvertFragment.createFragment())
        list.add(ContactFragment.createFragment())

        // createFragment hands back the prebuilt instances from the list instead of building new
        // ones per position.
        viewpager_main.adapter = object : FragmentStateAdapter(mActivity) {
            override fun getItemCount(): Int {
                return list.size
            }

            override fun createFragment(position: Int): Fragment {
                return list[position]
            }
        }
        // With three pages, a limit of 3 keeps every page on either side of the current one
        // attached, so none is recreated when switching tabs.
        viewpager_main.offscreenPageLimit = 3
        //设置viewpager滚动事件拦截
        viewpager_main.isUserInputEnabled = false
        // The page callback is registered only after this block, so the tab selection for this
        // initial jump to the convert page is set directly here.
        if (intent.getBooleanExtra("firstUse", false)) {
            viewpager_main.setCurrentItem(1, false)
            layout_bottom_introduce.isSelected = false
            layout_bottom_contact.isSelected = false
            layout_bottom_convert.isSelected = true
        } else {
            viewpager_main.setCurrentItem(0, false)
        }

        // Keeps the tab highlights in step with the shown page; a position outside 0..2 leaves
        // them unchanged.
        viewpager_main.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        layout_bottom_introduce.isSelected = true
                        layout_bottom_convert.isSelected = false
                        layout_bottom_contact.isSelected = false
                    }
                    1 -> {
                        layout_bottom_introduce.isSelected = false
                        layout_bottom_contact.isSelected = false
                        layout_bottom_convert.isSelected = true
                    }
                    2 -> {
                        layout_bottom_introduce.isSelected = false
                        layout_bottom_convert.isSelected = false
                        layout_bottom_contact.isSelected = true
                    }
                }
            }
        })

        layout_bottom_introduce.setOnClickListener(this)
        layout_bottom_convert.setOnClickListener(this)
        layout_bottom_contact.setOnClickListener(this)
    }

    override fun getLayoutResource(): Any {
        return R.layout.activity_main
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // A null view throws here. Only the three bottom layouts use this listener, and each
        // branch jumps to its page without animation.
        when (v!!.id) {
            R.id.layout_bottom_contact -> {
                layout_bottom_introduce.isSelected = false
                layout_bottom_convert.isSelected = false
                layout_bottom_contact.isSelected = true
                viewpager_main.setCurrentItem(2, false)
            }
            R.id.layout_bottom_convert -> {
                layout_bottom_introduce.isSelected = false
                layout_bottom_contact.isSelected = false
                layout_bottom_convert.isSelected = true
                viewpager_main.setCurrentItem(1, false)
            }
            R.id.layout_bottom_introduce -> {
                layout_bottom_convert.isSelected = false
                layout_bottom_contact.isSelected = false
                layout_bottom_introduce.isSelected = true
                viewpager_main.setCurrentItem(0, false)
            }
        }
    }

    /**
     * MAIN thread mode lets the handler touch views. Only the "toConvert" type is handled and any
     * other type is ignored. Unlike a tab click, this jump to page 1 scrolls with animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun response(messageEvent: MessageEvent) {
        when (messageEvent.type) {
            "toConvert" -> {
                layout_bottom_introduce.isSelected = false
                layout_bottom_contact.isSelected = false
                layout_bottom_convert.isSelected = true
                viewpager_main.setCurrentItem(1, true)
            }
        }
    }

}
