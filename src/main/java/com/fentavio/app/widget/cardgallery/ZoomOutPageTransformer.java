/*
 * A ViewPager page transformer that shrinks and fades pages the further they sit from the center.
 */
package com.fentavio.app.widget.cardgallery;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager. PageTransformer {
    final float minScale = 0.8f;
    final float alphaFactor =0.5f;
    @Override
    public void transformPage(View page, float position) {
        // Both branches come to 1 - 0.2 * |position|, so a page one slot away is scaled to 0.8;
        // alpha is likewise 1 - 0.5 * |position|, which is 0.5 one slot away.
        float scaleFactor = (position < 0 ? 1 - minScale : -(1 - minScale)) * position + 1;
        float alpha = (position < 0 ? alphaFactor : -alphaFactor) * position+1;

        // Left pages pivot on their right edge and right pages on their left edge, so each shrinks
        // toward the center page.
        if (position < 0) {
            ViewCompat.setPivotX(page, page.getWidth());
            ViewCompat.setPivotY(page, page.getHeight() / 2);
        } else {
            ViewCompat.setPivotX(page, 0);
            ViewCompat.setPivotY(page, page.getHeight() / 2);
        }
        ViewCompat.setScaleX(page, scaleFactor);
        ViewCompat.setScaleY(page, scaleFactor);
        // abs keeps alpha non-negative past two slots: position 3 gives -0.5, which is shown as
        // 0.5.
        ViewCompat.setAlpha(page, Math.abs(alpha));
    }
}
