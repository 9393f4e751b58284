package com.fentavio.app.plugin.imageselector.utils;

import android.os.Build;

/** System version checks. */
public class SystemUtils {
    /** The status bar colour can be set (Android 5.0 and up). */
    public static boolean canSetStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
