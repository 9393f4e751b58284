/*
 * Draws one of thirteen mipmap frames, chosen by the drawable level and centred in its bounds, as
 * a loading indicator. onLevelChange stores the level and invalidates the drawable. draw then maps
 * the level through currentFrameIndex to a frame and decodes that resource into the shared options
 * object. It uses the decoded size to centre the bitmap. Alpha and colour filter go to the single
 * paint used for drawing.
 */
package com.fentavio.app.widget.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.fentavio.app.R;

/**
 * Description: 加载进度绘制
 */

public class LoadProgressDrawable extends Drawable
{

    private Context context;
    private Paint paint;
    private int level;

    //使用一组旋转动画作为加载动画的进度
    private static int[] frames = new int[]{
            R.mipmap.load_progress_0,
            R.mipmap.load_progress_1,
            R.mipmap.load_progress_2,
            R.mipmap.load_progress_3,
            R.mipmap.load_progress_4,
            R.mipmap.load_progress_5,
            R.mipmap.load_progress_6,
            R.mipmap.load_progress_7,
            R.mipmap.load_progress_8,
            R.mipmap.load_progress_9,
            R.mipmap.load_progress_10,
            R.mipmap.load_progress_11,
            R.mipmap.load_progress_12,
    };

    public LoadProgressDrawable(Context context)
    {
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Each draw decodes the frame again, and decodeResource fills options.outWidth and
        // outHeight, so the offsets below use this frame's size. With bounds right 1080 and bottom
        // 1920 and a 96 by 96 frame, the bitmap is drawn at x 492, y 912.
        canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), frames[currentFrameIndex()],options),
                getBounds().right / 2 - options.outWidth / 2,
                getBounds().bottom / 2 - options.outHeight / 2,
                paint);
    }

    /**
     * Shared by every draw call; its size fields are read only after decodeResource has written
     * the decoded frame's size into them.
     */
    BitmapFactory.Options options  = new BitmapFactory.Options();
    /**
     * 根据进度百分比返回要使用的加载动画帧的序号
     *
     * @return 加载动画帧的序号
     */
    private int currentFrameIndex()
    {
        // Every 1000 level units advance one frame, so level 4500 gives index 4. Negative levels
        // clamp to frame 0, and levels of 13000 and above clamp to the last index, 12.
        int index = level/1000;
        if(index < 0)
        {
            index = 0;
        }
        else if(index >= frames.length)
        {
            index = frames.length - 1;
        }
        return index;
    }

    @Override
    public void setAlpha(int i)
    {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity()
    {
        return 0;
    }

    @Override
    protected boolean onLevelChange(int level)
    {
        // Returning true reports that the level change alters the appearance, and invalidateSelf
        // asks the host to draw again with the new frame.
        this.level = level;
        invalidateSelf();
        return true;
    }
}
