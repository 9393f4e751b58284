package com.fentavio.app.widget.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.content.ContextCompat;

/**
 * The closing circular reveal: the view, painted in the given colour, shrinks as a circle towards
 * its centre down to the given radius (the size of the button that opened it), then is hidden and
 * the listener told, so the screen can finish.
 */
public class RevealAnimator {
    private static final long DURATION_MS = 300L;

    public interface OnRevealEndListener {
        void onRevealEnd();
    }

    public static void startReveal(Context context, View view, int endRadius, int colorRes, OnRevealEndListener listener) {
        hide(context, view, endRadius, colorRes, listener::onRevealEnd);
    }

    /** Shared by the reveal animators of the search screens. */
    public static void hide(Context context, View view, int endRadius, int colorRes, Runnable onEnd) {
        if (view == null || !view.isAttachedToWindow() || view.getWidth() == 0) {
            onEnd.run();
            return;
        }
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        float startRadius = (float) Math.hypot(cx, cy);
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, Math.max(0, endRadius));
        anim.setDuration(DURATION_MS);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                onEnd.run();
            }
        });
        anim.start();
    }
}
