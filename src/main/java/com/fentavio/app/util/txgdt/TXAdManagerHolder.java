package com.fentavio.app.util.txgdt;

import android.content.Context;

/** Holds the Tencent (GDT/YLH) ad SDK setup: init once with the application context, then start. */
public class TXAdManagerHolder {
    private static Context appContext;
    private static boolean started;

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
