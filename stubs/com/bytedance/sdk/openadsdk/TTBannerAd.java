// Stand-in for the ad SDK: a banner ad whose view is a local placeholder. Setting the interaction
// listener reports onAdShow on the main thread; no network, nothing fetched, nothing rotates.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.view.View;

public class TTBannerAd {

    private final View bannerView;
    private final Handler handler;
    private AdInteractionListener interactionListener;

    TTBannerAd(View bannerView, Handler handler) {
        this.bannerView = bannerView;
        this.handler = handler;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
        handler.post(() -> {
            AdInteractionListener current = interactionListener;
            if (current != null) {
                current.onAdShow(bannerView, 0);
            }
        });
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface AdInteractionListener {

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);
    }
}
