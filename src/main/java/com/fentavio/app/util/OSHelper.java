package com.fentavio.app.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** Tells which vendor system the device runs. */
public class OSHelper {
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    /** "sys_emui" (Huawei), "sys_miui" (Xiaomi), "sys_flyme" (Meizu) or "sys_other". */
    public static String getSystem() {
        if (!TextUtils.isEmpty(prop("ro.build.version.emui")) || !TextUtils.isEmpty(prop("ro.build.hw_emui_api_level"))) {
            return SYS_EMUI;
        }
        if (!TextUtils.isEmpty(prop("ro.miui.ui.version.name")) || !TextUtils.isEmpty(prop("ro.miui.ui.version.code"))) {
            return SYS_MIUI;
        }
        String display = Build.DISPLAY;
        if (display != null && display.toLowerCase().contains("flyme")) {
            return SYS_FLYME;
        }
        return SYS_OTHER;
    }

    private static String prop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object v = get.invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
