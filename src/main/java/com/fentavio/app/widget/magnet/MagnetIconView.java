/*
 * A MagnetView whose content is inflated from the given layout, which must contain an ImageView
 * with id icon for setIconImage to draw into.
 */
package com.fentavio.app.widget.magnet;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.fentavio.app.R;

public class MagnetIconView extends MagnetView {

    private final ImageView icon;

    public MagnetIconView(@NonNull Context context, @LayoutRes int layoutId) {
        super(context, null);
        // inflate attaches the layout's views as children of this view.
        inflate(context, layoutId, this);
        icon = (ImageView) findViewById(R.id.icon);
    }

    public void setIconImage(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

}
