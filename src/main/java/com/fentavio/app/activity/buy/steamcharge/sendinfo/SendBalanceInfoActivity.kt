/*
 * Collects an account and a numeric password for an order and submits them through
 * SendInfoPresenter. The order id comes from the launching intent's extras under "orderId". A
 * click on the login button checks both fields, shows a loading dialog and calls sendBalanceInfo.
 * The presenter answers through showError or showSendResult, and both dismiss the dialog. A code
 * of 200 opens BalanceOkActivity with the same order id and typeNotice "MARKETQQ" and closes this
 * screen; any other code only shows the returned message.
 */
package com.fentavio.app.activity.buy.steamcharge.sendinfo

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.balanceresult.BalanceOkActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.entity.SendBalanceModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog3.LoadingDialog

class SendBalanceInfoActivity : BaseActivity(), View.OnClickListener, SendInfoView {
    private lateinit var presenter: SendInfoPresenter
    private lateinit var glideManager: GlideManager
    private var loadingDialog: LoadingDialog? = null
    private val log = LogUtil.getInstance()

    /**
     * Stays null if the activity was started without the "orderId" extra, and is then passed on to
     * the presenter and the result screen as null.
     */
    private var orderId: String? = null
    private var account: String? = null
    private var password: String? = null

    override fun createPresenter() = buildPresenter()
    protected fun buildPresenter(): SendInfoPresenter {
        return SendInfoPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_balance_info)
        bindClicks()
        initData()
    }

    private fun bindClicks() {
        findViewById<Button>(R.id.login).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    private fun initData() {
        presenter = buildPresenter()
        glideManager = GlideManager(this)
        orderId = intent?.extras?.getString("orderId")
        // Cancelable, so the user can close the spinner with back while a request is still
        // pending.
        loadingDialog = LoadingDialog.LoadingBuilder(this)
            .setWidth(Util.dip2px(this, 120f))
            .setHeight(Util.dip2px(this, 120f))
            .setTipText("网络加载中,请耐心等待.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imgBack -> {
                finish()
            }
            R.id.login -> {
                // Both inputs are trimmed, so input made only of spaces counts as empty in the
                // check below.
                account = findViewById<EditText>(R.id.account).text.toString().trim()
                password = findViewById<EditText>(R.id.password).text.toString().trim()

                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    toastShow("输入内容不为空")
                    return
                }
                // Only a password that passes StringUtil.isInteger reaches the presenter.
                if (!StringUtil.isInteger(password)) {
                    toastShow("输入QQ号码必须为数字")
                    return
                }
                // The dialog opens before the request, and each presenter callback is responsible
                // for dismissing it.
                loadingDialog?.show()
                presenter.sendBalanceInfo(account, orderId, password)
            }
        }
    }

    override fun showError(msg: String) {
        loadingDialog?.dismiss()
        toastShow(msg)
    }

    override fun showSendResult(model: BaseModel<SendBalanceModel>) {
        loadingDialog?.dismiss()
        // Only code 200 counts as success; any other code leaves the user on the form with the
        // returned message.
        if (model.code != 200) {
            toastShow(model.message)
        } else {
            toastShow(model.result.msg)
            val ok = Intent(this, BalanceOkActivity::class.java)
                .putExtra("orderId", orderId)
                .putExtra("typeNotice", "MARKETQQ")
            startActivity(ok)
            // Finishing here means back from the result screen does not return to the filled-in
            // form.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed on destroy so a dialog still open when the activity goes away is not left
        // attached to it.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }
}
