package com.fentavio.app.util.csjad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the Pangle (CSJ) ad SDK: init once with the application context, start, then get() the
 * ad manager to make ad loaders.
 */
public class TTAdManagerHolder {
    private static Context appContext;
    private static boolean started;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void start() {
        started = appContext != null;
    }

    public static boolean isStarted() {
        return started;
    }
}
