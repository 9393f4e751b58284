/*
 * Runs the Steam login step for one CDK order, identified by the "detailId" intent extra. The user
 * either picks a saved account from a list or types an account and password. The presenter makes
 * every network call and answers through the CdkLoginView callbacks, which read a result code to
 * decide what to do next: open the token dialog, open the captcha dialog, start polling, show an
 * error, or move to the result screen. The account and password fields are stored when a login
 * starts and reused by the later token, captcha and poll requests, so a first bind must come
 * before those follow-ups. The single loadingDialog is shown before each request and dismissed by
 * whichever callback handles the reply.
 */
package com.fentavio.app.activity.buy.cdkpack.cdklogin

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkpack.cdkresult.CdkPackResultActivity
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.cdk.CdkAliveSteamAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BindFirstBean
import com.fentavio.app.entity.BindSteamTokenBean
import com.fentavio.app.entity.TipInfoNetModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.base.BaseModelList
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.density.DensityUtil
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog

import kotlinx.android.synthetic.main.activity_cdk_alive_login.*

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own listener in four roles: TextWatcher for the account field,
 * OnCheckedChangeListener for the email checkbox, OnItemChildClickListener for the list rows, and
 * CdkLoginView for the presenter's replies.
 */
class CdkPackLoginActivity : BaseActivity(),
    TextWatcher,
    CompoundButton.OnCheckedChangeListener,
    OnItemChildClickListener,
    CdkLoginView {

    /**
     * Set in initData, which onCreate runs before initView, so every listener attached in initView
     * can use it.
     */
    private lateinit var presenter: CdkLoginPresenter
    /**
     * Order id read from the intent extras. It is sent with every bind and poll request and passed
     * as "orderId" to the result screen. When it is empty, initView closes the screen after 2
     * seconds.
     */
    private var detailId: String? = null
    private var hintDialog: LayoutDialog? = null
    private var tokenDialog: LayoutDialog? = null
    private var captchaDialog: LayoutDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var orderLoadingDialog: LoadingDialog? = null
    /**
     * Holds the text from the token dialog and is only sent when it is 5 or 7 characters long.
     */
    private var steamToken: String? = null
    /**
     * Set by the login button from the text field, by showAliveSteams to the first row's account,
     * or by choosing a row. The token, captcha and poll requests all reuse it.
     */
    private var steamAccount: String? = null
    /**
     * Only the login button assigns this, so after a direct login from the list, later token or
     * captcha requests send whatever value it last held (null if nothing was typed).
     */
    private var steamPassword: String? = null
    /**
     * Captcha image address taken from a "202" result and loaded when the captcha dialog opens.
     */
    private var capUrl: String? = null
    private var captchaCode: String? = null
    private var glideManager: GlideManager? = null
    private var passwordVisible = false
    /**
     * Both flags gate the login button: when emailValid is true, login is refused until
     * agreeEmailLogin is true.
     */
    private var agreeEmailLogin = false
    private var emailValid = false
    private var errorDialog: LayoutDialog? = null
    private var area: String? = null
    /**
     * Mirrors checkboxRemember and is only sent by the login button; the direct-login button
     * always sends false.
     */
    private var rememberLogin = true
    private val logger = LogUtil.getInstance()
    /**
     * Sent to loadAliveSteams to choose which saved accounts come back.
     */
    private val orderType = "cdk"

    private var selectedIndex = 0
    /**
     * Replaced by the server's list in showAliveSteams. Delete and choose both index into it by
     * adapter position, so its order must match what the adapter shows.
     */
    private var steamAccountList: MutableList<CdkAliveSteamListBean>? = null
    private var steamAdapter: CdkAliveSteamAdapter? = null

    override fun createPresenter(): CdkLoginPresenter {
        return CdkLoginPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_alive_login)
        // initData must run first, because the last step of initView reads presenter, area and
        // detailId.
        initData()
        initView()
    }

    private fun initData() {
        presenter = createPresenter()
        // 获取intent传递过来的数据
        detailId = intent?.extras?.getString("detailId")
        // Always set to a fixed value here, so in practice the empty check in initView can only
        // fail on detailId.
        area = Constant.AREA_CHINA
        glideManager = GlideManager(this)
    }

    private fun initView() {
        // Shared by all requests in this screen. It is cancelable, so the user can close it while
        // a request is still running.
        loadingDialog = LoadingDialog.LoadingBuilder(this)
            .setHeight(Util.dip2px(this, 130f))
            .setWidth(Util.dip2px(this, 130f))
            .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
            
        orderLoadingDialog = LoadingDialog.LoadingBuilder(this)
            .setHeight(Util.dip2px(this, 130f))
            .setWidth(Util.dip2px(this, 130f))
            .setTipText("订单创建确认中,请耐心等待,稍后登录")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()

        // 返回按钮
        imgBack.setOnClickListener {
            finish()
        }

        // 选择其它登录账号
        chooseOther.setOnClickListener {
            // Switches to the manual-entry panel. steamAccount keeps the chosen row's value until
            // the login button overwrites it.
            linOne.visibility = View.VISIBLE
            linTwo.visibility = View.GONE
            info.visibility = View.VISIBLE
            tvTitle.text = "登录账号"
        }

        // 登录按钮
        login.setOnClickListener {
            // The fields are read before the double-click check, so the stored values update even
            // when the click itself is ignored.
            steamAccount = account.text.toString().trim()
            steamPassword = password.text.toString().trim()
            if (Util.isFastDoubleClick()) return@setOnClickListener
            
            if (TextUtils.isEmpty(steamAccount) || TextUtils.isEmpty(steamPassword)) {
                toastShow("输入不能为空")
                return@setOnClickListener
            }
            
            // An email-shaped account needs the confirmation checkbox ticked; afterTextChanged
            // decides which accounts count as emails.
            if (emailValid && !agreeEmailLogin) {
                toastShow("请先确认是否使用邮箱登录")
                return@setOnClickListener
            }
            
            loadingDialog?.show()
            // The reply arrives in onBindFirstResult.
            presenter.bindFirstSteam(detailId, steamAccount, steamPassword, rememberLogin)
        }

        // 密码显示/隐藏
        showEye.setOnClickListener {
            // Switches between the masked and plain transformation. The flag flips after the
            // change, so it always describes the state now on screen.
            if (passwordVisible) {
                password.transformationMethod = PasswordTransformationMethod.getInstance()
                showEye.setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                showEye.setImageResource(R.mipmap.icon_pwd_show)
            }
            passwordVisible = !passwordVisible
        }

        // 登录说明
        info.setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java)
                .putExtra("type", "LOGINACC")
            startActivity(intent)
        }

        // 直接登录
        loginOk.setOnClickListener {
            // Logs in with the selected saved account, an empty password and remember set to
            // false. Nothing happens when no account has been selected.
            if (!TextUtils.isEmpty(steamAccount)) {
                loadingDialog?.show()
                presenter.bindFirstSteam(detailId, steamAccount, Config.EMPTY, false)
            }
        }

        // 账号输入框监听
        account.addTextChangedListener(this)
        
        // 邮箱登录确认勾选
        checkbox?.setOnCheckedChangeListener(this)
        
        // 记住密码勾选
        checkboxRemember.setOnCheckedChangeListener { _, isChecked ->
            rememberLogin = isChecked
        }

        // 初始化列表
        steamAccountList = ArrayList()
        recyclerView.layoutManager = LinearLayoutManager(BaseApplication.getInstance()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        steamAdapter = CdkAliveSteamAdapter(BaseApplication.getInstance())
        recyclerView.adapter = steamAdapter
        // Registers both child views so taps on them reach onItemChildClick with the row position.
        steamAdapter?.addChildClickViewIds(R.id.item_del, R.id.chooseSteam)
        steamAdapter?.setOnItemChildClickListener(this)

        // 加载数据
        loadingDialog?.show()
        logger.i("地区：$area detailId:$detailId")
        
        // Without an order id nothing can be loaded, so the screen shows a toast and closes after
        // 2 seconds. Otherwise the list and the tip text are requested in parallel.
        if (TextUtils.isEmpty(area) || TextUtils.isEmpty(detailId)) {
            toastShow("获取订单状态失败，请退出页面重新尝试")
            Handler(Looper.getMainLooper()).postDelayed({ finish() }, 2000)
        } else {
            selectedIndex = 0
            // The loading dialog shown just above is dismissed by showAliveSteams when this reply
            // comes back.
            presenter.loadAliveSteams(orderType, area)
            presenter.loadTipInfo("BCDLZHSHUOMING")
        }
    }

    // 视图层实现
    override fun showAliveSteams(model: BaseModelList<CdkAliveSteamListBean>) {
        // Shows the account list when the server returns at least one saved account. On an empty
        // list or a failed reply it falls back to the manual-entry panel.
        loadingDialog?.dismiss()
        
        if (model.isSuccess && model.result != null) {
            val content = model.result.content as MutableList<CdkAliveSteamListBean>
            steamAccountList = content
            
            if (content.size > 0) {
                linTwo.visibility = View.VISIBLE
                linOne.visibility = View.GONE
                tvTitle.text = "选择登录账号"
                info.visibility = View.GONE
                
                val params = recyclerView.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Up to 3 rows take their natural height. From 4 rows on, the height is fixed at
                // three rows of 80dp, for example 240dp for 5 accounts, and the rest scroll.
                if (content.size < 4) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    params.height = DensityUtil.dip2px(this, 80f) * 3
                }
                recyclerView.layoutParams = params
                
                // Selects only the first row and sets steamAccount to match, so pressing loginOk
                // right away targets that account.
                for (i in content.indices) {
                    content[i].choose = (i == 0)
                }
                steamAccount = content[0].steamAccount
                steamAdapter?.setNewInstance(content)
            } else {
                linOne.visibility = View.VISIBLE
                linTwo.visibility = View.GONE
                tvTitle.text = "登录账号"
                info.visibility = View.VISIBLE
            }
        } else {
            linOne.visibility = View.VISIBLE
            linTwo.visibility = View.GONE
            tvTitle.text = "登录账号"
            info.visibility = View.VISIBLE
        }
    }

    /**
     * Puts the same HTML text into both tip views. Below API 24 neither view is changed.
     */
    override fun showTipInfo(model: BaseModel<TipInfoNetModel>) {
        if (model.isSuccess && model.result != null) {
            val context = model.result.context
            // 设置登录说明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tipContent.text = Html.fromHtml(context, Html.FROM_HTML_MODE_LEGACY)
                loginTipContent.text = Html.fromHtml(context, Html.FROM_HTML_MODE_LEGACY)
            }
        }
    }

    /**
     * Looks up the saved account's id at this position and asks the presenter to delete it. The
     * position is passed along so onDeleteResult can remove the same row.
     */
    override fun onItemDeleted(position: Int) {
        if (steamAccountList!!.isNotEmpty() && position >= 0) {
            showLoading()
            val id = steamAccountList!![position].id
            presenter.deleteSteam(id, position)
        }
    }

    override fun onDeleteResult(model: BaseModel<Any>, position: Int) {
        hideLoading()
        
        if (model.isSuccess) {
            toastShow("删除成功!")
            // Removes the row from the backing list first, then tells the adapter which position
            // went away. When the last row is gone, the screen switches back to manual entry.
            steamAccountList?.remove(steamAccountList!![position])
            steamAdapter!!.notifyItemRemoved(position)
            
            if (steamAccountList!!.size == 0) {
                linOne.visibility = View.VISIBLE
                linTwo.visibility = View.GONE
                tvTitle.text = "登录账号"
                info.visibility = View.VISIBLE
            }
        } else {
            toastShow(model.message)
        }
    }

    override fun onSessionExpired() {
        snackBarShow(layout, "服务器正在维护中,请稍后2~5分钟再试", Config.EMPTY, null)
    }

    /**
     * Closes every dialog and shows the message, but leaves the screen open.
     */
    override fun showError(message: String?) {
        dismissAllDialogs()
        toastShow(message)
    }

    /**
     * Same as showError, but the screen also closes 1 second later.
     */
    override fun showFailure(message: String?) {
        dismissAllDialogs()
        toastShow(message)
        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 1000)
    }

    /**
     * Checks the reply in two levels. A failed reply or an outer code other than 200 only shows
     * the message. After that, the string result.code picks the next step: "200" opens the result
     * screen, "201" asks for a token, "202" asks for a captcha, "203" and "303" only show a toast,
     * "300" is a login error, and "000" starts a poll. Any other code changes nothing, so the
     * loading dialog stays up.
     */
    override fun onBindFirstResult(baseModel: BaseModel<BindFirstBean>?) {
        if (baseModel!!.isSuccess) {
            val result = baseModel.result
            
            if (baseModel.code != 200) {
                toastShow(baseModel.message)
                loadingDialog?.dismiss()
            } else {
                when {
                    result?.code == "300" -> {
                        loadingDialog?.dismiss()
                        when {
                            // Known English login-failure texts get a localized toast, and any
                            // other non-null message is shown as it is. Only a null message adds
                            // the extra text and closes the screen after 2 seconds.
                            result.msg?.contains("The account name or password that you have entered is incorrect") == true -> 
                                toastShow("Steam账号密码输入错误")
                            result.msg?.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.") == true -> 
                                toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                            result.msg?.contains("Incorrect account name or password.  Remember that your email address may not match your account name.") == true -> 
                                toastShow("Steam账号密码输入错误")
                            result.msg != null -> toastShow(result.msg)
                            else -> {
                                toastShow(baseModel.message + ",请前往订单重新登录")
                                Handler().postDelayed({ finish() }, 2000)
                            }
                        }
                    }
                    result?.code == "200" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                        jumpToResult()
                    }
                    result?.code == "201" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                        showTokenDialog()
                        captchaDialog?.dismiss()
                    }
                    result?.code == "202" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                        capUrl = result.capUrl
                        showCaptchaDialog()
                        tokenDialog?.dismiss()
                    }
                    result?.code == "203" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                    }
                    result?.code == "303" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                    }
                    // The loading dialog is left showing here, because the poll reply arrives in
                    // onPollResult, which dismisses it.
                    result?.code == "000" -> presenter.pollBindStatus(detailId, steamAccount)
                }
            }
        } else {
            loadingDialog?.dismiss()
            val message = baseModel.message
            // The two order-confirming messages are replaced by a single "please wait on this
            // page" notice. Every other failure message is shown unchanged.
            if (message.contains("订单确认中,请稍后再试") || message.contains("支付确认中,请稍后再试")) {
                toastShow("支付完成,订单正在确认中,请在当前页面等待,稍后再试")
            } else {
                toastShow(baseModel.message)
            }
        }
    }

    /**
     * Handles the reply to a token submission with the same code mapping as onBindFirstResult,
     * with three differences. "201" shows the existing token dialog again without clearing it.
     * Under "300", any message not in the known list closes the screen. There is no "303" case.
     */
    override fun onTokenBound(baseModel: BaseModel<BindSteamTokenBean>?) {
        if (baseModel!!.isSuccess) {
            val result = baseModel.result
            
            if (baseModel.code != 200) {
                toastShow(baseModel.message)
                loadingDialog?.dismiss()
            } else {
                when {
                    result?.code == "300" -> {
                        when {
                            result.msg.contains("The account name or password that you have entered is incorrect") -> 
                                toastShow("Steam账号密码输入错误")
                            result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.") -> 
                                toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                            result.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.") -> 
                                toastShow("Steam账号密码输入错误")
                            else -> {
                                // Unlike onBindFirstResult, every unmatched message here shows the
                                // outer message and then closes the screen after 2 seconds.
                                toastShow(baseModel.message + ",请前往买家中心重新登录")
                                Handler().postDelayed({ finish() }, 2000)
                            }
                        }
                        loadingDialog?.dismiss()
                    }
                    result?.code == "200" -> {
                        toastShow(result.msg)
                        loadingDialog?.dismiss()
                        jumpToResult()
                    }
                    result?.code == "201" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                        // Calling show() directly keeps the previous input and listeners, whereas
                        // showTokenDialog would clear the field.
                        tokenDialog?.show()
                        captchaDialog?.dismiss()
                    }
                    result?.code == "202" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                        capUrl = result.capUrl
                        showCaptchaDialog()
                        tokenDialog?.dismiss()
                    }
                    result?.code == "203" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                    }
                    result?.code == "000" -> presenter.pollBindStatus(detailId, steamAccount)
                }
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(baseModel.message)
        }
    }

    /**
     * Handles the reply to a captcha submission. It uses the same code mapping as onTokenBound,
     * except that "201" goes through showTokenDialog, which clears the token field.
     */
    override fun onTokenUnbound(baseModel: BaseModel<BindSteamTokenBean>?) {
        if (baseModel!!.isSuccess) {
            if (baseModel.code != 200) {
                toastShow(baseModel.message)
                loadingDialog?.dismiss()
            } else {
                val result = baseModel.result
                
                when {
                    result?.code == "300" -> {
                        when {
                            result.msg.contains("The account name or password that you have entered is incorrect") -> 
                                toastShow("Steam账号密码输入错误")
                            result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.") -> 
                                toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                            result.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.") -> 
                                toastShow("Steam账号密码输入错误")
                            else -> {
                                toastShow(baseModel.message + ",请前往订单重新登录")
                                Handler().postDelayed({ finish() }, 2000)
                            }
                        }
                        loadingDialog?.dismiss()
                    }
                    result?.code == "200" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                        jumpToResult()
                    }
                    result?.code == "201" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                        showTokenDialog()
                        captchaDialog?.dismiss()
                    }
                    result?.code == "202" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                        capUrl = result.capUrl
                        showCaptchaDialog()
                        tokenDialog?.dismiss()
                    }
                    result?.code == "203" -> {
                        loadingDialog?.dismiss()
                        toastShow(result.msg)
                    }
                    result?.code == "000" -> presenter.pollBindStatus(detailId, steamAccount)
                }
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(baseModel.message)
        }
    }

    /**
     * Works in two passes. The first pass picks one toast: known Steam error texts become
     * localized messages, and any other code except "000" shows its own message. The second pass
     * acts on the code: "200" and "306" open the result screen, "201" opens the token dialog,
     * "202" opens the captcha dialog, and "300" opens the error dialog. For "000" neither pass
     * does anything, so the loading dialog stays up and no new poll starts from here.
     */
    override fun onPollResult(baseModel: BaseModel<BindFirstBean>?) {
        if (baseModel!!.isSuccess) {
            if (baseModel.code != 200) {
                loadingDialog?.dismiss()
                toastShow(baseModel.message)
            } else {
                val result = baseModel.result
                when {
                    result.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.") ->
                        toastShow("Steam账号密码输入错误")
                    result.msg.contains("The account name or password that you have entered is incorrect") ->
                        toastShow("Steam账号密码输入错误")
                    result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.") ->
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                    // Because this check comes last, a "000" result only shows a toast when its
                    // message matches one of the known error texts above.
                    result.code != "000" ->
                        toastShow(result.msg)
                }

                when (result?.code) {
                    "200", "306" -> {
                        loadingDialog?.dismiss()
                        jumpToResult()
                    }
                    "201" -> {
                        loadingDialog?.dismiss()
                        captchaDialog?.dismiss()
                        showTokenDialog()
                    }
                    "202" -> {
                        loadingDialog?.dismiss()
                        tokenDialog?.dismiss()
                        capUrl = result.capUrl
                        showCaptchaDialog()
                    }
                    "203" -> loadingDialog?.dismiss()
                    "300" -> {
                        showLoginErrorDialog()
                        loadingDialog?.dismiss()
                    }
                    "303" -> loadingDialog?.dismiss()
                }
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(baseModel.message)
        }
    }

    private fun jumpToResult() {
        // The order id goes out under the key "orderId". Other screens subscribed to EventBus are
        // told the login succeeded, and finish() keeps the back button from returning to this
        // screen.
        val intent = Intent(this, CdkPackResultActivity::class.java)
            .putExtra("orderId", detailId)
            .putExtra("area", area)
        startActivity(intent)
        EventBus.getDefault().post(MessageEvent("CDK_PACK_LOGIN_SUCCESS"))
        finish()
    }

    private fun showTokenDialog() {
        // Built once and reused. Its listeners are set again on every call and replace the old
        // ones, and the input is cleared each time the dialog opens.
        if (tokenDialog == null) {
            tokenDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_token_cdk_pack)
        }

        tokenDialog?.setCanceledOnTouchOutside(false)
        tokenDialog?.show()
        
        val btn = tokenDialog?.findViewById<View>(R.id.loginok) as Button
        val cancel = tokenDialog?.findViewById<View>(R.id.cancel) as ImageView
        val token = tokenDialog?.findViewById<View>(R.id.code) as EditText
        val tip = tokenDialog?.findViewById<View>(R.id.tip) as LinearLayout
        val tipIcon = tokenDialog!!.findViewById<SimpleDraweeView>(R.id.tipIcon)
        tipIcon.setImageURI(Constant.FENTAVIO_LOGIN_TIP_URL)
        token.setText(null)

        btn.setOnClickListener {
            try {
                steamToken = token.text.toString().trim()
                when {
                    TextUtils.isEmpty(steamToken) -> toastShow("Steam令牌输入不为空")
                    // Only 5 or 7 characters are accepted; for example "AB12C" passes and "AB12"
                    // is rejected.
                    steamToken?.length != 5 && steamToken?.length != 7 -> toastShow("Steam令牌输入5位或者7位")
                    else -> {
                        // The double-click check comes after validation, so an invalid press still
                        // shows its toast.
                        if (Util.isFastDoubleClick()) return@setOnClickListener
                        loadingDialog?.show()
                        // Sends the stored account and password together with the token; the reply
                        // arrives in onTokenBound.
                        presenter.bindSteamToken(detailId, steamAccount, steamPassword, steamToken)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        tip.setOnClickListener {
            val intent = Intent(this, TipinfoActivity::class.java)
                .putExtra("type", "STEAM_TOKEN")
            startActivity(intent)
        }

        cancel.setOnClickListener {
            tokenDialog?.dismiss()
        }
        
        tipIcon.setOnClickListener {
            startActivity(Intent(BaseApplication.getInstance(), ImageDetailActivity::class.java)
                .putExtra("images", Constant.FENTAVIO_LOGIN_TIP_URL))
        }
    }

    private fun showCaptchaDialog() {
        // Built once and reused like the token dialog. The image is loaded again from capUrl each
        // time, so the captcha from the latest "202" reply is the one shown.
        if (captchaDialog == null) {
            captchaDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_pic_cdk_pack)
        }
        
        captchaDialog?.setCanceledOnTouchOutside(false)
        captchaDialog?.show()
        
        val btn = captchaDialog?.findViewById<View>(R.id.gogame) as Button
        val cancel = captchaDialog?.findViewById<View>(R.id.cancel) as ImageView
        val captcha = captchaDialog?.findViewById<View>(R.id.pic) as EditText
        val iv = captchaDialog?.findViewById<View>(R.id.iv) as ImageView
        
        captcha.setText(null)
        glideManager?.loadUrlImageOptionNoCache(capUrl, iv, R.color.text_gray)

        btn.setOnClickListener {
            try {
                captchaCode = captcha.text.toString().trim()
                if (TextUtils.isEmpty(captchaCode)) {
                    toastShow("Steam图片验证码输入不为空")
                    return@setOnClickListener
                }
                loadingDialog?.show()
                // Sends the captcha with the stored account and password; the reply arrives in
                // onTokenUnbound.
                presenter.unbindSteamToken(detailId, steamAccount, steamPassword, captchaCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        cancel.setOnClickListener {
            captchaDialog?.dismiss()
        }
    }

    private fun dismissAllDialogs() {
        // Each dialog is dismissed only if it exists and is showing. Both the error paths and
        // onDestroy use this, so no dialog window outlives the activity.
        hintDialog?.also { if (it.isShowing) it.dismiss() }
        loadingDialog?.also { if (it.isShowing) it.dismiss() }
        tokenDialog?.also { if (it.isShowing) it.dismiss() }
        captchaDialog?.also { if (it.isShowing) it.dismiss() }
        orderLoadingDialog?.also { if (it.isShowing) it.dismiss() }
        errorDialog?.also { if (it.isShowing) it.dismiss() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Shows the email confirmation row only while the text looks like an email address.
        // INVISIBLE keeps the row's space, so the views below do not move.
        if (StringUtil.isEmail(s.toString())) {
            layoutCheckBox.visibility = View.VISIBLE
            emailValid = true
        } else {
            layoutCheckBox.visibility = View.INVISIBLE
            emailValid = false
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            // Only a button with this id updates the consent flag; any other button is ignored.
            com.sfyc.ctpv.R.id.checkbox -> agreeEmailLogin = isChecked
        }
    }

    private fun showLoginErrorDialog() {
        // Built once and reused, with a fixed title and message. Its button only closes the dialog
        // and leaves the screen open.
        if (errorDialog == null) {
            errorDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_error_confirm_info)
        }
        
        errorDialog?.setCanceledOnTouchOutside(false)
        errorDialog?.show()
        
        val btn = errorDialog?.findViewById<View>(R.id.ok) as Button
        val content = errorDialog?.findViewById<View>(R.id.content) as TextView
        (errorDialog?.findViewById<View>(R.id.title) as TextView).text = "登录失败"
        content.text = "steam登录失败\n请确认自己的账密正确\n30分钟后在买家中心重新登录"

        btn.setOnClickListener {
            errorDialog?.dismiss()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The delete view hands the position to the presenter's confirm dialog. The choose view
        // marks only that row as chosen, refreshes the whole list and points steamAccount at that
        // row's account for loginOk.
        if (steamAccountList!!.isNotEmpty() && position >= 0) {
            if (view.id == R.id.item_del) {
                presenter.showDeleteDialog(this, position)
            } else if (view.id == R.id.chooseSteam) {
                for (i in 0 until steamAccountList!!.size) {
                    steamAccountList!![i].choose = (position == i)
                }
                steamAdapter?.notifyDataSetChanged()
                steamAccount = steamAccountList!![position].steamAccount
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any open dialog so none remains attached to a destroyed activity.
        dismissAllDialogs()
    }
}
