package com.fentavio.app.widget.jzVideo;

import android.content.Context;
import android.util.AttributeSet;

/** The standard player (see Jzvd), whose full-screen button can be hidden. */
public class JzvdStd extends Jzvd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** View.VISIBLE, INVISIBLE or GONE for the full-screen button. */
    public void setFullScreenVisible(int visibility) {
        fullscreenButton.setVisibility(visibility);
    }
}
