package cn.wl.android.imageconvert.config

import com.bytedance.sdk.openadsdk.TTAdManager

object TTAdManagerHolder {
    private val manager by lazy { TTAdManager() }

    fun get(): TTAdManager = manager
}
