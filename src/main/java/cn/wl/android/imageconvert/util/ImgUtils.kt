package cn.wl.android.imageconvert.util

import android.graphics.BitmapFactory

object ImgUtils {
    /**
     * True for a file that doesn't decode as a picture.
     */
    fun imageBroke(path: String): Boolean {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth <= 0 || options.outHeight <= 0
    }
}
