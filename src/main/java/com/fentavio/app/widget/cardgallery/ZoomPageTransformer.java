/*
 * Scales pager pages from full size at the center down to 0.85 at one slot away or more, with
 * alpha blended toward edgeAlpha.
 */
package com.fentavio.app.widget.cardgallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    /**
     * Alpha used at and beyond the edges; at 1 every page stays fully opaque.
     */
    private float edgeAlpha = 1f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setScaleX(0.85f);
            view.setScaleY(0.85f);
            view.setAlpha(edgeAlpha);

        } else if (position < 1) {
            // Linear from 1 at position 0 to 0.85 at ±1: position 0.5 gives 0.5 * 0.15 + 0.85 =
            // 0.925. Position -1 falls into this branch and gets 0.85.
            float scaleFactor = (1 - Math.abs(position)) * (1 - 0.85f) + 0.85f;
            // Shifts the page toward the center by scaleFactor pixels; the centered page keeps its
            // current translation.
            if (position > 0) {
                view.setTranslationX(-scaleFactor);
            } else if (position < 0) {
                view.setTranslationX(scaleFactor);
            }
            view.setScaleY(scaleFactor);
            view.setScaleX(scaleFactor);
            float factorAlpha = edgeAlpha + (1 - edgeAlpha) * (1 - Math.abs(position));
            view.setAlpha(factorAlpha);
        } else {
            view.setScaleX(0.85f);
            view.setScaleY(0.85f);
            view.setAlpha(edgeAlpha);
        }
    }
}
