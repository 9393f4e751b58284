/*
 * Extension helpers on Fragment that build explicit Intents from a reified activity class, read
 * dimension and color resources, and show toasts.
 */
package com.fentavio.app.util

import android.content.Intent
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * func gets the new Intent as its receiver and must return the Intent to start. Calls such as
 * putExtra return the same Intent, so they can be the last expression.
 */
inline fun <reified T: Any> Fragment.startActivity(func: Intent.() -> Intent) {
    this.startActivity(Intent(activity, T::class.java).func())
}

inline fun <reified T: Any> Fragment.startActivityForResult(requestCode: Int, func: Intent.() -> Intent) {
    this.startActivityForResult(Intent(activity, T::class.java).func(), requestCode)
}
inline fun <reified T: Any> Fragment.startActivity() {
    this.startActivity(Intent(activity, T::class.java))
}
/**
 * Returns without starting anything when Util.isFastDoubleClick reports a repeated tap, so a quick
 * second tap opens no extra screen.
 */
inline fun <reified T: Any> Fragment.startActivitySingle() {
    if (Util.isFastDoubleClick()){
        return
    }
    this.startActivity(Intent(activity, T::class.java))
}


fun Fragment.getPxSize(@DimenRes id: Int) = resources.getDimensionPixelSize(id)

fun Fragment.getColorById(@ColorRes id: Int): Int {
    // context!! throws if the fragment has no context.
    return ContextCompat.getColor(context!!, id)
}

/**
 * The Intent starts with no target, so func must set an action or component.
 */
fun Fragment.startExternalActivity(func: Intent.() -> Intent) {
    this.startActivity(Intent().func(), null)
}

/**
 * The host activity finishes after the start call, and the finish is skipped when activity is
 * null.
 */
inline fun <reified T: Any> Fragment.startActivityAndFinish() {
    this.startActivity(Intent(activity, T::class.java))
    activity?.finish()
}

fun Fragment.toast(@StringRes id: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, id, duration).show()
}

/**
 * Get color from resources linked with the fragment
 *
 * @param id Id of resource to get
 * @return the color
 */
fun Fragment.getColor(@ColorRes id: Int)
        = ContextCompat.getColor(context!!, id)
