/*
 * Runs a screen that binds a Steam account name and password to an order, then follows the outcome
 * until registration finishes. The login button sends orderId, account and password to
 * LoginPresenter, and the result comes back through the LoginView callbacks. Each callback
 * switches on a result code string. Depending on the code it opens a token or captcha dialog,
 * shows a toast, calls pollBindFirst again, or moves on to pollRegisterStatus. The token and
 * captcha dialogs resend the stored account and password with the extra code, so those fields must
 * still hold the last login values. The info, token, captcha and error dialogs are built on first
 * use and reused, and dismissAllDialogs closes all six dialogs on errors and in onDestroy.
 */
package com.fentavio.app.activity.account.register.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent
import com.airbnb.lottie.LottieAnimationView
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.activity.me.buyer.cdkorder.CDKBuyerOrderActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BindFirstBean
import com.fentavio.app.entity.BindSteamTokenBean
import com.fentavio.app.entity.RegisterAccountBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog

/**
 * Acts as the account field's TextWatcher and the email checkbox's listener, so the email check
 * and its confirmation state live in this class.
 */
class RegisterAreaActivity : BaseActivity(), TextWatcher,CompoundButton.OnCheckedChangeListener,  LoginView {
    /**
     * Assigned in initData and used by every click handler, so a handler must not run before
     * initData.
     */
    private lateinit var presenter: LoginPresenter
    protected fun newPresenter(): LoginPresenter = LoginPresenter(this, this)
    /**
     * Hands the base class a LoginPresenter from newPresenter; the activity's own requests go
     * through the presenter field instead.
     */
    override fun createPresenter(): RxLifecycleBase = newPresenter()

    /**
     * Read from the "orderId" extra and passed unchanged to every presenter request; it stays null
     * if the extra is absent.
     */
    private var orderId:String?=null
    private var registerInfoDialog: LayoutDialog? = null
    private var tokenDialog: LayoutDialog? = null
    private var captchaDialog: LayoutDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var processingDialog:LoadingDialog?=null
    /**
     * Set only by the token dialog's submit after its length check passes.
     */
    private var token : String?= null
    /**
     * Filled from the "name" extra, then replaced by the trimmed field text on each login click;
     * token and captcha submits reuse it.
     */
    private var account : String?= null
    /**
     * Filled from the "pwd" extra and, like account, replaced on each login click and reused by
     * the token and captcha submits.
     */
    private var password:String?=null
    private var glideManager: GlideManager? = null
    private var isEye = false  //是否显示密码
    /**
     * Mirrors the checkbox and is read only when isEmail is true; hiding the checkbox row does not
     * reset it.
     */
    private var isCheckBox = false
    /**
     * Set by afterTextChanged whenever the account text matches StringUtil.isEmail.
     */
    private var isEmail = false
    private var errorDialog: LayoutDialog? = null
    /**
     * Holds the status from the previous showRegisterDialog call, so a change of status can
     * trigger a dismiss and a fresh show.
     */
    private var lastStatus = ""
    // "type" extra handed on to the token tip page
    private var type: String? = ""
    private val logUtil: LogUtil = LogUtil.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_account_login)
        // initData fills the fields before initView attaches the TextWatcher, so a prefilled email
        // does not set isEmail or show the checkbox row until the text is edited.
        initData()
        initView()
    }

    private fun initView() {
        // Shown while a Steam request is pending and dismissed by the result callbacks; it is
        // cancelable, so the back key can close it while a request runs.
        loadingDialog = LoadingDialog.LoadingBuilder(this)
            .setHeight(Util.dip2px(this, 130f))
            .setWidth(Util.dip2px(this, 130f))
            .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
        processingDialog = LoadingDialog.LoadingBuilder(this)
            .setHeight(Util.dip2px(this, 130f))
            .setWidth(Util.dip2px(this, 130f))
            .setTipText("正在处理请稍后")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.login).setOnClickListener {
            // Trimmed values are kept in the fields because the token and captcha submits send
            // them again.
            account = findViewById<EditText>(R.id.account).text.toString().trim()
            password = findViewById<EditText>(R.id.password).text.toString().trim()
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
                // An email address as the account name needs the checkbox confirmed before
                // anything is sent; other names skip this check.
                if (isEmail) {
                    if (!isCheckBox) {
                        toastShow("请先确认是否使用邮箱登录")
                        return@setOnClickListener
                    }
                }
                // The double-click check comes after validation, so an empty field or a missing
                // confirmation still gets its toast.
                if (Util.isFastDoubleClick()) return@setOnClickListener
                loadingDialog?.show()
                presenter.bindFirstAccount(orderId, account, password)
            }else {
                toastShow("输入不能为空")
            }
        }
        // With isEye false, a tap switches the field to plain text and the open-eye icon; the next
        // tap restores masking. The flag flips after the change.
        findViewById<ImageView>(R.id.showEye).setOnClickListener {
            if (isEye){
                findViewById<EditText>(R.id.password).transformationMethod = PasswordTransformationMethod.getInstance()

                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_gone)
            }else {
                findViewById<EditText>(R.id.password).transformationMethod = HideReturnsTransformationMethod.getInstance()

                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_show)
            }
            isEye = !isEye
        }
        findViewById<EditText>(R.id.account).addTextChangedListener(this)
        // Safe call, so a layout without the checkbox simply leaves isCheckBox false.
        findViewById<CheckBox>(R.id.checkbox)?.setOnCheckedChangeListener(this)
    }

    private fun initData() {
        presenter = newPresenter()
        // The same four extras are read here; name and pwd prefill the inputs, and type is only
        // handed on to TipinfoActivity.
        orderId = intent?.extras?.getString("orderId")
        account = intent?.extras?.getString("name")
        password = intent?.extras?.getString("pwd")
        type = intent?.extras?.getString("type")
        findViewById<EditText>(R.id.account).setText(account)
        findViewById<EditText>(R.id.password).setText(password)
        glideManager = GlideManager(this)
    }

    /**
     * Closes every dialog first so no spinner stays over the toast; no retry follows.
     */
    override fun showError(errorStr: String) {
        dismissAllDialogs()
        toastShow(errorStr)
    }
    /**
     * A message with either order-completed phrase goes on to register-status polling instead of
     * closing. Any other message, including null, is toasted and the screen finishes one second
     * later.
     */
    override fun showFailure(msg: String?) {
        dismissAllDialogs()
        if (msg != null && (msg.contains("订单处理完毕") || msg.contains("订单处理成功"))) {
            presenter.pollRegisterStatus(orderId)
        } else {
            toastShow(msg)
            android.os.Handler().postDelayed({
                finish()
            }, 1000)
        }
    }
    /**
     * Handles the first bind result in layers: isSuccess false, then a code other than 200, then
     * the string code in result. On codes "300" to "303" the loading dialog is dismissed first.
     * Under "300", the three known Steam error texts become a localized toast. For example, code
     * "202" with a capUrl stores the URL and opens the captcha dialog, and its submit calls
     * bindSteamGuard. Code "000" keeps the loading dialog up and asks pollBindFirst again.
     */
    override fun showBindFirst(bean: BaseModel<BindFirstBean>) {
        if (bean.isSuccess){
            val resultDTO = bean.result
            if (bean.code != 200){
                toastShow(bean.message)
                loadingDialog?.dismiss()
            }else{
                if (resultDTO.code.equals("300")){
                    loadingDialog?.dismiss()
                    if (bean.result.msg.contains("The account name or password that you have entered is incorrect")){
                        toastShow("Steam账号密码输入错误")
                    }else if (bean.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")){
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                    }else if (bean.result.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")){
                        toastShow("Steam账号密码输入错误")
                    }else {
                        if (bean.result.msg != null){
                            toastShow(bean.result.msg)
                        }else {
                            toastShow(bean.message+",请前往买家中心重新登录")
                            android.os.Handler().postDelayed({
                                startActivity(Intent(this, CDKBuyerOrderActivity::class.java))
                                finish()
                            }, 2000)
                        }
                    }
                }else if (resultDTO.code.equals("200")){
                    loadingDialog?.dismiss()
                    toastShow(bean.result.msg)
                    presenter.pollRegisterStatus(orderId)
                }else if (resultDTO.code.equals("201")){
                    loadingDialog?.dismiss()
                    toastShow(bean.result.msg)
                    showTokenDialog()
                    captchaDialog?.dismiss()
                }else if (resultDTO.code.equals("202")){
                    loadingDialog?.dismiss()
                    toastShow(bean.result.msg)
                    captchaUrl = resultDTO.capUrl
                    showCaptchaDialog()
                    tokenDialog?.dismiss()
                }else if (resultDTO.code.equals("203")){
                    loadingDialog?.dismiss()
                    toastShow(bean.result.msg)
                }else if (resultDTO.code.equals("303")){
                    loadingDialog?.dismiss()
                    toastShow(bean.result.msg)
                }else if (resultDTO.code.equals("000")){
                    presenter.pollBindFirst(orderId)
                }
            }
        }else {
            loadingDialog?.dismiss()
            // An order or payment still being confirmed gets a "wait on this page" toast rather
            // than the raw message.
            if (bean.message.contains("订单确认中,请稍后再试") || bean.message.contains("支付确认中,请稍后再试")) {
                toastShow("支付完成,订单正在确认中,请在当前页面等待,稍后再试")
            } else {
                toastShow(bean.message)
            }
        }
    }

    /**
     * Mirrors showBindFirst for the result of a token submit. Under "300", an unrecognised message
     * adds a retry suffix and closes the screen after two seconds. There is no "303" branch, and a
     * failed call shows its message with no special case.
     */
    override fun showBindSteamToken(bean: BaseModel<BindSteamTokenBean>) {
        if (bean.isSuccess){
            val resultDTO = bean.result
            if (bean.code != 200){
                toastShow(bean.message)
                loadingDialog?.dismiss()
            }else{
                if (resultDTO.code.equals("300")){
                    if (bean.result.msg.contains("The account name or password that you have entered is incorrect")){
                        toastShow("Steam账号密码输入错误")
                    }else if (bean.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")){
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                    }else if (bean.result.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")){
                        toastShow("Steam账号密码输入错误")
                    }else {
                        toastShow(bean.message+",请稍后重试")
                        android.os.Handler().postDelayed({
                            finish()
                        }, 2000)
                    }
                    loadingDialog?.dismiss()
                }else if (resultDTO.code.equals("200")){
                    toastShow(resultDTO.msg)
                    loadingDialog?.dismiss()
                    presenter.pollRegisterStatus(orderId)
                }else if (resultDTO.code.equals("201")){
                    loadingDialog?.dismiss()
                    toastShow(resultDTO.msg)
                    showTokenDialog()
                    captchaDialog?.dismiss()
                }else if (resultDTO.code.equals("202")){
                    loadingDialog?.dismiss()
                    toastShow(resultDTO.msg)
                    captchaUrl = resultDTO.capUrl
                    showCaptchaDialog()
                    tokenDialog?.dismiss()
                }else if (resultDTO.code.equals("203")){
                    loadingDialog?.dismiss()
                    toastShow(resultDTO.msg)
                }else if (resultDTO.code.equals("000")){
                    presenter.pollBindFirst(orderId)
                }
            }
        }else {
            loadingDialog?.dismiss()
            toastShow(bean.message)
        }
    }

    /**
     * Same branching as showBindSteamToken, applied to the result of a captcha submit. So a new
     * "201" or "202" can chain the user from one dialog into the other.
     */
    override fun showBindSteamGuard(bean: BaseModel<BindSteamTokenBean>) {
        if (bean.isSuccess){
            if (bean.code != 200){
                toastShow(bean.message)
                loadingDialog?.dismiss()
            }else{
                val resultDTO = bean.result
                if (resultDTO.code.equals("300")){
                    if (bean.result.msg.contains("The account name or password that you have entered is incorrect")){
                        toastShow("Steam账号密码输入错误")
                    }else if (bean.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")){
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                    }else if (bean.result.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")){
                        toastShow("Steam账号密码输入错误")
                    }else {
                        toastShow(bean.message+",请稍后重试")
                        android.os.Handler().postDelayed({
                            finish()
                        }, 2000)
                    }
                    loadingDialog?.dismiss()
                }else if (resultDTO.code.equals("200")){
                    loadingDialog?.dismiss()
                    toastShow(resultDTO.msg)
                    presenter.pollRegisterStatus(orderId)
                }else if (resultDTO.code.equals("201")){
                    loadingDialog?.dismiss()
                    toastShow(resultDTO.msg)
                    showTokenDialog()
                    captchaDialog?.dismiss()
                }else if (resultDTO.code.equals("202")){
                    loadingDialog?.dismiss()
                    toastShow(resultDTO.msg)
                    captchaUrl = resultDTO.capUrl
                    showCaptchaDialog()
                    tokenDialog?.dismiss()
                }else if (resultDTO.code.equals("203")){
                    loadingDialog?.dismiss()
                    toastShow(resultDTO.msg)
                }else if (resultDTO.code.equals("000")){
                    presenter.pollBindFirst(orderId)
                }
            }
        }else {
            loadingDialog?.dismiss()
            toastShow(bean.message)
        }
    }

    /**
     * Reports the outcome of a bind poll in two passes. First the three known Steam error texts
     * are mapped to localized toasts for any code, and any other message is shown unless the code
     * is "000". Then the when block picks the follow-up dialog or request. For example, "300" with
     * the incorrect-password text shows the localized toast and then the login-failed dialog.
     */
    override fun showPollBindFirst(bean: BaseModel<BindFirstBean>) {
        if (bean.isSuccess){
            if (bean.code != 200){
                loadingDialog?.dismiss()
                toastShow(bean.message)
            }else {
                val resultDTO = bean.result
                if (bean.result.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")){
                    toastShow("Steam账号密码输入错误")
                }else if (bean.result.msg.contains("The account name or password that you have entered is incorrect")){
                    toastShow("Steam账号密码输入错误")
                } else if (bean.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                }else {
                    if (!resultDTO.code.equals("000")) {
                        toastShow(bean.result.msg)
                    }
                }
                // "000" does nothing here and leaves the loading dialog up; "306" is handled like
                // "200".
                when (resultDTO.code) {
                    "000" -> {

                    }
                    "300" -> {
                        showLoginFailedDialog()
                        loadingDialog?.dismiss()
                    }
                    "200" , "306" -> {
                        loadingDialog?.dismiss()
                        presenter.pollRegisterStatus(orderId)
                    }
                    "201" -> {
                        loadingDialog?.dismiss()
                        captchaDialog?.dismiss()
                        showTokenDialog()
                    }
                    "202" -> {
                        loadingDialog?.dismiss()
                        tokenDialog?.dismiss()
                        captchaUrl = bean.result.capUrl
                        showCaptchaDialog()
                    }
                    "303" -> {
                        loadingDialog?.dismiss()
                    }
                    "203" -> {
                        loadingDialog?.dismiss()
                    }
                }

            }
        }else {
            loadingDialog?.dismiss()
            toastShow(bean.message)
        }
    }

    /**
     * Shows one reusable dialog in three states: "1" success icon, "2" failure icon plus msg, "3"
     * the Lottie processing animation. Repeated "3" results from polling update the dialog in
     * place.
     */
    private fun showRegisterDialog(status: String, msg: String) {
        if (registerInfoDialog == null) {
            registerInfoDialog =
                LayoutDialog(this, R.style.customDialog, R.layout.dialog_steam_register_info_area)
        }
        // When the status changes, the dialog is dismissed so that the show below opens it again;
        // the same status keeps it on screen.
        if (lastStatus != status) {
            registerInfoDialog!!.dismiss()
        }
        hideLoading()
        registerInfoDialog!!.setCanceledOnTouchOutside(false)
        if (!registerInfoDialog!!.isShowing) registerInfoDialog!!.show()
        lastStatus = status
        val img_register_error = registerInfoDialog!!.findViewById<ImageView>(R.id.img_register_error)
        val img_register_ok = registerInfoDialog!!.findViewById<ImageView>(R.id.img_register_ok)
        val tv_content = registerInfoDialog!!.findViewById<TextView>(R.id.content)
        val title = registerInfoDialog!!.findViewById<TextView>(R.id.tv_title)
        val animation_view = registerInfoDialog!!.findViewById<LottieAnimationView>(R.id.animation_view)
        // Content text is hidden by default and only state "2" shows it, so a state left from
        // earlier never shows stale text.
        tv_content.visibility = View.GONE
        if ("1" == status) {
            animation_view.visibility = View.GONE
            img_register_error.visibility = View.GONE
            img_register_ok.visibility = View.VISIBLE
            title.text = "账号注册成功"
        } else if ("2" == status) {
            title.text = "账号注册失败"
            animation_view.visibility = View.GONE
            img_register_ok.visibility = View.GONE
            img_register_error.visibility = View.VISIBLE
            tv_content.text = msg
            tv_content.visibility = View.VISIBLE
        } else if ("3" == status) {
            title.text = "正在处理请稍后"
            img_register_error.visibility = View.GONE
            img_register_ok.visibility = View.GONE
            animation_view.visibility = View.VISIBLE
        }
    }

    /**
     * Maps the register poll's txStatus to a dialog state. "30" shows failure with rsv1 as the
     * reason, and "20" shows success; both close the screen two seconds later. "05" shows the
     * processing state and keeps the screen open. Any other status, or a failed call, changes
     * nothing. For example, txStatus "30" with rsv1 set to a reason leads to
     * showRegisterDialog("2", reason).
     */
    override fun showPollRegisterStatus(bean: BaseModel<RegisterAccountBean.ResultDTO.ContentDTO>) {
        if (bean.isSuccess) {
            val resultDTO = bean.result
            var msg = ""
            when (resultDTO.txStatus) {
                "30" -> {
                    msg = bean.result.rsv1
                    showRegisterDialog("2", msg)
                    android.os.Handler().postDelayed({
                        finish()
                    }, 2000)
                }
                "20" -> {
                    showRegisterDialog("1", msg)
                    android.os.Handler().postDelayed({
                        finish()
                    }, 2000)
                }
                "05" -> {
                    showRegisterDialog("3", msg)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Set by every "202" branch just before showCaptchaDialog, which loads the image from it.
     */
    private var captchaUrl: String? = null
    private var captcha: String? = null
    /**
     * Reuses one dialog, but each call clears the input, loads the image from captchaUrl and sets
     * the click listeners again. This lets a second "202" show a new captcha in the same dialog.
     */
    private fun showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = LayoutDialog(
                this, R.style.customDialog,
                R.layout.dialog_steamcharge_login_pic
            )
        }
        captchaDialog?.setCanceledOnTouchOutside(false)
        captchaDialog?.show()
        val bt_submit = captchaDialog!!.findViewById<Button>(R.id.btn_captcha_submit)
        val img_cancel = captchaDialog!!.findViewById<ImageView>(R.id.cancel)
        val et_steam_login_captcha = captchaDialog!!.findViewById<EditText>(R.id.et_steam_login_captcha)
        val img_captcha = captchaDialog!!.findViewById<ImageView>(R.id.img_captcha)
        et_steam_login_captcha.setText(null)
        glideManager?.loadUrlImageOptionNoCache(captchaUrl, img_captcha, R.color.text_gray)
        bt_submit.setOnClickListener {
            try {
                captcha = et_steam_login_captcha.text.toString().trim()
                if (TextUtils.isEmpty(captcha)) {
                    toastShow("Steam图片验证码输入不为空")
                    return@setOnClickListener
                }
                captchaDialog?.dismiss()
                loadingDialog?.show()
                // Sends the captcha together with the account and password stored at the last
                // login click.
                presenter.bindSteamGuard(orderId, account, password, captcha)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        img_cancel.setOnClickListener { captchaDialog?.dismiss() }
    }

    //弹窗
    private fun showTokenDialog() {
        // Built on first use and reused; the input is cleared and the listeners are set again on
        // every show.
        if (tokenDialog == null) {
            tokenDialog = LayoutDialog(
                this, R.style.customDialog,
                R.layout.dialog_steamcharge_login_token_register
            )
        }
        tokenDialog?.setCanceledOnTouchOutside(false)
        tokenDialog?.show()
        val bt_submit = tokenDialog!!.findViewById<Button>(R.id.btn_token_submit)
        val img_cancel = tokenDialog!!.findViewById<ImageView>(R.id.cancel)
        val et_steam_token = tokenDialog!!.findViewById<EditText>(R.id.et_steam_token)
        val layout_dialog_token = tokenDialog!!.findViewById<LinearLayout>(R.id.layout_dialog_token)
        et_steam_token.setText(null)
        bt_submit.setOnClickListener {
            try {
                token = et_steam_token.text.toString().trim()
                if (TextUtils.isEmpty(token)) {
                    toastShow("Steam令牌输入不为空")
                    return@setOnClickListener
                }
                // Only 5 or 7 characters pass. For example, "AB12C" is sent, while "123456" gets
                // the length toast and the dialog stays open.
                if (token?.length != 5 && token?.length != 7){
                    toastShow("Steam令牌输入5位或者7位")
                    return@setOnClickListener
                }
                if (Util.isFastDoubleClick()) return@setOnClickListener
                tokenDialog?.dismiss()
                loadingDialog?.show()
                // The captcha field is not sent here; only the token goes with the stored account
                // and password.
                presenter.bindSteamToken(orderId, account, password, token)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Tapping the hint area opens TipinfoActivity with the type extra received at start.
        layout_dialog_token.setOnClickListener { startActivity(Intent(this, TipinfoActivity::class.java).putExtra("type", type)) }
        img_cancel.setOnClickListener { tokenDialog?.dismiss() }
    }

    /**
     * Closes every dialog when the activity is destroyed, so none is left attached to a window
     * that no longer exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissAllDialogs()
    }

    /**
     * Each dialog is checked for null and for isShowing, so a call with nothing open does nothing.
     */
    private fun dismissAllDialogs() {
        if (registerInfoDialog != null) {
            if (registerInfoDialog!!.isShowing) {
                registerInfoDialog!!.dismiss()
            }
        }
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
        if (tokenDialog != null) {
            if (tokenDialog!!.isShowing) {
                tokenDialog!!.dismiss()
            }
        }
        if (captchaDialog != null) {
            if (captchaDialog!!.isShowing) {
                captchaDialog!!.dismiss()
            }
        }
        if (processingDialog != null) {
            if (processingDialog!!.isShowing) {
                processingDialog!!.dismiss()
            }
        }
        if (errorDialog != null) {
            if (errorDialog!!.isShowing) {
                errorDialog!!.dismiss()
            }
        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)  = Unit

    /**
     * Runs on every edit of the account field. An email address shows the confirmation row, and
     * any other text hides it with INVISIBLE, which keeps the row's space in the layout.
     */
    override fun afterTextChanged(s: Editable?) {
        val account = s.toString()
        if (StringUtil.isEmail(account)){
            findViewById<LinearLayout>(R.id.layoutCheckBox).visibility = View.VISIBLE
            isEmail = true
        }else {
            findViewById<LinearLayout>(R.id.layoutCheckBox).visibility = View.INVISIBLE
            isEmail = false
        }
    }

    /**
     * Only the checkbox id is matched, and only its state is stored; other buttons are ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            com.sfyc.ctpv.R.id.checkbox -> {
                isCheckBox = isChecked
            }
        }
    }
    //登录失败弹窗
    private fun showLoginFailedDialog() {
        // Shown by showPollBindFirst for code "300", with a fixed title and text telling the user
        // to log in again from the buyer center after 30 minutes.
        if (errorDialog == null) {
            errorDialog = LayoutDialog(
                this, R.style.customDialog,
                R.layout.dialog_error_confirm_info
            )
        }
        errorDialog?.setCanceledOnTouchOutside(false)
        errorDialog?.show()
        val btn_ok = errorDialog!!.findViewById<Button>(R.id.ok)
        val tv_content = errorDialog!!.findViewById<TextView>(R.id.content)
        val title = errorDialog!!.findViewById<TextView>(R.id.title)
        title.text = "登录失败"
        tv_content.text = "steam登录失败\n请确认自己的账密正确\n30分钟后在买家中心重新登录"
        btn_ok.setOnClickListener { errorDialog?.dismiss() }
    }

    companion object

}
