/*
 * Shows one of several help screens, chosen by the string extra "type". Each branch inflates its
 * own layout and fills it with some of the following: a QQ group number from Config, a highlighted
 * instruction, remote tip images or a float-view toggle. After the chosen branch, initView creates
 * the presenter and wires the back button, so every layout used here needs an R.id.imgBack view.
 * The only state kept across calls is lastClickTime, which throttles the toggle.
 */
package com.fentavio.app.activity.common.tipinfo

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.button.CustomToggleView
import com.fentavio.app.widget.magnet.FloatingViewManager

class TipinfoActivity : BaseActivity(), CdkSellListView {

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    private lateinit var presenter: CdkSellListPresenter
    protected fun newPresenter(): CdkSellListPresenter {
        return CdkSellListPresenter(this, this)
    }

    private val logUtil = LogUtil.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent, bundle or extra yields null. Null matches no branch and falls through
        // to the final else layout.
        val type = intent?.extras?.getString("type")
        if (type == "STEAM_TOKEN") {
            setContentView(R.layout.activity_tip_steam_token)
            val qqTv = findViewById<TextView>(R.id.qq)
            // The QQ number from Config is substituted into the R.string.qun format string before
            // being shown.
            qqTv.text = String.format(resources.getString(R.string.qun), Config.getQQ())
        } else if (type == "PY_ANSWER") {
            setContentView(R.layout.activity_tip_py_answer)
            val qqTv = findViewById<TextView>(R.id.qqNo)
            qqTv.text = "${Config.getQQ()} " + "(节假日、周末、下班时间入群，会有延迟,耐心等待)"

            val onOffView = findViewById<CustomToggleView>(R.id.onOffView)
            // Checking the toggle turns the float-view setting on and dismisses any view
            // FloatingViewManager is showing. Unchecking only turns the setting off.
            onOffView.setCheckBoxCall(object : CustomToggleView.OnCheckBoxListener {
                override fun onCheckedChanged(isChecked: Boolean) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // ignore toggles within 800 ms of the previous one
                    if (currentTimeMillis - lastClickTime > 800) {
                        // lastClickTime moves only when a toggle is accepted. With toggles at
                        // 1000, 1500 and 1900 ms, the one at 1500 is rejected after 500 ms. The
                        // one at 1900 is accepted, since 900 ms have passed since 1000.
                        lastClickTime = currentTimeMillis
                        if (isChecked) {
                            Config.setFloatView(true)
                            FloatingViewManager.getInstance().dismiss()
                        } else Config.setFloatView(false)
                    } else toastShow("请不要短时间连续点击")
                }
            })
            val tipBgOne = findViewById<SimpleDraweeView>(R.id.tipBgOne)
            tipBgOne.setImageURI(Constant.STEAM_BLIND_LOGIN_TIP_URL)
        } else if (type == "PY_CDK_LOGIN_ANSWER") {
            setContentView(R.layout.activity_tip_py_cdk_login_answer)
            val qqTv = findViewById<TextView>(R.id.qqNo)
            qqTv.text = "QQ群： ${Config.getQQ()} " + "(节假日、周末、下班期间入群，会有延迟,耐心等待)"

            val builder = SpannableStringBuilder()
            builder.append("请开启UU加速器，可以多次点击登录按钮重新尝试。(新手Steam玩家，若不清楚手机加速器，可以在各应用商店搜索下载 'UU加速器' 或者入官方群咨询 )")
            // Colours the characters from index 21 up to, but not including, index 76 of the text
            // appended above. The indexes are fixed, so rewording the sentence changes which
            // characters turn blue. SPAN_EXCLUSIVE_INCLUSIVE extends the colour to text inserted
            // at the range's end but not at its start.
            builder.setSpan(
                    ForegroundColorSpan(
                            ContextCompat.getColor(
                                    BaseApplication.getInstance(),
                                    R.color.text_blue
                            )
                    ),
                    21,
                    76,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            val xlStartTitle = findViewById<TextView>(R.id.py_cdk_login_info)
            // The ?. skips the assignment when the inflated layout has no py_cdk_login_info view.
            xlStartTitle?.text = builder


            val tipBgTwo = findViewById<SimpleDraweeView>(R.id.tipBgTwo)
            tipBgTwo.setImageURI(Constant.STEAM_BLIND_LOGIN_TIP_URL)
        } else if (type == "PY_ANSWER") {
            setContentView(R.layout.activity_tip_steam_token)
        } else if (type == "PY_PENDING_BALANCE") {
            setContentView(R.layout.activity_tip_py_pendingbalance)
            findViewById<SimpleDraweeView>(R.id.imgContent).setImageURI(Constant.FENTAVIO_PY_PENDING_BALANCE_URL)
            // Tapping the image opens ImageDetailActivity with the same URL under the "images"
            // extra. overridePendingTransition(0, 0) removes the switch animation.
            findViewById<SimpleDraweeView>(R.id.imgContent).setOnClickListener {
                startActivity(Intent(this, ImageDetailActivity::class.java).putExtra("images", Constant.FENTAVIO_PY_PENDING_BALANCE_URL))
                overridePendingTransition(0, 0)
            }
        } else {
            // Any other or missing type reuses the pending-balance layout without loading its
            // image or click handler.
            setContentView(R.layout.activity_tip_py_pendingbalance)
        }
        initView()
    }

    private fun initView() {
        // The lateinit presenter is assigned only here, after setContentView in onCreate, so
        // reading it before this point throws.
        presenter = newPresenter()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
    }


    /**
     * Time in milliseconds of the last accepted toggle. It stays 0 until the first toggle, so the
     * first toggle is never throttled.
     */
    private var lastClickTime: Long = 0
}
