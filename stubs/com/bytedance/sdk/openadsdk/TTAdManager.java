// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served): makes the ad loader; its loads never bring an ad, and say so through onSplashLoadFail / onError on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    /** Code of every failed load: no ad network is reachable in this build. */
    public static final int CODE_UNAVAILABLE = -1;
    private static final String MSG_UNAVAILABLE = "ads are not available in this build";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMillis) {
                if (listener != null) {
                    mainHandler.post(() -> listener.onSplashLoadFail(new CSJAdError(CODE_UNAVAILABLE, MSG_UNAVAILABLE)));
                }
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                if (listener != null) {
                    mainHandler.post(() -> listener.onError(CODE_UNAVAILABLE, MSG_UNAVAILABLE));
                }
            }
        };
    }
}
