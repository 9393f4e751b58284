/*
 * A RecyclerView that caps fling speed at 10000 pixels per second in each direction before the
 * normal fling runs.
 */
package com.fentavio.app.widget.cardgallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView
{
    @Override
    public boolean fling(int velocityX, int velocityY)
    {
        return super.fling(clampFling(velocityX), clampFling(velocityY));
    }

    private int clampFling(int velocity)
    {
        // Keeps the sign and clamps the size: 15000 becomes 10000, -12000 becomes -10000, and 0
        // stays 0 through the else branch.
        if (velocity > 0)
            return Math.min(velocity, 10000);
        else
            return Math.max(velocity, -10000);
    }

    public SpeedRecyclerView(Context context)
    {
        super(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
