/*
 * Shows the privacy reminder dialog on entry, with a next button underneath. Either the dialog's
 * completion callback or a tap on layout_next clears the first-use flag, opens MainActivity with
 * true and finishes this activity.
 */
package cn.wl.android.imageconvert.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout

import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.ConvertConfig
import cn.wl.android.imageconvert.ui.fragment.PrivacyReminderDialog
import cn.wl.android.lib.ui.BaseActivity

/**
 * 欢迎页
 */
class WelcomeActivity : BaseActivity() {

    override fun getLayoutResource(): Any = R.layout.activity_welcome

    override fun initViewCreated(savedInstanceState: Bundle?) {
        showAlert()

        findViewById<ConstraintLayout>(R.id.layout_next).setOnClickListener {
            // Saving false before leaving makes StartActivity route every later launch to
            // SplashActivity instead of back here.
            ConvertConfig.get().saveFirstUse(false)
            MainActivity.start(mActivity, true)
            mActivity.finish()
        }
    }

    private fun showAlert() {
        val dialog = PrivacyReminderDialog()
        // Runs the same three steps as the next button, so accepting in the dialog and tapping
        // next end in the same state.
        dialog.runComplete = {
            ConvertConfig.get().saveFirstUse(false)
            MainActivity.start(mActivity, true)
            mActivity.finish()
        }
        dialog.show(supportFragmentManager, "dialog")
    }

    companion object {
        /**
         * The context must be a non-null Activity: it is dereferenced with !! and then cast for
         * the fade transition.
         */
        fun start(context: Context?) {
            val intent = Intent(context, WelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context!!.startActivity(intent)
            (context as Activity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
