package com.fentavio.app.plugin.imageselector.utils;

/** Text checks. */
public class StringUtils {
    /** Not null and not "". */
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
