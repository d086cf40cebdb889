// Stand-in for the ad SDK: the manager. Its loader answers each request on the main thread with a
// placeholder ad (a TextView reading "广告"), or with an error while the device has no network, as
// a request that can't reach the ad server does; nothing fetched, no permissions asked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTAdManager {

    public TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new PlaceholderAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    private static final int NETWORK_ERROR = -2;
    private static final String NETWORK_MESSAGE = "网络错误";

    private static class PlaceholderAdNative implements TTAdNative {

        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());

        PlaceholderAdNative(Context context) {
            this.context = context;
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            handler.post(() -> {
                if (offline()) {
                    listener.onError(NETWORK_ERROR, NETWORK_MESSAGE);
                    return;
                }
                TTSplashAd ad = new TTSplashAd(createPlaceholderView(), handler);
                listener.onSplashAdLoad(ad);
                ad.start();
            });
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            handler.post(() -> {
                if (offline()) {
                    listener.onError(NETWORK_ERROR, NETWORK_MESSAGE);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(handler));
                listener.onFullScreenVideoCached();
            });
        }

        @Override
        public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) {
            handler.post(() -> {
                if (offline()) {
                    listener.onError(NETWORK_ERROR, NETWORK_MESSAGE);
                } else {
                    listener.onBannerAdLoad(new TTBannerAd(createPlaceholderView(), handler));
                }
            });
        }

        private boolean offline() {
            NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            return info == null || !info.isConnected();
        }

        private View createPlaceholderView() {
            TextView view = new TextView(context);
            view.setText("广告");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
            view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            return view;
        }
    }
}
