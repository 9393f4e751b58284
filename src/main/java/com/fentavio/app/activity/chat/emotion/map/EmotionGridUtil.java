package com.fentavio.app.activity.chat.emotion.map;

import android.content.Context;

/**
 * Sizing helper of the emotion gallery grid.
 */
public class EmotionGridUtil {

    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }
}
