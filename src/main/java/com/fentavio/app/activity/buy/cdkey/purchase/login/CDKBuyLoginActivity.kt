/*
 * Runs a login step tied to an order: the user enters Steam account credentials, answers any
 * follow-up challenges, and the screen moves to a result page once the server reports completion.
 * The login button sends orderId, account, password and area through the presenter. Each presenter
 * callback checks the outer model status, then model.code, then the inner bean code. Depending on
 * that code it shows a toast, opens the token dialog, opens the image-code dialog, asks the
 * presenter to poll, or starts CDKBuyResultActivity and finishes. The account and password
 * captured on the login tap are reused by every later request. loadingDialog is shown before each
 * request and dismissed on most response branches; the polling branch leaves it up.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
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

import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.purchase.cdkresult.CDKBuyResultActivity
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.buyer.cdkbuy.CDKBuyActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BindFirstBean
import com.fentavio.app.entity.BindSteamTokenBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog

/**
 * Acts as the BindView for BindPresenter, and also listens to the account field's text and the
 * checkbox itself, so those events arrive in afterTextChanged and onCheckedChanged below.
 */
class CDKBuyLoginActivity : BaseActivity(), BindView, TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned in initViews from newPresenter; createPresenter returns a further new instance,
     * while every request in this class goes through the one stored here.
     */
    private lateinit var presenter: BindPresenter
    /**
     * Read from the launching intent and may be null if the extra is absent; it is passed
     * unchanged to every presenter call and forwarded to CDKBuyResultActivity.
     */
    private var orderId: String? = null
    private var infoDialog: LayoutDialog? = null
    private var tokenDialog: LayoutDialog? = null
    private var picDialog: LayoutDialog? = null
    private var loadingDialog: LoadingDialog? = null

    private var steamToken: String? = null
    /**
     * Set, trimmed, on each login tap; bindSteamToken and submitSteamToken send these same values,
     * so the dialogs rely on a prior login tap having filled them.
     */
    private var account: String? = null
    private var password: String? = null
    /**
     * Overwritten from bean.capUrl on every 202 response before showPicDialog runs, because that
     * dialog loads its image from this field.
     */
    private var capUrl: String? = null
    private var imageCode: String? = null
    private var glideManager: GlideManager? = null
    /**
     * Starts false to match the field's masked state; the eye button flips it after swapping the
     * transformation.
     */
    private var showPassword: Boolean = false
    /**
     * Changed only by onCheckedChanged; login is blocked while emailLogin is true and this is
     * false.
     */
    private var checkboxChecked = false
    /**
     * Recomputed after every edit of the account field by afterTextChanged.
     */
    private var emailLogin = false
    private var errorDialog: LayoutDialog? = null
    /**
     * Area string from the intent extras, sent with every request and forwarded to the result
     * screen.
     */
    private var area: String? = null
    private var logUtil: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): BindPresenter {
        return BindPresenter(this, this)
    }

    /**
     * setContentView must come before initViews, whose findViewById calls need the inflated
     * layout; readIntentExtras also creates glideManager, which showPicDialog uses later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_login)
        readIntentExtras()
        initViews()
    }

    private fun initViews() {
        presenter = newPresenter()
        // A 130 dp square progress dialog that the user can cancel, so a pending request can lose
        // its indicator before the response arrives.
        loadingDialog = LoadingDialog.LoadingBuilder(this)
            .setHeight(Util.dip2px(this, 130f))
            .setWidth(Util.dip2px(this, 130f))
            .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()

        this.findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        this.findViewById<Button>(R.id.login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimming means input made only of spaces counts as empty and is rejected by the
                // check below.
                account = findViewById<EditText>(R.id.account).text.toString().trim()
                password = findViewById<EditText>(R.id.password).text.toString().trim()
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    toastShow("输入不能为空")
                    return
                }
                // When the account text looks like an email address, the confirmation checkbox
                // must be ticked before anything is sent.
                if (emailLogin && !checkboxChecked) {
                    toastShow("请先确认是否使用邮箱登录")
                    return
                } else {
                    // If Util.isFastDoubleClick reports a rapid repeat tap, the handler returns
                    // before the loading dialog or a second request.
                    if (Util.isFastDoubleClick()) return
                    loadingDialog?.show()
                    presenter.bindFirst(orderId, account, password, area)
                }
            }
        })

        this.findViewById<ImageView>(R.id.showEye).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If the password is currently visible, it is masked again with the closed-eye
                // icon; otherwise it is revealed. The flag is flipped afterwards so the next tap
                // reverses this.
                if (showPassword) {
                    this@CDKBuyLoginActivity.findViewById<EditText>(R.id.password)
                        .setTransformationMethod(PasswordTransformationMethod.getInstance())
                    this@CDKBuyLoginActivity.findViewById<ImageView>(R.id.showEye)
                        .setImageResource(R.mipmap.icon_pwd_gone)
                } else {
                    this@CDKBuyLoginActivity.findViewById<EditText>(R.id.password)
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    this@CDKBuyLoginActivity.findViewById<ImageView>(R.id.showEye)
                        .setImageResource(R.mipmap.icon_pwd_show)
                }
                showPassword = !showPassword
            }
        })

        this.findViewById<TextView>(R.id.info).setOnClickListener {
            val intent = Intent(this@CDKBuyLoginActivity, TipInfoNetActivity::class.java)
            intent.putExtra("type", "wantbuyer")
            startActivity(intent)
        }

        this.findViewById<EditText>(R.id.account).addTextChangedListener(this)

        // If the layout has no checkbox, findViewById returns null, no listener is set, and
        // checkboxChecked stays false.
        findViewById<CheckBox>(R.id.checkbox)?.also {
            it.setOnCheckedChangeListener(this)
        }
    }

    private fun readIntentExtras() {
        // getString returns null for a missing key, so a launch without these extras sends null
        // order and area values.
        this.orderId = this.intent?.extras?.getString("orderId")
        this.area = this.intent?.extras?.getString("area")
        this.glideManager = GlideManager(this)
    }

    override fun showMessage(tip: String?) {
        toastShow(tip)
    }

    /**
     * Handles the first login response. model!! throws if the presenter delivers null. A failed
     * model shows its message. A successful model with a code other than 200 shows the message and
     * stops loading. Otherwise the action depends on bean.code: "300" maps known Steam error texts
     * to fixed toasts, "200" finishes to the result page, "201" and "202" open a challenge dialog,
     * and "000" starts polling. Any other bean code does nothing and leaves loading up.
     */
    override fun onBindFirst(model: BaseModel<BindFirstBean>?) {
        if (model!!.isSuccess) {
            val bean = model.result
            if (model.code != 200) {
                toastShow(model.message)
                loadingDialog?.dismiss()
            } else {
                if ("300" == bean.code) {
                    loadingDialog?.dismiss()
                    // Steam error texts are matched by substring; two differently worded
                    // wrong-password messages lead to the same fixed toast.
                    if (bean.msg?.contains("The account name or password that you have entered is incorrect") == true) {
                        toastShow("Steam账号密码输入错误")
                    } else {
                        if (bean.msg?.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.") == true) {
                            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                        } else {
                            if (bean.msg?.contains("Incorrect account name or password.  Remember that your email address may not match your account name.") == true) {
                                toastShow("Steam账号密码输入错误")
                            } else {
                                // A 300 response with a message only toasts it. With no message,
                                // the model message is toasted and, 2000 ms later, the buyer page
                                // opens and this screen finishes.
                                if (bean.msg != null) {
                                    toastShow(bean.msg)
                                } else {
                                    toastShow("${model.message},请前往买家中心重新登录")
                                    val handler = Handler()
                                    handler.postDelayed(Runnable {
                                        val intent = Intent(this, CDKBuyActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }, 2000)
                                }
                            }
                        }
                    }
                } else if ("200" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                    // finish() after starting the result screen means Back does not return to this
                    // login form.
                    val intent = Intent(this, CDKBuyResultActivity::class.java)
                    intent.putExtra("orderId", orderId)
                    intent.putExtra("area", area)
                    startActivity(intent)
                    finish()
                } else if ("201" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                    // Opens the token challenge and closes the image-code dialog, so only one
                    // challenge dialog is visible.
                    showTokenDialog()
                    picDialog?.dismiss()
                } else if ("202" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                    // capUrl is stored before showPicDialog because that method reads it to load
                    // the challenge image.
                    capUrl = bean.capUrl
                    showPicDialog()
                    tokenDialog?.dismiss()
                } else if ("203" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                } else if ("303" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                } else if ("000" == bean.code) {
                    // loadingDialog stays visible here; the next step arrives in onPollSuccess.
                    presenter.pollLoginStatus(orderId, account, area)
                }
            }
        } else {
            loadingDialog?.dismiss()
            // Two specific server messages, matched by substring, are replaced with one fixed
            // toast; any other failure message is shown as is.
            if (model.message.contains("订单确认中,请稍后再试") || model.message.contains("支付确认中,请稍后再试")) {
                toastShow("支付完成,订单正在确认中,请在当前页面等待,稍后再试")
            } else {
                toastShow(model.message)
            }
        }
    }

    /**
     * Handles the reply to a submitted Steam token. It has the same layers as onBindFirst, with
     * these differences. On "300" the loading dialog is always dismissed after the toast. On "200"
     * the toast comes after finish(). On "201" the existing token dialog is re-shown without
     * clearing its input or rebinding its buttons. There is no "303" branch.
     */
    override fun onBindSteamToken(model: BaseModel<BindSteamTokenBean>?) {
        if (model!!.isSuccess) {
            val bean = model.result
            if (model.code != 200) {
                toastShow(model.message)
                loadingDialog?.dismiss()
            } else {
                if ("300" == bean.code) {
                    if (bean.msg.contains("The account name or password that you have entered is incorrect")) {
                        toastShow("Steam账号密码输入错误")
                    } else {
                        if (bean.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                        } else {
                            if (bean.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                                toastShow("Steam账号密码输入错误")
                            } else {
                                // Any 300 message other than the three matched texts sends the
                                // user to the buyer page after a 2000 ms delay.
                                toastShow("${model.message},请前往买家中心重新登录")
                                val handler = Handler()
                                handler.postDelayed(Runnable {
                                    val intent = Intent(this, CDKBuyActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }, 2000)
                            }
                        }
                    }
                    loadingDialog?.dismiss()
                } else if ("200" == bean.code) {
                    val intent = Intent(this, CDKBuyResultActivity::class.java)
                    intent.putExtra("orderId", orderId)
                    intent.putExtra("area", area)
                    startActivity(intent)
                    finish()
                    toastShow(bean.msg)
                    loadingDialog?.dismiss()
                } else if ("201" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                    tokenDialog?.show()
                    picDialog?.dismiss()
                } else if ("202" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                    capUrl = bean.capUrl
                    showPicDialog()
                    tokenDialog?.dismiss()
                } else if ("203" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                } else if ("000" == bean.code) {
                    presenter.pollLoginStatus(orderId, account, area)
                }
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(model.message)
        }
    }

    /**
     * Handles the reply to a submitted image code. It mirrors onBindSteamToken except that "201"
     * calls showTokenDialog, which clears the token field and rebinds its buttons before the user
     * retries.
     */
    override fun onSubmitSteamToken(model: BaseModel<BindSteamTokenBean>?) {
        if (model!!.isSuccess) {
            if (model.code != 200) {
                toastShow(model.message)
                loadingDialog?.dismiss()
            } else {
                val bean = model.result
                if ("300" == bean.code) {
                    if (bean.msg.contains("The account name or password that you have entered is incorrect")) {
                        toastShow("Steam账号密码输入错误")
                    } else {
                        if (bean.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                        } else {
                            if (bean.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                                toastShow("Steam账号密码输入错误")
                            } else {
                                toastShow("${model.message},请前往买家中心重新登录")
                                val handler = Handler()
                                handler.postDelayed(Runnable {
                                    val intent = Intent(this, CDKBuyActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }, 2000)
                            }
                        }
                    }
                    loadingDialog?.dismiss()
                } else if ("200" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                    val intent = Intent(this, CDKBuyResultActivity::class.java)
                    intent.putExtra("orderId", orderId)
                    intent.putExtra("area", area)
                    startActivity(intent)
                    finish()
                } else if ("201" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                    showTokenDialog()
                    picDialog?.dismiss()
                } else if ("202" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                    capUrl = bean.capUrl
                    showPicDialog()
                    tokenDialog?.dismiss()
                } else if ("203" == bean.code) {
                    loadingDialog?.dismiss()
                    toastShow(bean.msg)
                } else if ("000" == bean.code) {
                    presenter.pollLoginStatus(orderId, account, area)
                }
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(model.message)
        }
    }

    /**
     * Handles a poll result in two passes. The first maps bean.msg to a toast, and skips the toast
     * for "000" when no known error text matches. The second acts on bean.code. For example, code
     * "202" with msg "x" toasts "x", dismisses loading and the token dialog, stores the new capUrl
     * and shows the image dialog. "306" is handled like "200". "000" and unlisted codes match no
     * branch, so loading stays up.
     */
    override fun onPollSuccess(model: BaseModel<BindFirstBean>?) {
        if (model!!.isSuccess) {
            if (model.code != 200) {
                loadingDialog?.dismiss()
                toastShow(model.message)
            } else {
                val bean = model.result
                // The message checks run before the code switch, so a "300" carrying a
                // wrong-password text gets the fixed toast and then the error dialog as well.
                if (bean.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                    toastShow("Steam账号密码输入错误")
                } else if (bean.msg.contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误")
                } else if (bean.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                } else if (bean.code != "000") {
                    toastShow(bean.msg)
                }

                when (bean.code) {
                    "201" -> {
                        loadingDialog?.dismiss()
                        picDialog?.dismiss()
                        showTokenDialog()
                    }
                    "202" -> {
                        loadingDialog?.dismiss()
                        tokenDialog?.dismiss()
                        capUrl = model.result.capUrl
                        showPicDialog()
                    }
                    "203" -> {
                        loadingDialog?.dismiss()
                    }
                    "300" -> {
                        // Only poll results show this modal error dialog; the other callbacks
                        // report a 300 with toasts alone.
                        showLoginErrorDialog()
                        loadingDialog?.dismiss()
                    }
                    "303" -> {
                        loadingDialog?.dismiss()
                    }
                    "200", "306" -> {
                        loadingDialog?.dismiss()
                        val intent = Intent(this, CDKBuyResultActivity::class.java)
                        intent.putExtra("orderId", orderId)
                        intent.putExtra("area", area)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(model.message)
        }
    }

    /**
     * Creates the token dialog once and reuses it. Every call shows it, clears the token field and
     * sets new click listeners, which replace the ones set by the previous call. It cannot be
     * closed by an outside tap, only by the cancel icon.
     */
    private fun showTokenDialog() {
        if (tokenDialog == null) {
            tokenDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_token_cdk_buy)
        }
        tokenDialog!!.setCanceledOnTouchOutside(false)
        tokenDialog!!.show()

        val btnConfirm = tokenDialog?.findViewById<View>(R.id.tokenConfirm) as Button
        val btnCancel = tokenDialog?.findViewById<View>(R.id.cancel) as ImageView
        val etToken = tokenDialog?.findViewById<View>(R.id.etToken) as EditText
        val explain = tokenDialog?.findViewById<View>(R.id.explain) as LinearLayout
        val topic: SimpleDraweeView = tokenDialog!!.findViewById(R.id.tipIcon)
        // The tip image comes from a fixed Constant URL; tapping it opens ImageDetailActivity with
        // that same URL under the "images" key.
        topic.setImageURI(Constant.FENTAVIO_LOGIN_TIP_URL)

        etToken.setText(null)
        btnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    steamToken = etToken.text.toString().trim()
                    if (TextUtils.isEmpty(steamToken)) {
                        toastShow("Steam令牌输入不为空")
                        return
                    }
                    // Only lengths 5 or 7 pass: "ABCDE" is sent, while "ABCDEF" (6) is rejected
                    // with a toast.
                    if (steamToken!!.length != 5 && steamToken!!.length != 7) {
                        toastShow("Steam令牌输入5位或者7位")
                        return
                    }
                    if (Util.isFastDoubleClick()) return
                    loadingDialog?.show()
                    // Sends the account and password from the last login tap together with the
                    // entered token.
                    presenter.bindSteamToken(orderId, account, password, steamToken, area)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        explain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@CDKBuyLoginActivity, TipinfoActivity::class.java)
                intent.putExtra("type", "STEAM_TOKEN")
                startActivity(intent)
            }
        })

        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tokenDialog?.dismiss()
            }
        })

        topic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val detailIntent = Intent(BaseApplication.getInstance(), ImageDetailActivity::class.java)
                detailIntent.putExtra("images", Constant.FENTAVIO_LOGIN_TIP_URL)
                startActivity(detailIntent)
            }
        })
    }

    /**
     * Creates the image-code dialog once and reuses it. Each call clears the code field, reloads
     * the image at capUrl into picView and rebinds the buttons. Like the token dialog, only the
     * cancel icon closes it.
     */
    private fun showPicDialog() {
        if (picDialog == null) {
            picDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_pic_cdk_buy)
        }
        picDialog!!.setCanceledOnTouchOutside(false)
        picDialog!!.show()

        val btnConfirm = picDialog?.findViewById<View>(R.id.confirm) as Button
        val btnCancel = picDialog?.findViewById<View>(R.id.cancel) as ImageView
        val etCode = picDialog?.findViewById<View>(R.id.etCode) as EditText
        val picView = picDialog?.findViewById<View>(R.id.picView) as ImageView

        etCode.setText(null)

        glideManager?.loadUrlImageOptionNoCache(capUrl, picView, R.color.text_gray)

        btnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    imageCode = etCode.text.toString().trim()
                    if (TextUtils.isEmpty(imageCode)) {
                        toastShow("Steam图片验证码输入不为空")
                        return
                    }
                    loadingDialog?.show()
                    // Unlike the token confirm button, this path has no fast-tap check, so each
                    // tap with non-empty input shows loading and submits.
                    presenter.submitSteamToken(orderId, account, password, imageCode, area)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                picDialog?.dismiss()
            }
        })
    }

    /**
     * Dismisses any dialog still showing so none is left attached to the destroyed activity's
     * window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (infoDialog?.isShowing == true) infoDialog?.dismiss()
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
        if (tokenDialog?.isShowing == true) tokenDialog?.dismiss()
        if (picDialog?.isShowing == true) picDialog?.dismiss()
        if (errorDialog?.isShowing == true) errorDialog?.dismiss()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (StringUtil.isEmail(s.toString())) {
            val layout = this.findViewById<LinearLayout>(R.id.layoutCheckBox)
            layout.visibility = View.VISIBLE
            emailLogin = true
        } else {
            val layout = this.findViewById<LinearLayout>(R.id.layoutCheckBox)
            layout.visibility = View.INVISIBLE
            emailLogin = false
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The checked state is stored only when the sender's id equals this id; any other compound
        // button is ignored.
        if (buttonView?.id == com.sfyc.ctpv.R.id.checkbox) {
            checkboxChecked = isChecked
        }
    }

    /**
     * Creates the error dialog once. Each call sets its fixed title and body text, shows it
     * without outside-tap dismissal, and binds OK to close it.
     */
    private fun showLoginErrorDialog() {
        if (errorDialog == null) {
            errorDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_error_confirm_info)
        }
        errorDialog!!.setCanceledOnTouchOutside(false)
        errorDialog!!.show()

        val ok = errorDialog?.findViewById<View>(R.id.ok) as Button
        val content = errorDialog?.findViewById<View>(R.id.content) as TextView
        val title = errorDialog?.findViewById<View>(R.id.title) as TextView
        title.text = "登录失败"
        content.text = "steam登录失败\n请确认自己的账密正确\n30分钟后在买家中心重新登录"
        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                errorDialog?.dismiss()
            }
        })
    }
}
