// Stand-in for the ad SDK: a full-screen video ad with no video. Showing it only reports
// onAdShow and then onAdClose on the main thread; no network, nothing fetched or played.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

public class TTFullScreenVideoAd {

    private final Handler handler;
    private FullScreenVideoAdInteractionListener interactionListener;

    TTFullScreenVideoAd(Handler handler) {
        this.handler = handler;
    }

    public void showFullScreenVideoAd(Activity activity) {
        handler.post(() -> {
            FullScreenVideoAdInteractionListener listener = interactionListener;
            if (listener != null) {
                listener.onAdShow();
            }
        });
        handler.post(() -> {
            FullScreenVideoAdInteractionListener listener = interactionListener;
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface FullScreenVideoAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
