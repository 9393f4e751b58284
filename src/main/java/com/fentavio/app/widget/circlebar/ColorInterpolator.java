package com.fentavio.app.widget.circlebar;

/** The colour between a start and an end colour at a fraction (0..1); see ColorGradient. */
public class ColorInterpolator extends ColorGradient {

    public ColorInterpolator(int startColor, int endColor) {
        super(startColor, endColor);
    }

    public int evaluate(float fraction) {
        return interpolate(fraction);
    }

    public int getColor(float fraction) {
        return interpolate(fraction);
    }
}
