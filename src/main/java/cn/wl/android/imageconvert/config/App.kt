package cn.wl.android.imageconvert.config

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import cn.wl.android.lib.config.WLConfig
import com.blankj.utilcode.util.Utils

class App : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var mContext: Context

        // 广告位id
        const val splashCodeId = "YOUR_SPLASH_CODE_ID"
        const val screenCodeId = "YOUR_SCREEN_CODE_ID"
        const val bannerCodeId = "YOUR_BANNER_CODE_ID"
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        WLConfig.init(this)
        Utils.init(this)
    }
}
