/*
 * Draws a light bitmap that sweeps horizontally across a LinearLayout, on top of its children and
 * clipped to a rounded rectangle. onSizeChanged builds a white rounded-rect mask the size of the
 * view. dispatchDraw draws the children, then in an offscreen layer draws the light at translateX
 * and combines it with the mask using DST_IN, so only light inside the rounded shape stays.
 * startScan runs a looping animator that moves translateX from just off the left edge to the right
 * edge and redraws each frame, while stopScan and detaching cancel it.
 */
package com.fentavio.app.widget.scan;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.util.Util;

public class ScanningLinearLayout extends LinearLayout {

    private PorterDuffXfermode xfermode;
    private int lightResId;
    /**
     * Mask corner radius in pixels. The one-argument constructor leaves it 0, which gives square
     * corners.
     */
    private int cornerRadius;
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;
    private Paint bitmapPaint;
    private Paint maskPaint;
    private ValueAnimator scanAnimator;
    private float translateX;
    private float startX;
    /**
     * The view width from onSizeChanged; at this x the light has fully left the right edge.
     */
    private float endX;

    public ScanningLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScanningLinearLayout);
        // Index 0 is the light drawable and index 1 is the corner radius. They default to the
        // bundled light and 7 dp.
        lightResId = typedArray.getResourceId(0, R.mipmap.layount_light);
        cornerRadius = typedArray.getDimensionPixelOffset(1, Util.dip2px(context, 7));
        typedArray.recycle();
        initPaints();
    }

    public ScanningLinearLayout(Context context) {
        super(context);
        lightResId = R.mipmap.layount_light;
        initPaints();
    }

    public ScanningLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void buildMask() {
        // A new mask on every size change, matching the view so it covers the whole layer when
        // drawn at 0,0.
        maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, maskPaint);
    }

    private void initPaints() {
        sourceBitmap = BitmapFactory.decodeResource(getResources(), lightResId);
        // Negative light width, so at startX the light lies fully left of the view; for example, a
        // 100 px light over a 300 px view travels from -100 to 300.
        startX = -sourceBitmap.getWidth();
        translateX = startX;

        // 创建一个画笔
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        // 创建一个遮罩，好像就是画布大小，颜色填充

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setFilterBitmap(true);

        // 只保留光与遮罩重叠的部分
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    // 移出窗口时取消动画
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects zero sizes, so the mask is rebuilt only for a positive width and
        // height.
        if (w > 0 && h > 0) {
            buildMask(); // 就是创建画布
        }
        // The animator reads endX only when createAnimator first runs, so later size changes do
        // not move its end point.
        endX = w;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the light is composited over them.
        super.dispatchDraw(canvas);
        // No light is drawn until a positive size has produced a mask.
        if (maskBitmap == null) {
            return;
        }

        // 保存画布，设置画刷，存储图层？
        int sc = canvas.saveLayer(
                0, // 左上角x坐标
                0, // 左上角y坐标
                getWidth(), // 右下角x坐标
                getHeight(), // 右下角y坐标
                bitmapPaint, // 绘制时的画笔
                Canvas.ALL_SAVE_FLAG // 保存全部图层
        );

        // 绘制光
        canvas.drawBitmap(sourceBitmap, translateX, 0, bitmapPaint);
        // With DST_IN, the mask draw that follows keeps light pixels only where the mask is
        // opaque, which removes everything outside the rounded rectangle. The mode is cleared
        // afterwards because the same paint draws the light and the layer.
        bitmapPaint.setXfermode(xfermode);

        // 绘制遮罩层
        canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);

        // 术后处理前的操作，清除一些设置
        bitmapPaint.setXfermode(null);

        // 恢复某一个已存图层
        canvas.restoreToCount(sc);
    }

    private void createAnimator() {
        // The keyframes hold the light at startX until fraction 0.83 and only then sweep it to
        // endX, so each 2.5 s cycle is mostly a pause followed by one pass, split in eased time by
        // the interpolator. TRANSLATION_X only names the values, since the animator has no target
        // and the listener copies them into translateX.
        scanAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofKeyframe(
                        View.TRANSLATION_X,
                        Keyframe.ofFloat(0, startX),
                        Keyframe.ofFloat(0.83f, startX),
                        Keyframe.ofFloat(1, endX)));
        scanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanAnimator.setDuration(2500);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translateX = (float) animation.getAnimatedValue();
                // Triggers dispatchDraw again so the light is drawn at the new offset.
                postInvalidate();
            }
        });
    }

    public void startScan() {
        // Posted so it runs after layout, once onSizeChanged has set endX. The animator is built
        // only once and keeps that endX.
        post(new Runnable() {
            @Override
            public void run() {
                if (scanAnimator == null) {
                    createAnimator();
                } else if (scanAnimator.isRunning()) {
                    // Cancelling first makes a repeated call restart the sweep from the first
                    // keyframe.
                    scanAnimator.cancel();
                }

                scanAnimator.start();
            }
        });
    }


    public void stopScan() {
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        // Resetting to startX leaves the light off the left edge, so the next draw shows none of
        // it.
        translateX = startX;
        postInvalidate();
    }
}
