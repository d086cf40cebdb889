package cn.wl.android.lib.utils;

import android.content.Intent;
import android.net.Uri;

import cn.wl.android.lib.ui.BaseCommonActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlertHelper {
    public interface OnSelectImage {
        /**
         * The picked pictures' paths; empty when the user cancelled.
         */
        void onSelect(List<String> paths);
    }

    /**
     * Lets the user pick up to maxCount pictures with the system picker; a picture that can't be
     * read keeps its Uri's path, which names no readable file, so the caller can drop it.
     */
    public static void showSelectImage(BaseCommonActivity activity, int maxCount, OnSelectImage callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startForResult(intent, data -> {
            List<String> paths = new ArrayList<>();
            for (Uri uri : IntentHelper.getUris(data)) {
                if (paths.size() >= maxCount) break;
                try {
                    paths.add(IntentHelper.copyToCache(activity, uri));
                } catch (IOException e) {
                    paths.add(String.valueOf(uri.getPath()));
                }
            }
            callback.onSelect(paths);
        });
    }
}
