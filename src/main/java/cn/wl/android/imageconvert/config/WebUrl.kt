/*
 * Maps agreement page codes to their title and address.
 */
package cn.wl.android.imageconvert.config

enum class WebUrl(val code: String, val typeName: String, val url: String) {
    //0:户协议，1：户隐私政策
    Usage("0", "用户协议", "http://converter.example/privacy/usage.html"),
    Privacy("1", "隐私政策", "http://converter.example/privacy/privacy.html");

    companion object {
        fun get(code: String): WebUrl {
            WebUrl.values().forEach {
                if (it.code == code) return it
            }
            // Unknown codes fall back to the usage agreement rather than failing.
            return Usage
        }
    }
}
