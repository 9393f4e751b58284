package com.fentavio.app.widget.animation;

import android.content.Context;
import android.view.View;

/** The closing circular reveal of the search screen; see widget.reveal.RevealAnimator. */
public class RevealAnimator {

    public interface RevealListener {
        void onRevealEnd();
    }

    public static void reveal(Context context, View view, int endRadius, int colorRes, RevealListener listener) {
        com.fentavio.app.widget.reveal.RevealAnimator.hide(context, view, endRadius, colorRes, listener::onRevealEnd);
    }
}
