/*
 * Holds settings queued for one view until apply; apply skips empty text, a null drawable and a
 * zero icon id.
 */
package com.fentavio.app.widget.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewConfig {
    public CharSequence text;
    public Drawable drawable;
    public int iconResId;
    public View.OnClickListener clickListener;
}
