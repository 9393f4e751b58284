// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served): loads ads; here every load fails through the listener's failure callback.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMillis);

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);
}
