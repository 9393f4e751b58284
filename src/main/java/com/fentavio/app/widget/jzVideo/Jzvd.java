package com.fentavio.app.widget.jzVideo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A video player view: a poster picture with a play button; a tap on play opens the video with
 * the engine given to setUp and plays it in place; a tap on the playing video pauses or resumes
 * it. Only one video plays at a time: starting one releases the one before. The full-screen
 * button moves the player over the whole screen; backPress() brings it back.
 */
public class Jzvd extends FrameLayout {
    private static final String TAG = "Jzvd";
    private static Jzvd current;

    protected final TextureView textureView;
    public final ImageView posterImageView;
    protected final TextView startButton;
    protected final TextView titleTextView;
    protected final TextView fullscreenButton;

    protected String url;
    protected Class<? extends JZMediaInterface> mediaClass;
    protected JZMediaInterface media;
    private boolean fullscreen;
    private boolean moving;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        float density = context.getResources().getDisplayMetrics().density;

        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        posterImageView = new ImageView(context);
        posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), 0);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new TextView(context);
        startButton.setText("\u25B6");
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(36);
        startButton.setGravity(Gravity.CENTER);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(v -> startVideo());

        fullscreenButton = new TextView(context);
        fullscreenButton.setText("\u26F6");
        fullscreenButton.setTextColor(Color.WHITE);
        fullscreenButton.setTextSize(20);
        fullscreenButton.setPadding((int) (10 * density), (int) (6 * density), (int) (10 * density), (int) (6 * density));
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        fullscreenButton.setOnClickListener(v -> {
            if (fullscreen) {
                exitFullscreen();
            } else {
                enterFullscreen();
            }
        });

        setOnClickListener(v -> {
            if (media == null) {
                return;
            }
            if (media.isPlaying()) {
                media.pause();
            } else {
                media.start();
            }
        });
    }

    /** Sets the video: its address, a title shown over it, the screen mode (unused, 0) and the engine class. */
    public void setUp(String url, String title, int screen, Class<? extends JZMediaInterface> mediaClass) {
        if (media != null) {
            releaseMedia();
        }
        this.url = url;
        this.mediaClass = mediaClass;
        titleTextView.setText(title);
        posterImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    /** Opens and plays the video set with setUp, stopping any other player first. */
    public void startVideo() {
        if (url == null || mediaClass == null) {
            return;
        }
        if (current != null && current != this) {
            current.releaseMedia();
        }
        if (media != null) {
            media.release();
            media = null;
        }
        try {
            media = mediaClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (Exception e) {
            Log.e(TAG, "cannot make media engine " + mediaClass, e);
            return;
        }
        current = this;
        startButton.setVisibility(GONE);
        media.prepare(url, textureView);
    }

    void onPrepared() {
        posterImageView.setVisibility(GONE);
    }

    void onPlayingChanged(boolean playing) {
        startButton.setVisibility(playing ? GONE : VISIBLE);
        if (!playing && media == null) {
            posterImageView.setVisibility(VISIBLE);
        }
    }

    void onCompletion() {
        releaseMedia();
    }

    void onError(Exception e) {
        Log.e(TAG, "playback failed: " + url, e);
        releaseMedia();
    }

    /** Stops and frees the engine; the poster and the play button show again. */
    protected void releaseMedia() {
        if (media != null) {
            media.release();
            media = null;
        }
        if (fullscreen) {
            exitFullscreen();
        }
        if (current == this) {
            current = null;
        }
        posterImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    protected void enterFullscreen() {
        Activity activity = activity();
        if (activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        moving = true;
        normalParent.removeView(this);
        moving = false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreen = true;
    }

    protected void exitFullscreen() {
        if (!fullscreen) {
            return;
        }
        fullscreen = false;
        if (getParent() instanceof ViewGroup) {
            moving = true;
            ((ViewGroup) getParent()).removeView(this);
            moving = false;
        }
        if (normalParent != null) {
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
        }
    }

    /** Stops and frees the video that is playing, if any. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.releaseMedia();
            current = null;
        }
    }

    /** Leaves full screen if a player is in it; true when it did (the back press is used up). */
    public static boolean backPress() {
        if (current != null && current.fullscreen) {
            current.exitFullscreen();
            return true;
        }
        return false;
    }

    /** Pauses the video that is playing (when the screen goes to the background). */
    public static void goOnPlayOnPause() {
        if (current != null && current.media != null && current.media.isPlaying()) {
            current.media.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!moving && current == this) {
            fullscreen = false;
            releaseMedia();
        }
    }
}
