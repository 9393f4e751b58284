/*
 * Blends two opaque RGB colors: interpolate returns the color a given fraction of the way from the
 * start color to the end color, channel by channel.
 */
package com.fentavio.app.widget.circlebar;

import android.graphics.Color;

public class ColorGradient {
    private int startColor, endColor;

    public ColorGradient(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * 计算颜色渐变
     * @param fraction 进度0-1
     * @return 中间颜色
     */
    public int interpolate(float fraction) {
        int startRed = Color.red(startColor);
        int startBlue = Color.blue(startColor);
        int startGreen = Color.green(startColor);
        int endRed = Color.red(endColor);
        int endBlue = Color.blue(endColor);
        int endGreen = Color.green(endColor);
        // Adding 0.5 before the int cast rounds each channel; e.g. red going from 0 to 255 at
        // fraction 0.5 gives 0 + 127.5 + 0.5 = 128.
        int red = (int) (startRed + ((endRed - startRed) * fraction + 0.5));
        int green = (int) (startGreen + ((endGreen - startGreen) * fraction + 0.5));
        int blue = (int) (startBlue + ((endBlue - startBlue) * fraction + 0.5));
        // Alpha is fixed at 255, so any alpha in the start or end color is dropped.
        return Color.argb(255, red, green, blue);
    }
}
