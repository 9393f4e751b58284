package com.fentavio.app.util;

import android.util.Log;

/**
 * The app's logger: one shared instance writing to logcat (android.util.Log) under the tag
 * "fentavio". The suffixed variants log under their own tags so one kind of message can be
 * filtered: a = trade, b = business flow, s = http.
 */
public class LogUtil {
    private static final String TAG = "fentavio";
    private static final LogUtil INSTANCE = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void ea(Object msg) {
        Log.e(TAG + "-a", String.valueOf(msg));
    }

    public void eb(Object msg) {
        Log.e(TAG + "-b", String.valueOf(msg));
    }

    public void ib(Object msg) {
        Log.i(TAG + "-b", String.valueOf(msg));
    }

    public void es(Object msg) {
        Log.e(TAG + "-s", String.valueOf(msg));
    }
}
