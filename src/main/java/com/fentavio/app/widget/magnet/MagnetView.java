/*
 * Makes a FrameLayout draggable. ACTION_DOWN records the start point, refreshes bounds from the
 * parent and stops any snap animation. ACTION_MOVE follows the finger, with Y kept between the
 * status bar height and the parent's bottom. ACTION_UP animates the view to the nearer side edge
 * and reports a click if the press lasted under 150ms. On rotation the Y position is saved when
 * entering landscape and restored on the next non-landscape snap.
 */
package com.fentavio.app.widget.magnet;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MagnetView extends FrameLayout {

    private float touchDownRawX;
    private float touchDownRawY;

    private float startX;
    private float startY;
    /**
     * maxX is the parent width minus this view's width, the largest X that keeps the view inside;
     * maxY is the parent height and minY is the status bar height.
     */
    protected int maxX;
    private int maxY;
    private int minY;

    private long touchDownTime;
    /**
     * 0 means no saved value, so a real saved Y of 0 is treated as none.
     */
    private float savedY;

    protected MoveAnimator animator;

    /**
     * Last side chosen by isOnLeftSide, reused to re-snap after a configuration change.
     */
    private boolean stickToLeft = true;

    private MagnetViewListener listener;

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    public MagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        animator = new MoveAnimator();
        minY = StatusBarHeightUtil.getStatusBarHeight(getContext());
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Every event returns true, so the view keeps the whole gesture once it receives
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event);
                updateBounds();
                // Stops a running snap so it does not fight the new drag.
                animator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                moveWithTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // 重置保存的部分Y坐标
                clearSavedY();
                // 拖动到边缘
                stickToEdge();
                // 点击的话通知点击事件
                if(isClickGesture()) {
                    notifyClick();
                }
                break;
        }
        return true;
    }

    protected void notifyClick() {
        if(listener != null) {
            listener.onMagnetClicked(this);
        }
    }

    protected boolean isClickGesture() {
        // Only the duration counts, not the distance moved, so a quick flick under 150ms also
        // counts as a click.
        return System.currentTimeMillis() - touchDownTime < 150;
    }

    private void moveWithTouch(MotionEvent event) {
        // X follows the finger unclamped, e.g. start X 100 plus a 30px finger move gives 130; only
        // Y is limited, and the snap on release brings X back to an edge.
        float moveX = startX + event.getRawX() - touchDownRawX;
        setX(moveX);

        //Y坐标限制在最小Y与父布局底部之间
        float moveY = startY + event.getRawY() - touchDownRawY;
        if (moveY < minY) {
            moveY = minY;
        }
        // Uses the maxY from the last updateBounds call, so the bottom edge never goes past the
        // parent's height.
        if (moveY > maxY - getHeight()) {
            moveY = maxY - getHeight();
        }
        setY(moveY);
    }

    private void recordTouchDown(MotionEvent event) {
        startX = getX();
        startY = getY();
        touchDownRawX = event.getRawX();
        touchDownRawY = event.getRawY();
        touchDownTime = System.currentTimeMillis();
    }

    protected void updateBounds() {
        final ViewGroup parent = (ViewGroup) getParent();
        if (null != parent) {
            maxX = parent.getWidth() - getWidth();
            maxY = parent.getHeight();
        }
    }

    public void stickToEdge() {
        //根据所在的一侧吸附到边缘
        boolean isOnLeftSide = isOnLeftSide();
        moveToEdge(isOnLeftSide,false);
    }

    public void moveToEdge(boolean isOnLeftSide, boolean isLandscape) {
        // The left snap puts the view at x=13. The right snap uses maxX-13, e.g. parent 1080 and
        // view 150 give maxX 930 and target 917.
        float moveDistance = isOnLeftSide ? 13f : maxX - 13;
        float currentY = getY();
        float targetY;
        //横屏或没有保存的Y坐标时用当前Y坐标,否则使用保存的Y坐标并清除
        if (isLandscape || savedY == 0) {
            targetY = currentY;
        } else {
            targetY = savedY;
            clearSavedY();
        }
        // Clamps Y to between 0 and the parent height minus this view's height before animating.
        targetY = Math.min(Math.max(0, targetY), maxY - getHeight());
        animator.start(moveDistance, targetY);
    }

    private void clearSavedY() {
        savedY = 0;
    }

    protected boolean isOnLeftSide() {
        // Compares the left edge with half of maxX, e.g. maxX 930 means an X below 465 snaps left.
        int halfScreenWidth = maxX / 2;
        stickToLeft = (getX()) < halfScreenWidth;
        return stickToLeft;
    }

    private void moveBy(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getParent() == null) {
            return;
        }
        final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        saveYIfLandscape(isLandscape);

        ViewGroup viewGroup = (ViewGroup) getParent();
        // Posted so updateBounds reads the parent's size after it has been laid out for the new
        // orientation.
        viewGroup.post(new Runnable() {
            @Override
            public void run() {
                updateBounds();
                moveToEdge(stickToLeft, isLandscape);
            }
        });
    }

    private void saveYIfLandscape(boolean isLandscape) {
        if (isLandscape) {
            savedY = getY();
        }
    }

    /**
     * Each run moves the view by a growing fraction of the remaining distance. The fraction is
     * elapsed time over 400ms, capped at 1, e.g. at 100ms it covers 0.25 of what is left. At 400ms
     * it lands exactly on the target. It reposts itself on the main handler until then.
     */
    protected class MoveAnimator implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops when the root view has no parent, which means the hierarchy is not attached to
            // a window.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            moveBy(deltaX, deltaY);

            if (progress < 1) {
                handler.post(this);
            }
        }

        /**
         * Removes any queued frames so the view stays where the finger puts it.
         */
        private void stop() {
            handler.removeCallbacks(this);
        }
    }
}
