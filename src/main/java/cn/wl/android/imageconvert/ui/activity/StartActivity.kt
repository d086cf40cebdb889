/*
 * Routes each launch by the stored first-use flag: the first use opens WelcomeActivity and later
 * launches open SplashActivity. This activity then finishes, so pressing back never returns to it.
 */
package cn.wl.android.imageconvert.ui.activity

import android.os.Bundle
import android.view.WindowManager

import cn.wl.android.imageconvert.R
import cn.wl.android.imageconvert.config.ConvertConfig
import cn.wl.android.lib.ui.BaseActivity

/**
 * 启动界面
 */
class StartActivity : BaseActivity() {

    override fun getLayoutResource(): Any = R.layout.activity_start

    override fun initViewCreated(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // WelcomeActivity sets this flag to false, which sends every later launch to the splash
        // ad.
        val firstUse = ConvertConfig.get().firstUse
        //进入欢迎页
        if (firstUse) {
            WelcomeActivity.start(mActivity)
            mActivity.finish()
        }
        //进入开屏页
        else if (!firstUse) {
            SplashActivity.start(mActivity)
            mActivity.finish()
        }
    }
}
