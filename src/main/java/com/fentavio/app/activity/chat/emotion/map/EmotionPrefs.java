package com.fentavio.app.activity.chat.emotion.map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings of the emotion keyboard (such as the last selected panel), kept in their own
 * SharedPreferences file.
 */
public class EmotionPrefs {

    private static final String FILE = "emotion_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
