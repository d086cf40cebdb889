package cn.wl.android.imageconvert.data.entity

/**
 * type: 0 the add slot, 1 a picture, 2 a PDF
 */
data class ImgModel(val type: Int, val path: String) {
    companion object {
        val ADD = ImgModel(0, "")
    }
}
