/*
 * Shows the feature introduction. Tapping the convert row posts a MessageEvent carrying
 * "toConvert" on the default EventBus, so the page switch is left to whichever subscriber handles
 * that message.
 */
package cn.wl.android.imageconvert.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.MessageEvent
import cn.wl.android.lib.ui.BaseFragment

import org.greenrobot.eventbus.EventBus

/**
 * 功能介绍
 */
class IntroduceFragment : BaseFragment(), View.OnClickListener {
    override fun initViewCreated(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<ConstraintLayout>(R.id.layout_to_convert).setOnClickListener(this)
    }

    override fun getLayoutResource(): Any = R.layout.fragment_introduce

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Views with any other id do nothing when tapped.
            R.id.layout_to_convert -> EventBus.getDefault().post(MessageEvent("toConvert"))
        }
    }

    companion object {
        fun createFragment(): IntroduceFragment {
            return IntroduceFragment()
        }
    }
}
