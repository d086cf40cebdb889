package cn.wl.android.lib.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a file path or URL into an image view.
 */
public class GlideApp {
    /**
     * A cropped thumbnail filling the view.
     */
    public static void display(String path, ImageView view) {
        Glide.with(view).load(path).centerCrop().into(view);
    }

    /**
     * The whole picture, fitted into the view.
     */
    public static void displayNormal(String path, ImageView view) {
        Glide.with(view).load(path).into(view);
    }
}
