package cn.wl.android.imageconvert.config

import android.content.Context

/**
 * Settings kept across starts.
 */
class ConvertConfig private constructor() {
    private val sp = App.mContext.getSharedPreferences("convert_config", Context.MODE_PRIVATE)

    // 是否首次使用
    val firstUse: Boolean
        get() = sp.getBoolean("firstUse", true)

    fun saveFirstUse(firstUse: Boolean) {
        sp.edit().putBoolean("firstUse", firstUse).apply()
    }

    companion object {
        fun get() = ConvertConfig()
    }
}
