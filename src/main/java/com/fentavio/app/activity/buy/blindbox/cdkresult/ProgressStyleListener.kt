/*
 * Formats the circular bar's animation text as a whole-number percentage. It also sets the bar's
 * paint color from a ColorGradient between two fixed colors at the current animation time.
 */
package com.fentavio.app.activity.buy.blindbox.cdkresult

import android.graphics.Color
import android.graphics.Paint
import com.fentavio.app.widget.circlebar.CircleBarView
import com.fentavio.app.widget.circlebar.ColorGradient
import java.text.DecimalFormat

class ProgressStyleListener: CircleBarView.AnimationListener {
    override fun howToChangeText(
        interpolatedTime: Float,
        pro: Float,
        interpolatedProgress: Float
    ): String {
        val decimalFormat = DecimalFormat("0")
        // Example: pro 40, interpolatedTime 0.5 and interpolatedProgress 100 give 40 × 0.5 / 100 ×
        // 100 = 20, shown as "20%".
        return decimalFormat.format((pro * interpolatedTime / interpolatedProgress * 100).toDouble()) + "%"
    }

    override fun howTiChangeProgressColor(
        paint: Paint,
        interpolatedTime: Float,
        pro: Float,
        interpolatedProgress: Float
    ) {
        paint.color = ColorGradient(
            Color.YELLOW,
            Color.parseColor("#2BD06B")
        ).interpolate(interpolatedTime)
    }
}
