package com.fentavio.app.widget.linearLayoutManager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives the adapter's data changing under a layout pass: the
 * "Inconsistency detected" IndexOutOfBoundsException RecyclerView throws when a list is replaced
 * without a matching notify call is caught, and the next pass lays the list out again. Scrolling
 * can be switched off (setScrollEnabled / setCanScroll), e.g. while a refresh runs.
 */
public class XLinearLayoutManager extends LinearLayoutManager {
    private boolean canScroll = true;

    public XLinearLayoutManager(Context context) {
        super(context);
    }

    public XLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public XLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public void setScrollEnabled(boolean enabled) {
        this.canScroll = enabled;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean getCanScroll() {
        return canScroll;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return canScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScroll && super.canScrollHorizontally();
    }
}
