// Stand-in for the ad SDK: the ad loading interface. The implementation from TTAdManager answers
// every request on the main thread with a local placeholder ad, or with an error while the device
// is offline; nothing fetched.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    void loadBannerAd(AdSlot adSlot, BannerAdListener listener);

    interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    interface FullScreenVideoAdListener {

        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    interface BannerAdListener {

        void onBannerAdLoad(TTBannerAd ad);

        void onError(int code, String message);
    }
}
