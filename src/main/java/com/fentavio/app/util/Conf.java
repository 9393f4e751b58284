package com.fentavio.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: one SharedPreferences file ("fentavio_config") on the application
 * context. Every instance reads and writes the same file, so a value written through one Conf is
 * seen by the next.
 */
public class Conf {
    public static final String PREFS_NAME = "fentavio_config";

    private final SharedPreferences sp;

    public Conf(Context context) {
        this.sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getConfigString(String key) {
        return sp.getString(key, "");
    }

    public void createString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getConfigBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void createBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public long getConfigLong(String key) {
        return sp.getLong(key, 0L);
    }

    public void createLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public int getConfigInt(String key) {
        return sp.getInt(key, 0);
    }

    public void createInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
