package com.fentavio.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads pictures into image views through Glide, with a grey placeholder. */
public class ImageUtil {
    private final Context context;

    public ImageUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Loads url into the view; with no url, or while loading and on failure, a grey placeholder shows. */
    public void loadImageOrPlaceholder(ImageView view, String url) {
        ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#E5E5E5"));
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(placeholder);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
