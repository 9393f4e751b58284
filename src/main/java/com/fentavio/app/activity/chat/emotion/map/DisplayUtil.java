package com.fentavio.app.activity.chat.emotion.map;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, for sizing the emotion grids.
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
