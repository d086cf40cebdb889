package cn.wl.android.imageconvert.config

import android.widget.Toast

class Tools {
    companion object {
        /**
         * Uses the application context, so it does not need an activity.
         */
        fun myToast(charSequence: CharSequence) {
            Toast.makeText(App.mContext, charSequence, Toast.LENGTH_SHORT).show()
        }
    }
}
