package com.fentavio.app.activity.account.collectlogin

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.fentavio.app.R
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.AccountOrderModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil

/**
 * Screen where the user enters Steam login details for an order and submits them through the
 * presenter.
 */
class CollectLoginActivity : BaseActivity(), CollectLoginView {

    private lateinit var presenter: CollectLoginPresenter

    private var orderId: String? = null
    private var type: String? = null
    private var account: String? = null
    private var password: String? = null
    private var qq: String? = null
    private var tokenOne: String? = null
    private var tokenTwo: String? = null
    private var passwordVisible = false

    private val logUtil: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_login)
        readIntentExtras()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected fun newPresenter(): CollectLoginPresenter {
        return CollectLoginPresenter(this, this)
    }

    private fun initViews() {
        presenter = newPresenter()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { view -> finish() }

        //登录按钮
        findViewById<Button>(R.id.login).let { view ->
            view.setOnClickListener {
                // Fields are trimmed before checking, so input made only of spaces counts as
                // empty.
                account = findViewById<EditText>(R.id.account).text.trim().toString()
                password = findViewById<EditText>(R.id.password).text.trim().toString()
                qq = findViewById<EditText>(R.id.qq).text.trim().toString()
                tokenOne = findViewById<EditText>(R.id.tokenOne).text.trim().toString()
                tokenTwo = findViewById<EditText>(R.id.tokenTwo).text.trim().toString()
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    toastShow("Steam账号密码输入不能为空")
                    return@setOnClickListener
                }
                // Tokens are optional, but a filled one must be exactly 7 characters after
                // trimming.
                if (!TextUtils.isEmpty(tokenOne)) {
                    if (tokenOne?.length != 7) {
                        toastShow("请输入7位临时令牌")
                        return@setOnClickListener
                    }
                }
                if (!TextUtils.isEmpty(tokenTwo)) {
                    if (tokenTwo?.length != 7) {
                        toastShow("请输入7位临时令牌")
                        return@setOnClickListener
                    }
                }
                // Placeholders are filled in only after the length checks, so they are never
                // checked as tokens.
                if (TextUtils.isEmpty(qq))
                    qq = "QQ"
                if (TextUtils.isEmpty(tokenOne))
                    tokenOne = "令牌1"
                if (TextUtils.isEmpty(tokenTwo))
                    tokenTwo = "令牌2"
                // The three segments are always present. For example, an empty QQ with tokenOne
                // "1234567" gives "QQ###1234567###令牌2".
                val extraInfo = "${qq}###${tokenOne}###${tokenTwo}"
                // showLoginResult hides this loading state again.
                showLoading()
                presenter!!.login(account, password, orderId, extraInfo, type)
            }
        }

        //更改密码类型
        findViewById<ImageView>(R.id.showEye).setOnClickListener {
            // passwordVisible starts false, so the first tap shows the password and swaps the
            // icon.
            if (passwordVisible) {
                findViewById<EditText>(R.id.password).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                findViewById<EditText>(R.id.password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_show)
            }
            passwordVisible = !passwordVisible
        }
    }

    private fun readIntentExtras() {
        orderId = intent?.extras?.getString("orderId")
        type = intent?.extras?.getString("type")
        // type falls back to Config.EMPTY when the extra is missing, but orderId may stay null.
        if (type == null)
            type = Config.EMPTY
    }

    companion object Companion;
    override fun showMessage(message: String?) {
        hideLoading()
        toastShow(message)
    }

    override fun showLoginResult(model: BaseModel<AccountOrderModel>?) {
        // Loading is hidden on every result. The screen closes only on success.
        hideLoading()
        if (model!!.isSuccess) {
            toastShow(model.message)
            finish()
        } else
            toastShow(model.message)
    }
}
