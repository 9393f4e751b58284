/*
 * A ListView whose measured height is capped at half the screen height minus 200 pixels, read from
 * the display of the Activity it was created with.
 */
package com.fentavio.app.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ListView;

public class CustomHeightListView extends ListView
{
    private Context context;
    public CustomHeightListView(Context context)
    {
        this(context,null);
    }

    public CustomHeightListView(Context context, AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public CustomHeightListView(final Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        bindContext(context);
    }

    private void bindContext(Context context)
    {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The parent's height spec is replaced, not combined, so on a 1920 pixel tall display the
        // list is at most 760 pixels whatever the parent offered. If the context is not an
        // Activity, the cast throws, the exception is printed and the original spec is used.
        try
        {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.heightPixels / 2 - 200,
                    View.MeasureSpec.AT_MOST);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
