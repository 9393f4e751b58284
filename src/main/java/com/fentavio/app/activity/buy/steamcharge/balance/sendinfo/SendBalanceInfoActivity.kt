/*
 * Collects two trimmed text fields for the order whose orderId arrives in the intent extras,
 * checks them and hands them to SendBalanceInfoPresenter.grandEdit. onCreate wires the click
 * listeners, then initData builds the presenter, reads orderId and prepares a cancelable loading
 * dialog. A tap on R.id.login validates the input, shows the dialog and starts the request. The
 * presenter answers through sendSuccess or getError, and both dismiss the dialog. Only a response
 * with code 200 opens BalanceOkActivity and closes this screen.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.sendinfo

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
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.SendBalanceModel
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.loadingdialog.LoadingDialog

class SendBalanceInfoActivity : BaseActivity(), View.OnClickListener, SendBalanceInfoView {
    private val logUtil = LogUtil.getInstance()
    private var loadingDialog:LoadingDialog? =null
    /**
     * Null when the extra is missing; it is then passed on to grandEdit and BalanceOkActivity as
     * null.
     */
    private var orderId:String? =null
    /**
     * Set in initData; onCreate runs both setup steps before any click can be handled, so onClick
     * always sees it initialized.
     */
    private lateinit var presenter:SendBalanceInfoPresenter
    private var glideManager:GlideManager? =null
    private var account_str:String? =null
    private var password_str:String? =null

    private fun initListeners() {
        findViewById<Button>(R.id.login).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    private fun initData() {
        presenter=buildPresenter()
        glideManager= GlideManager(this)
        orderId=intent?.extras?.getString("orderId")
        loadingDialog= LoadingDialog.LoadingDialogBuilder(this)
                .setWidth(Util.dip2px(this, 120f))
                .setHeight(Util.dip2px(this, 120f))
                .setMessage("网络加载中,请耐心等待.")
                .setRadius(10)
                .setCancelable(true)
                .build()
    }


    /**
     * Each call makes a new presenter, so the object returned by createPresenter is not the one
     * stored in presenter.
     */
    protected fun buildPresenter(): SendBalanceInfoPresenter {
        return SendBalanceInfoPresenter(this,this)
    }

    override fun createPresenter(): BasePresenter {
        return buildPresenter()
    }

    override fun sendSuccess(baseModel: BaseModel<SendBalanceModel>) {
        loadingDialog?.dismiss()
        // Any code other than 200, for example 500, keeps the user here and shows the server
        // message; 200 shows result.msg and moves on.
        if (baseModel.code != 200) {
            toastShow(baseModel.message)
        } else {
            toastShow(baseModel.result.msg)
            startActivity(Intent(this, BalanceOkActivity::class.java)
                    .putExtra("orderId",orderId)
                    .putExtra("typeNotice","MARKETQQ"))
            finish()
        }
    }

    override fun getError(msg: String) {
        loadingDialog?.dismiss()
       toastShow(msg)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.login -> {

                account_str = findViewById<EditText>(R.id.account).text.toString().trim()
                password_str = findViewById<EditText>(R.id.password).text.toString().trim()
                if (TextUtils.isEmpty(account_str) || TextUtils.isEmpty(password_str)) {
                    toastShow("输入内容不为空")
                    return
                }

                // password_str must also pass StringUtil.isInteger; otherwise a toast appears and
                // no request is made.
                if (!StringUtil.isInteger(password_str)) {
                    toastShow("输入QQ号码必须为数字")
                    return
                }
                // The dialog appears only after validation passes. sendSuccess and getError both
                // dismiss it.
                loadingDialog?.show()
                // The arguments go in the order account, orderId, password.
                presenter.grandEdit(account_str, orderId, password_str)
            }

            R.id.imgBack -> finish()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_balance_info)
        initListeners()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing a still-showing dialog here keeps it from outliving the destroyed activity's
        // window.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }
}
