package com.fentavio.app.util.chuanglanlogin;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen measures for the one-tap login page. */
public class AbScreenUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width, in dp when inDp is true, else in pixels. */
    public static int getScreenWidth(Context context, boolean inDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return inDp ? (int) (dm.widthPixels / dm.density + 0.5f) : dm.widthPixels;
    }
}
