// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served): the SDK entry point, for the app's ad holder (util.csjad.TTAdManagerHolder).
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
