package com.fentavio.app.steam.utils;

import android.util.Log;

/**
 * Log of the Steam classes (logcat tag "Steam").
 */
public class Logger {
    private static final String TAG = "Steam";
    private static final Logger instance = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return instance;
    }

    public void log(Object message) {
        if (message instanceof Throwable) {
            Log.e(TAG, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }
}
