/*
 * Shows contact entries and copies one to the clipboard when its row is long-pressed.
 * initViewCreated makes this fragment the shared long-click listener for four row layouts.
 * onLongClick picks a TextView by the pressed row's id and hands it to copyText, which writes that
 * text to the system clipboard and shows a toast.
 */
package cn.wl.android.imageconvert.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.Tools
import cn.wl.android.lib.ui.BaseFragment

/**
 * 联系方式，长按条目复制对应文字
 */
class ContactFragment : BaseFragment(), View.OnLongClickListener {
    override fun initViewCreated(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<ConstraintLayout>(R.id.layout_company).setOnLongClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_phone).setOnLongClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_mail).setOnLongClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_address).setOnLongClickListener(this)
    }

    override fun getLayoutResource(): Any = R.layout.fragment_contact

    override fun onLongClick(v: View?): Boolean {
        when (v!!.id) {
            R.id.layout_address -> copyText(requireView().findViewById(R.id.text_address))
            R.id.layout_company -> copyText(requireView().findViewById(R.id.text_company))
            R.id.layout_mail -> copyText(requireView().findViewById(R.id.text_mail))
            R.id.layout_phone -> copyText(requireView().findViewById(R.id.text_name))
        }
        // Returning false leaves the long press unconsumed, so other handling of the same touch
        // can still run.
        return false
    }

    /**
     * The text is trimmed before copying, so " abc \n" is copied as "abc". The clip is labelled
     * "copy", and the toast appears after every copy.
     */
    private fun copyText(textView: TextView) {
        val manager =
            context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("copy", textView.text.toString().trim()))
        Tools.myToast("复制成功")
    }

    companion object {
        /**
         * Plain factory that takes no arguments and passes none to the fragment.
         */
        fun createFragment(): ContactFragment {
            return ContactFragment()
        }
    }
}
