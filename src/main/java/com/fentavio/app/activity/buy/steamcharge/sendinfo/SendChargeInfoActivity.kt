/*
 * Collects an account, a password, a `qq` value and two optional tokens for an order and sends
 * them through CommonSendPresenter. The send button checks the three required fields and joins
 * `qq` and the tokens into one "###"-separated content string. It then shows a loading dialog and
 * calls sendCommonInfo with the order id taken from the intent extras. showError and
 * showCommonResult both dismiss the dialog. On code 200 the screen opens BalanceOkActivity with
 * the order id and its own typeNotice, then finishes. An eye icon switches the password field
 * between masked and plain text, and the info label opens a help screen.
 */
package com.fentavio.app.activity.buy.steamcharge.sendinfo

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.balanceresult.BalanceOkActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.entity.CommonBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog3.LoadingDialog

class SendChargeInfoActivity : BaseActivity(), CommonSendView {
    private lateinit var presenter: CommonSendPresenter
    private var loadingDialog: LoadingDialog? = null
    private val log = LogUtil.getInstance()

    private var orderId: String? = null
    private var account: String? = null
    private var password: String? = null
    private var qq: String? = null
    private var token1: String? = null
    private var token2: String? = null
    /**
     * Records which transformation the eye icon applied last; because it starts false, the first
     * tap switches the field to plain text.
     */
    private var showPassword = false

    override fun createPresenter() = buildPresenter()
    protected fun buildPresenter(): CommonSendPresenter {
        return CommonSendPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_charge_info)
        bindClicks()
        initData()
    }

    private fun bindClicks() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        // Send and info both use DebouncedClickListener and put their work in onSafeClick instead
        // of a plain click lambda.
        findViewById<Button>(R.id.send).setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                account = findViewById<EditText>(R.id.account).text.toString().trim()
                password = findViewById<EditText>(R.id.password).text.toString().trim()
                qq = findViewById<EditText>(R.id.qq).text.toString().trim()
                token1 = findViewById<EditText>(R.id.token1).text.toString().trim()
                token2 = findViewById<EditText>(R.id.token2).text.toString().trim()

                // token1 and token2 are left out of this check, so either may be empty.
                if (TextUtils.isEmpty(account)
                    || TextUtils.isEmpty(password)
                    || TextUtils.isEmpty(qq)
                ) {
                    toastShow("Steam账号、密码、QQ必输项")
                    return
                }

                // Empty tokens still keep their separators, so the fields stay in fixed positions.
                // For example, qq "123", token1 "a" and an empty token2 give "123###a###".
                val content = "$qq###$token1###$token2"
                loadingDialog?.show()
                presenter.sendCommonInfo(orderId, account, password, content)
            }
        })

        //查看流程
        findViewById<TextView>(R.id.info).setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // The outer activity is named explicitly because a bare this here would be the
                // anonymous listener object.
                val info = Intent(this@SendChargeInfoActivity, TipInfoNetActivity::class.java)
                    .putExtra("type", "SteamCardSET")
                startActivity(info)
            }
        })

        findViewById<ImageView>(R.id.showEye).setOnClickListener {
            if (showPassword) {
                // Masks the field again when it was showing plain text; the else branch removes
                // masking with HideReturnsTransformationMethod.
                findViewById<EditText>(R.id.password).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                findViewById<EditText>(R.id.password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_show)
            }
            // The flag is flipped after the new transformation and icon are applied, so it always
            // describes what the field now shows.
            showPassword = !showPassword
        }
    }

    private fun initData() {
        presenter = buildPresenter()
        orderId = intent?.extras?.getString("orderId")
        loadingDialog = LoadingDialog.LoadingBuilder(this)
            .setWidth(Util.dip2px(this, 120f))
            .setHeight(Util.dip2px(this, 120f))
            .setTipText("网络加载中,请耐心等待.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
    }

    override fun showError(msg: String) {
        loadingDialog?.dismiss()
        toastShow(msg)
    }

    override fun showCommonResult(model: BaseModel<CommonBean>) {
        loadingDialog?.dismiss()
        // Only code 200 moves on to the result screen; any other code shows the returned message
        // and keeps the entered values.
        if (model.code != 200) {
            toastShow(model.message)
        } else {
            toastShow(model.result.msg)
            val ok = Intent(this, BalanceOkActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("typeNotice", "SteamCardQQ")
            startActivity(ok)
            // Finishing here keeps back navigation from the result screen away from this form.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a dialog still showing on destroy, for example when the activity is destroyed
        // before the presenter has called back.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }
}
