package com.fentavio.app.widget.barrageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bullet comments: the items of setData, each turned into a view by the ViewCreator, fly one
 * after another from the right edge to the left across one of setDisplayLines(n) lines, a random
 * interval (between the min and max interval times) apart, each crossing in the animation time.
 * With setRepeat(true) the list starts over at its end.
 */
public class BarrageView extends FrameLayout {

    public interface ViewCreator {
        View createView(Context context, Object data, int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<ObjectAnimator> running = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    private ViewCreator creator;
    private int displayLines = 3;
    private boolean repeat;
    private long minIntervalTime = 1000;
    private long maxIntervalTime = 2000;
    private long animationTime = 5000;
    private int next;
    private int lastLine = -1;
    private boolean started;
    private boolean paused;

    private final Runnable emitter = new Runnable() {
        @Override
        public void run() {
            if (!started || paused) {
                return;
            }
            if (next >= data.size()) {
                if (!repeat || data.isEmpty()) {
                    started = false;
                    return;
                }
                next = 0;
            }
            emit(next++);
            long span = Math.max(0, maxIntervalTime - minIntervalTime);
            long delay = minIntervalTime + (span == 0 ? 0 : (long) (random.nextDouble() * span));
            handler.postDelayed(this, delay);
        }
    };

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<?> list, ViewCreator creator) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        this.creator = creator;
        next = 0;
    }

    public void setDisplayLines(int lines) {
        this.displayLines = Math.max(1, lines);
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setMinIntervalTime(long ms) {
        this.minIntervalTime = ms;
    }

    public void setMaxIntervalTime(long ms) {
        this.maxIntervalTime = ms;
    }

    public void setAnimationTime(long ms) {
        this.animationTime = ms;
    }

    public void start() {
        handler.removeCallbacks(emitter);
        started = true;
        paused = false;
        handler.post(emitter);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(emitter);
        for (ObjectAnimator a : running) {
            a.pause();
        }
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        for (ObjectAnimator a : running) {
            a.resume();
        }
        if (started) {
            handler.post(emitter);
        }
    }

    /** Stops everything and removes the flying views. */
    public void destroy() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        for (ObjectAnimator a : new ArrayList<>(running)) {
            a.cancel();
        }
        running.clear();
        removeAllViews();
    }

    private void emit(int position) {
        if (creator == null || getWidth() == 0) {
            return;
        }
        View view = creator.createView(getContext(), data.get(position), position);
        if (view == null) {
            return;
        }
        int line = random.nextInt(displayLines);
        if (line == lastLine && displayLines > 1) {
            line = (line + 1) % displayLines;
        }
        lastLine = line;
        int lineHeight = getHeight() / displayLines;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = line * lineHeight;
        addView(view, lp);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", getWidth(), -view.getMeasuredWidth());
        anim.setDuration(animationTime);
        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(anim);
                removeView(view);
            }
        });
        running.add(anim);
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }
}
