// Stand-in for the ad SDK: a splash ad whose view is a local placeholder. It reports onAdShow
// once on the main thread and ends itself with onAdTimeOver after 3 s; no network, nothing fetched.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.view.View;

public class TTSplashAd {

    private static final long DISPLAY_TIME_MS = 3000;

    private final View splashView;
    private final Handler handler;
    private AdInteractionListener interactionListener;

    TTSplashAd(View splashView, Handler handler) {
        this.splashView = splashView;
        this.handler = handler;
    }

    public View getSplashView() {
        return splashView;
    }

    public int getInteractionType() {
        return 0;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    // Called by the loader after onSplashAdLoad returned; the listener is read when each callback fires.
    void start() {
        handler.post(() -> {
            AdInteractionListener listener = interactionListener;
            if (listener != null) {
                listener.onAdShow(splashView, 0);
            }
        });
        handler.postDelayed(() -> {
            AdInteractionListener listener = interactionListener;
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }, DISPLAY_TIME_MS);
    }

    public interface AdInteractionListener {

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
