package cn.wl.android.imageconvert.util

import android.content.Context

object UIUtils {
    fun getScreenWidthDp(context: Context): Int = context.resources.configuration.screenWidthDp

    // 屏幕高度, dp
    fun getHeight(context: Context): Int = context.resources.configuration.screenHeightDp
}
