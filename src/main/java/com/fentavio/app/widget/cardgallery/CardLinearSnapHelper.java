/*
 * A LinearSnapHelper whose snapping can be switched off at run time through a public flag.
 */
package com.fentavio.app.widget.cardgallery;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardLinearSnapHelper extends LinearSnapHelper {

    public boolean snapDisabled = false;

    // 禁用时不需要滚动
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {

        // While snapDisabled is true, a zero distance on both axes means the snap step scrolls
        // nothing and the list stays where the fling ended.
        if (snapDisabled) {
            return new int[]{0, 0};
        } else {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
    }

}
