@file:JvmName("ConstKt")

package cn.wl.android.imageconvert.config

import cn.wl.android.lib.ui.BaseFragment

val String?.fullUrl: String
    get() = when {
        // Null and empty both yield an empty string, not a base URL.
        isNullOrEmpty() -> ""
        this@fullUrl.startsWith("http") -> this
        // A leading slash is dropped so the joined URL has a single slash.
        indexOf('/') == 0 -> "http://download.converter.example/${substring(1)}"
        else -> "http://download.converter.example/${this}"
    }

fun BaseFragment.runUIThread(block: () -> Unit) {
    activity?.runOnUiThread(block)
}
