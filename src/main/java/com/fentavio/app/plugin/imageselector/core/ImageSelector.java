package com.fentavio.app.plugin.imageselector.core;

import android.content.Context;

import com.fentavio.app.plugin.imageselector.ImageSelectorActivity;
import com.fentavio.app.plugin.imageselector.SelectorBuilder;

import java.io.File;

/**
 * Entry to the picture picker: builder() (or getInstance()) sets the options and starts it; the
 * paths come back under "select_result". init/preload make the cache folder ready, clear empties it.
 */
public class ImageSelector {
    public static final String SELECT_RESULT = ImageSelectorActivity.SELECT_RESULT;

    public static SelectorBuilder builder() {
        return new SelectorBuilder();
    }

    public static SelectorBuilder getInstance() {
        return new SelectorBuilder();
    }

    public static void init(Context context) {
        if (context != null) {
            ImageSelectorActivity.cacheDir(context);
        }
    }

    public static void preload(Context context) {
        init(context);
    }

    /** Deletes the copies of earlier picks. */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        File[] files = ImageSelectorActivity.cacheDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
