package com.fentavio.app.widget.jzVideo;

import android.view.TextureView;

/**
 * A playback engine for Jzvd. Made by Jzvd through the (Jzvd) constructor of the class passed to
 * setUp; reports back through the player's on... methods.
 */
public abstract class JZMediaInterface {
    protected final Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    /** Opens url, draws into the texture view and starts playing when ready. */
    public abstract void prepare(String url, TextureView textureView);

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void release();
}
