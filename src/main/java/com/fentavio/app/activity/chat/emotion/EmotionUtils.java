package com.fentavio.app.activity.chat.emotion;

/**
 * Helpers of the emotion screens, grouped by what they measure.
 */
public class EmotionUtils {

    private EmotionUtils() {
    }

    /**
     * Screen size in pixels.
     */
    public static class DisplayUtil extends com.fentavio.app.activity.chat.emotion.map.DisplayUtil {
    }
}
