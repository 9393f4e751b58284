/*
 * Handles the token submit click. It reads the entered Steam token, trims it and stores it on the
 * fragment, rejects an empty token or any length other than 5 or 7 with a toast, and ignores rapid
 * repeat taps. For a known area it then hides the token button, shows the progress bar, and posts
 * a runnable that shows the loading dialog one second later. It also calls that area's presenter
 * bind method with the stored account, password and token. Any exception is printed and swallowed.
 */
package com.fentavio.app.fragment.sell.main

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.fentavio.app.util.Config
import com.fentavio.app.util.Util

class TokenLoginClickListener constructor(
        val fragment: SellNewFragment,
        private val tokenEd: EditText
) : View.OnClickListener {

    override fun onClick(v: View?) {
        try {
            fragment.steamToken = tokenEd.text.toString()
            // Trimming comes before both checks, so " 12345 " passes as 12345 and an entry of only
            // spaces counts as empty.
            fragment.steamToken = fragment.steamToken!!.trim()

            if (TextUtils.isEmpty(fragment.steamToken)) {
                fragment.toastShow("Steam令牌输入不为空")
                return
            }

            if (fragment.steamToken?.length != 5 && fragment.steamToken?.length != 7) {
                fragment.toastShow("Steam令牌输入5位或者7位")
                return
            }
            if (Util.isFastDoubleClick()) { //防止快速点击
                return
            }
            // The China branch does nothing when dialogLoad is null, while the other branches go
            // ahead regardless. An area that matches none of the four constants falls through with
            // no toast and no request.
            if (fragment.area == Config.CHINA_AREA) {
                if (fragment.dialogLoad != null) {
                    fragment.tokenButton?.visibility = View.GONE
                    fragment.progressBar?.visibility = View.VISIBLE
                    Handler().postDelayed(ShowLoadingRunnableChina(this), 1000L)
                    fragment.presenter.bindTokenLogin(fragment.steamAccount, fragment.steamPassword, fragment.steamToken)
                }
            } else if (fragment.area == Config.ARS_AREA) {
                Handler().postDelayed(ShowLoadingRunnableArs(this), 1000L)
                fragment.tokenButton?.visibility = View.GONE
                fragment.progressBar?.visibility = View.VISIBLE
                fragment.presenter.bindTokenLoginArs(fragment.steamAccount, fragment.steamPassword, fragment.steamToken)
            } else if (fragment.area == Config.RU_AREA) {
                Handler().postDelayed(ShowLoadingRunnableRu(this), 1000L)
                fragment.tokenButton?.visibility = View.GONE
                fragment.progressBar?.visibility = View.VISIBLE
                fragment.presenter.bindTokenLoginRu(fragment.steamAccount, fragment.steamPassword, fragment.steamToken)
            } else if (fragment.area == Config.TL_AREA) {
                Handler().postDelayed(ShowLoadingRunnableTl(this), 1000L)
                fragment.tokenButton?.visibility = View.GONE
                fragment.progressBar?.visibility = View.VISIBLE
                fragment.presenter.bindTokenLoginTL(fragment.steamAccount, fragment.steamPassword, fragment.steamToken)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
