package com.fentavio.app.widget.slider;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the rows of a RecyclerView slide left to reveal the actions behind them (the row's second
 * child, getSlideWidth wide). A row left more than half open snaps open, otherwise closed; touching
 * another row closes the open one.
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {

    public interface SlideItemCallback {
        int getSlideWidth(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getViewHolderForView(View itemView);

        View findItemViewAt(float x, float y);
    }

    private final SlideItemCallback callback;
    private final int touchSlop;
    private View target;
    private View openView;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public ItemSlideHelper(Context context, SlideItemCallback callback) {
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int slideWidth(View view) {
        RecyclerView.ViewHolder holder = callback.getViewHolderForView(view);
        return holder == null ? 0 : Math.max(0, callback.getSlideWidth(holder));
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                dragging = false;
                target = callback.findItemViewAt(e.getX(), e.getY());
                if (openView != null && openView != target) {
                    smoothTo(openView, 0);
                    openView = null;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                if (target != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && slideWidth(target) > 0) {
                    dragging = true;
                    lastX = e.getX();
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!dragging || target == null) {
            return;
        }
        int max = slideWidth(target);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) (target.getScrollX() + (lastX - e.getX()));
                target.scrollTo(Math.max(0, Math.min(max, scroll)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = target.getScrollX() > max / 2;
                smoothTo(target, open ? max : 0);
                openView = open ? target : null;
                dragging = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private static void smoothTo(View view, int x) {
        ValueAnimator anim = ValueAnimator.ofInt(view.getScrollX(), x);
        anim.setDuration(200);
        anim.addUpdateListener(a -> view.scrollTo((Integer) a.getAnimatedValue(), 0));
        anim.start();
    }
}
