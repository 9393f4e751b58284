package com.fentavio.app.steam.utils;

import android.os.Build;

import com.fentavio.app.steam.enums.EOSType;

/**
 * The operating system to report to Steam: this Android version.
 */
public class OsTypeUtils {

    private OsTypeUtils() {
    }

    public static EOSType getOsType() {
        switch (Build.VERSION.SDK_INT) {
            case 23:
                return EOSType.Android6;
            case 24:
            case 25:
                return EOSType.Android7;
            case 26:
            case 27:
                return EOSType.Android8;
            case 28:
                return EOSType.Android9;
            default:
                return EOSType.AndroidUnknown;
        }
    }
}
