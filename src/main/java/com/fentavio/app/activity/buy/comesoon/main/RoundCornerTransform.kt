/*
 * Glide bitmap transformation that clips an image to a rectangle with a separate radius for each
 * corner. The constructor converts the four dp radii to pixels once; transform then paints the
 * source through a shader inside a rounded-rect path on a pooled bitmap of the source's own size.
 * equals, hashCode and the disk cache key together let Glide tell transformations with different
 * radii apart when caching results.
 */
package com.fentavio.app.activity.buy.comesoon.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class RoundCornerTransform(
    context: Context,
    topLeft: Float,
    topRight: Float,
    bottomRight: Float,
    bottomLeft: Float
) : BitmapTransformation() {

    /**
     * Built from the raw dp arguments in top-left, top-right, bottom-left, bottom-right order; it
     * feeds both hashCode and the disk cache key, while equals compares the pixel radii.
     */
    private val cacheKey = "com.example.kotlindiary.RoundCorner$topLeft$topRight$bottomLeft$bottomRight"

    private val topLeftRadius = dpToPx(context, topLeft).toFloat()
    private val topRightRadius = dpToPx(context, topRight).toFloat()
    private val bottomLeftRadius = dpToPx(context, bottomLeft).toFloat()
    private val bottomRightRadius = dpToPx(context, bottomRight).toFloat()

    /**
     * Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px, and at density 2
     * gives 10.5, truncated to 10.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        return (dp * displayMetrics.density + 0.5f).toInt()
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The output keeps the source dimensions; outWidth and outHeight are not used.
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        // A CLAMP shader draws the source pixels at their own positions, so the path acts as a
        // clip mask and the areas outside the rounded corners are not painted.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Path expects an x and y radius pair per corner, clockwise from top-left, so each corner
        // here gets equal x and y radii.
        val radii = floatArrayOf(topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius)
        val path = Path()
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)
        return bitmap
    }

    override fun equals(other: Any?)
            = other is RoundCornerTransform
            && topLeftRadius == other.topLeftRadius
            && topRightRadius == other.topRightRadius
            && bottomLeftRadius == other.bottomLeftRadius
            && bottomRightRadius == other.bottomRightRadius

    override fun hashCode()
            = cacheKey.hashCode() + topLeftRadius.hashCode() + topRightRadius.hashCode() +
            bottomLeftRadius.hashCode() + bottomRightRadius.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(keyBytes)
    }

    /**
     * Initialised during construction like the other properties, so it is ready before Glide calls
     * updateDiskCacheKey.
     */
    private val keyBytes = cacheKey.toByteArray(Key.CHARSET)
}
