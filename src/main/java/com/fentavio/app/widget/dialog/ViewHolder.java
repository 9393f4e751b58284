/*
 * Wraps a root view and caches child lookups by id. Its chained setters find a child and update
 * its text, click listener or image. The root comes either from inflating a layout or from
 * setRootView, and it must be set before any lookup.
 */
package com.fentavio.app.widget.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public class ViewHolder {

    private View root;
    /**
     * Cache from view id to the view found under the root.
     */
    private final SparseArray<View> views;

    private ViewHolder(Context context, @LayoutRes int layoutResId) {
        this();
        // Inflated without a parent view.
        root = View.inflate(context, layoutResId, null);
    }

    public ViewHolder() {
        views = new SparseArray<>();
    }

    public static ViewHolder inflate(Context context, @LayoutRes int layoutResId) {
        return new ViewHolder(context, layoutResId);
    }

    public View getRootView() {
        return root;
    }

    public void setRootView(View rootView) {
        this.root = rootView;
    }


    public ViewHolder setText(@IdRes int viewId, CharSequence text) {
        // Empty or null text leaves the view unchanged; otherwise the id must name a TextView or
        // the cast fails.
        if (!TextUtils.isEmpty(text)) {
            TextView child = findView(viewId);
            child.setText(text);
        }
        return this;
    }


    public ViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener l) {
        View child = findView(viewId);
        child.setOnClickListener(l);
        return this;
    }

    public ViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        // A zero id is ignored. An ImageView gets the image, and any other view gets it as its
        // background.
        if (resId != 0) {
            View child = findView(viewId);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageResource(resId);
            } else {
                child.setBackgroundResource(resId);
            }
        }
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        // A null drawable is ignored. ImageViews get it as their image, and other views as their
        // background.
        if (drawable != null) {
            View child = findView(viewId);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(drawable);
            } else {
                child.setBackground(drawable);
            }
        }
        return this;
    }


    public <T extends View> T findView(int viewId) {
        View child = views.get(viewId);
        // A missing entry, including an earlier miss stored as null, triggers a fresh search under
        // the root.
        if (child == null) {
            child = root.findViewById(viewId);
            views.put(viewId, child);
        }
        // Unchecked cast: the type the caller expects decides the result, and a mismatch throws
        // ClassCastException where the result is used.
        return (T) child;
    }
}
