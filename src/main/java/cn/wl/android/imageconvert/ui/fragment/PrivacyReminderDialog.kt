/*
 * Shows a privacy notice that only its two buttons can close. The message contains two tappable
 * spans that open WebActivity with the usage or privacy URL and title. Agreeing dismisses the
 * dialog and runs runComplete. Refusing dismisses it, runs runCanceled and finishes the host
 * activity. The host assigns the callbacks before the dialog is shown, and onDestroy clears them.
 * onStart centres the window at 80% of the screen width and turns off cancelling by back press or
 * outside touch.
 */
package cn.wl.android.imageconvert.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.WebUrl
import cn.wl.android.imageconvert.config.doClick
import cn.wl.android.imageconvert.ui.activity.WebActivity
import cn.wl.android.lib.utils.SpanUtils

import com.blankj.utilcode.util.ColorUtils

/**
 * 隐私声明
 */
class PrivacyReminderDialog : DialogFragment() {
    /**
     * Runs after the dialog is dismissed through the agree button. When it is null, only the
     * dismissal happens.
     */
    var runComplete: (() -> Unit)? = null
    /**
     * Runs after the dialog is dismissed through the refuse button, before the host activity is
     * finished.
     */
    var runCanceled: (() -> Unit)? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_privacy_reminder, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ClickableSpan taps are delivered only when the TextView has LinkMovementMethod. Without
        // it, the two links would show but not respond.
        requireView().findViewById<TextView>(R.id.text_message).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.text_message).text = SpanUtils.getBuilder("请你务必审慎阅读，充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供即使通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。\n")
                .append("你可阅读")
                .append("《用户协议》")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebActivity.start(context, WebUrl.Usage.url, WebUrl.Usage.typeName)
                    }
                }).setBackgroundColor(ColorUtils.getColor(R.color.colorBackGround))
                .setForegroundColor(ColorUtils.getColor(R.color.colorAccent))
                .append("和")
                .append("《隐私政策》")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebActivity.start(context, WebUrl.Privacy.url, WebUrl.Privacy.typeName)
                    }
                }).setBackgroundColor(ColorUtils.getColor(R.color.colorBackGround))
                .setForegroundColor(ColorUtils.getColor(R.color.colorAccent))
                .append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。")
                .create()
        val cancel = requireView().findViewById<TextView>(R.id.text_cancel)
        // 不同意则关闭对话框并退出所在页面
        cancel.doClick {
            // The order is dismiss, then the host callback, then finish, so the callback runs
            // while the activity is still alive.
            dismiss()
            runCanceled?.invoke()
            // The activity is finished only when the context is an Activity. A null context skips
            // this step.
            if (context is Activity) {
                (context as Activity).finish()
            }
        }
        val confirm = requireView().findViewById<TextView>(R.id.text_confirm)
        confirm.doClick {
            dismiss()
            runComplete?.invoke()
        }
    }

    override fun onStart() {
        super.onStart()
        //选取自定义dialog的显示方式
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            // On a 1080 px wide display the width is 864 px. If activity is null, getMetrics is
            // never called, widthPixels stays 0 and the width becomes 0.
            val width: Double = 0.8 * dm.widthPixels //宽度
            // The dialog is assumed to have a window here; a null window throws.
            val lp = window!!.attributes
            lp.gravity = Gravity.CENTER
            window.attributes = lp
            window.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawableResource(R.drawable.item_center_dialog)
            // With both flags false, neither an outside touch nor the back key dismisses the
            // dialog. The buttons, and so the two callbacks, are the only exits.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This drops the references to the host's lambdas once the fragment is destroyed.
        runCanceled = null
        runComplete = null
    }
}
