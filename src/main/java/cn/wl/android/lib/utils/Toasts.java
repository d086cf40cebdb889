/*
 * Shows a short toast of the given text through the context that WLConfig holds.
 */
package cn.wl.android.lib.utils;

import android.widget.Toast;

import cn.wl.android.lib.config.WLConfig;

public class Toasts {
    public static void show(CharSequence msg) {
        Toast.makeText(WLConfig.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
