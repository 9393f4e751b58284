/*
 * Toggles an EditText between masked and visible text on each click and swaps the eye icon to
 * match; the visibility flag sits in a shared Ref.BooleanRef, so the code that created it sees the
 * current state.
 */
package com.fentavio.app.fragment.sell.main

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.fentavio.app.R
import kotlin.jvm.internal.Ref

class PasswordToggleListener(
        private val show: Ref.BooleanRef,
        private val password: EditText,
        private val eye: ImageView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (show.element) {
            password.transformationMethod = PasswordTransformationMethod.getInstance()
            eye.setImageResource(R.mipmap.icon_pwd_gone)
        } else {
            password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            eye.setImageResource(R.mipmap.icon_pwd_show)
        }
        // The flag flips after the branch, so true afterwards means the text is shown and false
        // means it is masked.
        show.element = !show.element
    }
}
