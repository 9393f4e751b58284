package com.fentavio.app.widget.anim;

import android.content.Context;
import android.view.View;

/** The closing circular reveal of the search screen; see widget.reveal.RevealAnimator. */
public class RevealAnimator {

    public interface OnRevealEndListener {
        void onRevealEnd();
    }

    public static void animateRevealHide(Context context, View view, int endRadius, int colorRes, OnRevealEndListener listener) {
        com.fentavio.app.widget.reveal.RevealAnimator.hide(context, view, endRadius, colorRes, listener::onRevealEnd);
    }
}
