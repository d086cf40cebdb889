/*
 * Holds app-wide limits, the conversion table from each source media type to its targets, and two
 * helpers. Because the table is a LinkedHashMap, allMedia and allMediaDesc list sources as PIC,
 * PDF, LNG and stay index-aligned.
 */
package cn.wl.android.imageconvert.config

import cn.wl.android.lib.ui.BaseFragment

object Const {
    const val MAX_IMAGE_COUNT = 10
    const val MAX_PDF_COUNT = 1
    /**
     * 8 * 1024 * 1024 = 8388608 bytes.
     */
    const val MAX_UPLOAD_SIZE = (8 * 1024 * 1024).toLong()

    // each source media type and the types it can be converted to
    val mediaTypes = linkedMapOf<MediaType, MutableList<MediaType>>().apply {
        put(MediaType.PIC, mutableListOf(MediaType.PDF, MediaType.LNG))
        put(MediaType.PDF, mutableListOf(MediaType.LNG, MediaType.PIC))
        put(MediaType.LNG, mutableListOf(MediaType.PDF))
    }
    val allMedia
        get() = mediaTypes.keys.toList()
    val allMediaDesc
        get() = mediaTypes.keys.map { it.desc }

    enum class MediaType(val desc: String, val comp: Boolean, val needV: Boolean) {
        PDF("\u2000\u2000PDF\u2000\u2000", false, false),
        LNG("\u2000\u2000长图\u2000\u2000", true, true),
        PIC("\u2000\u2000多图\u2000\u2000", true, false)
    }


    //weixin access
    const val WX_SCENE_SESSION = 0 //<!--聊天界面 -->
    const val WX_SCENE_TIMELINE = 1 //<!--朋友圈 -->
    const val WX_SCENE_FAVORITE = 2 //<!--收藏 -->
}

val String?.fullUrl: String
    get() = when {
        isNullOrEmpty() -> ""
        startsWith("http") -> this
        // A leading slash is dropped, so "/a.pdf" becomes the host followed by "a.pdf" with a
        // single slash.
        indexOf('/') == 0 -> "http://download.converter.example/${substring(1)}"
        else -> "http://download.converter.example/${this}"
    }

fun BaseFragment.runUIThread(block: () -> Unit) {
    // Does nothing when the fragment has no activity.
    activity?.runOnUiThread(block)
}
