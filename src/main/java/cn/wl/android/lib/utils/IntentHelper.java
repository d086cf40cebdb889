package cn.wl.android.lib.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import cn.wl.android.lib.ui.BaseCommonActivity;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks files with the system picker and copies them where the app can read them by path.
 */
public class IntentHelper {
    /**
     * The path of one picked PDF file; completes empty when the user cancels.
     */
    public static Observable<String> startFile(Fragment fragment) {
        return Observable.create(emitter -> {
            BaseCommonActivity activity = (BaseCommonActivity) fragment.requireActivity();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("application/pdf")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            activity.startForResult(intent, data -> {
                try {
                    for (Uri uri : getUris(data)) {
                        emitter.onNext(copyToCache(activity, uri));
                    }
                    emitter.onComplete();
                } catch (IOException e) {
                    emitter.tryOnError(e);
                }
            });
        });
    }

    static List<Uri> getUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    static String copyToCache(Context context, Uri uri) throws IOException {
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, System.nanoTime() + "_" + new File(String.valueOf(uri.getLastPathSegment())).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot read " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
