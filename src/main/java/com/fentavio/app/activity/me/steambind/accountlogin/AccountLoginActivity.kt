/*
 * Drives the screen that binds a Steam account for one area by signing in with account and
 * password, and then, when the server asks for it, a Steam token or an image captcha. The login
 * button calls bindAccount, the token button calls bindSteamToken and the captcha button calls
 * refreshSteamToken on the presenter. The presenter answers through the view callbacks below, each
 * of which reads a step code from the result. The step code decides which of layoutLogin,
 * layoutToken and layoutPic is visible, whether to poll again, or whether to start the account
 * sync. The fields account_, password_, steamtoken and areaCode are set by earlier steps and
 * reused by later ones, so the login step must run before the token or captcha step can send
 * anything useful.
 */
package com.fentavio.app.activity.me.steambind.accountlogin

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BindFirstBean
import com.fentavio.app.entity.BindSteamTokenBean
import com.fentavio.app.entity.SteanBuyerUserBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.database.SteamAccountBean
import com.fentavio.app.steam.database.DaoUtilsStore
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog3.LoadingDialog
import kotlinx.android.synthetic.main.activity_account_login.*

class AccountLoginActivity : BaseActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener,
    AccountLoginView {
    private var areaCode: String? = null // 区服简写
    // Captcha image address taken from the latest step-202 result and loaded into picCode.
    private var cap_url: String? = null
    // Token typed in the token step, kept so the later captcha step sends the same token with the
    // picture code.
    private var steamtoken: String? = null
    private var pic: String? = null
    // Trimmed account and password captured on each login click; the token, captcha and polling
    // requests all reuse them rather than re-reading the fields.
    private var account_: String? = null
    private var password_: String? = null
    // Mirrors the email-confirmation checkbox; it is not reset when the account text changes, so a
    // box checked once stays counted.
    private var checkbox_pre = false
    // True while the account field holds something StringUtil.isEmail accepts; together with
    // checkbox_pre it gates the login button.
    private var flag_email = false
    // Raw area value passed in through the intent; areaCode is the short form derived from it in
    // initData.
    private var area_: String? = null
    // Starts false, so the first eye tap reveals the password and the next one hides it again.
    private var isVisible_ = false
    private val logUtil: LogUtil = LogUtil.getInstance()
    // Shown around every bind, token and captcha request and dismissed when a step code arrives,
    // except on "000", where it stays up while polling.
    private var loadingDialog: LoadingDialog? = null
    // Shown once the server reports a successful login, and stays up until onError, a failed
    // response or one of the sync result callbacks dismisses it.
    private var syncLoadingDialog: LoadingDialog? = null
    private var accountLoginPresenter: AccountLoginPresenter? = null
    private var mGlideManager: GlideManager? = null

    // Hands the base class a fresh presenter from the same factory that initData uses.
    override fun createPresenter(): RxLifecycleBase? {
        return createLoginPresenter()
    }

    // Passes this activity as both the context and the AccountLoginView that receives every
    // callback.
    protected fun createLoginPresenter(): AccountLoginPresenter {
        return AccountLoginPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_login)
        initData()
        initListeners()
    }

    // Reads the area, builds the presenter, image loader and both dialogs, and derives areaCode
    // and the area label shown at the top.
    private fun initData() {
        // Callers must put the area under KEY_AREA_PARAM; without it area_ is null, no when branch
        // matches and areaCode stays null.
        area_ = intent?.extras?.getString(KEY_AREA_PARAM)
        // The field is set only here, so every click handler and callback talks to the instance
        // created in this step.
        if (null == accountLoginPresenter) {
            accountLoginPresenter = createLoginPresenter()
        }
        mGlideManager = GlideManager(this)
        loadingDialog = LoadingDialog.LoadingBuilder(this)
            .setHeight(Util.dip2px(this, 130.0f))
            .setWidth(Util.dip2px(this, 130.0f))
            .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
        // Its wider box and START gravity leave room for the sub-tip line under the main sync
        // message.
        syncLoadingDialog = LoadingDialog.LoadingBuilder(this)
            .setHeight(Util.dip2px(this, 150.0f))
            .setWidth(Util.dip2px(this, 190.0f))
            .setTipText("Steam账号信息同步中，估计60秒左右，请耐心等待...")
            .setGravity(Gravity.START)
            .setSubTipText("(若长时间同步无反应,退出重新进入)")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
        // Only the four Config area constants are mapped. For example, Config.RU_AREA gives
        // areaCode "ru", and an unknown value leaves both areaCode and the label unchanged.
        when (area_) {
            Config.CHINA_AREA -> {
                areaCode = "cn"
                areaName.text = "国区"
            }
            Config.ARS_AREA -> {
                areaCode = "ars"
                areaName.text = "阿根廷区"
            }
            Config.RU_AREA -> {
                areaCode = "ru"
                areaName.text = "俄罗斯区"
            }
            Config.TL_AREA -> {
                areaCode = "tl"
                areaName.text = "土耳其区"
            }
        }
    }

    private fun initListeners() {
        imgBack.setOnClickListener { finish() }
        // The login step validates the input and then starts the bind with empty token and captcha
        // values, since neither is known yet.
        login.setOnClickListener {
            // Trimming means an input of " name " is sent as "name", and a field holding only
            // spaces counts as empty in the check below.
            account_ = account.text.toString().trim()
            password_ = password.text.toString().trim()
            if (TextUtils.isEmpty(account_) || TextUtils.isEmpty(password_)) {
                toastShow("输入不能为空")
                return@setOnClickListener
            }
            // An email-looking account is only allowed once the user has ticked the confirmation
            // box that afterTextChanged makes visible.
            if (flag_email && !checkbox_pre) {
                toastShow("请先确认是否使用邮箱登录")
                return@setOnClickListener
            }
            // The double-click guard comes after validation, so repeated taps still show
            // validation toasts while only the request itself is throttled.
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            loadingDialog?.show()
            accountLoginPresenter?.bindAccount(
                account_,
                password_,
                Config.EMPTY,
                Config.EMPTY,
                areaCode
            )
        }
        // Swapping the transformation method switches between masked and plain text without
        // changing the text itself.
        showEye.setOnClickListener {
            if (isVisible_) {
                password.transformationMethod = PasswordTransformationMethod.getInstance()
                showEye.setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                showEye.setImageResource(R.mipmap.icon_pwd_show)
            }
            isVisible_ = !isVisible_
        }
        // This activity is its own TextWatcher, so afterTextChanged re-checks the account for an
        // email address on every edit.
        account.addTextChangedListener(this)
        val checkBox = checkbox
        checkBox?.setOnCheckedChangeListener(this)
        // Sends the Steam token together with the account and password captured by the last login
        // click.
        tokenBtn.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                try {
                    steamtoken = token.text.toString().trim()
                    if (TextUtils.isEmpty(steamtoken)) {
                        toastShow("Steam令牌输入不为空")
                        return
                    }
                    // Only 5- or 7-character tokens pass, so "AB12C" is sent while a 6-character
                    // entry is rejected with a toast.
                    if (steamtoken!!.length != 5 && steamtoken!!.length != 7) {
                        toastShow("Steam令牌输入5位或者7位")
                        return
                    }
                    loadingDialog?.show()
                    accountLoginPresenter?.bindSteamToken(
                        account_, password_, steamtoken, Config.EMPTY, areaCode
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Sends the captcha text along with the stored token, which is still null if no token step
        // has run before.
        picBtn.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                try {
                    pic = code.text.toString().trim()
                    if (TextUtils.isEmpty(pic)) {
                        toastShow("Steam图片验证码输入不为空")
                        return
                    }
                    loadingDialog?.show()
                    accountLoginPresenter?.refreshSteamToken(
                        account_, password_, steamtoken, pic, areaCode
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Opens the shared tip page, using the type extra to pick the Steam token explanation.
        knowDetail.setOnClickListener {
            val intent = Intent(this, TipinfoActivity::class.java).putExtra("type", "STEAM_TOKEN")
            startActivity(intent)
        }
    }

    // A failed request closes whichever dialogs are up and shows the presenter's message.
    override fun onError(message: String?) {
        dismissDialogs()
        toastShow(message)
    }

    // Handles the answer to the first account-and-password bind by turning the server's step code
    // into the next screen state.
    override fun onBindFirst(beanBaseModel: BaseModel<BindFirstBean>?) {
        // isSuccess and code are separate checks: a successful envelope with a non-200 code is
        // still treated as a request error.
        if (beanBaseModel!!.isSuccess) {
            val dataBean = beanBaseModel.result
            // In the other handlers this check comes before result is read, but the order has no
            // effect because dataBean is only used after it.
            if (beanBaseModel.code != 200) {  // 请求错误
                loadingDialog?.dismiss()
                toastShow(beanBaseModel.message)
                return
            }
            // Known English Steam errors are replaced by local messages and any other text is
            // shown as sent; the layout stays on login either way.
            if ("300" == dataBean.code) { // 账号登录错误
                loadingDialog?.dismiss()
                if (beanBaseModel.result.msg.contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误")
                } else if (beanBaseModel.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                } else if (beanBaseModel.result.msg
                        .contains("Incorrect account name or password.  Remember that your email address may not match your account name.")
                ) {
                    toastShow("Steam账号密码输入错误")
                } else if (beanBaseModel.result.msg != null) {
                    toastShow(beanBaseModel.result.msg)
                    return
                }
                return
            }
            // Success only closes the request dialog and opens the sync dialog; the activity
            // finishes later, in onUserReady.
            if ("200" == dataBean.code) {  // 登录成功,同步中
                loadingDialog?.dismiss()
                toastShow(beanBaseModel.result.msg)
                syncLoadingDialog?.show()
                requestSteamSync()
                return
            }
            // Handled exactly like "200" here and in onBindPending, while onBindToken and
            // onRefreshToken have no "306" branch.
            if ("306" == dataBean.code) {
                loadingDialog?.dismiss()
                toastShow(beanBaseModel.result.msg)
                syncLoadingDialog?.show()
                requestSteamSync()
                return
            }
            // This branch shows the toast before dismissing, the reverse of the token and captcha
            // handlers, which has no visible effect.
            if ("201" == dataBean.code) { // 需要steamToken验证码的时候
                toastShow(beanBaseModel.result.msg)
                loadingDialog?.dismiss()
                layoutToken.visibility = View.VISIBLE
                layoutLogin.visibility = View.GONE
                layoutPic.visibility = View.GONE
                // Clears any token left from an earlier attempt so the user types the one just
                // requested.
                token.setText(null as CharSequence?)
                return
            }
            if ("202" == dataBean.code) { // 图片验证码
                toastShow(beanBaseModel.result.msg)
                loadingDialog?.dismiss()
                cap_url = dataBean.capUrl
                layoutPic.visibility = View.VISIBLE
                layoutToken.visibility = View.GONE
                layoutLogin.visibility = View.GONE
                code.setText(null as CharSequence?)
                // Loads without cache so each new step-202 result shows the fresh captcha picture
                // instead of a stored older one.
                mGlideManager?.loadUrlImageOptionNoCache(cap_url, picCode, R.color.text_gray)
                return
            }
            // Both codes send the user back to the account form, keeping the typed account and
            // password.
            if ("303" == dataBean.code || "203" == dataBean.code) {  // 回到账号登录
                loadingDialog?.dismiss()
                toastShow(beanBaseModel.result.msg)
                layoutLogin.visibility = View.VISIBLE
                layoutToken.visibility = View.GONE
                layoutPic.visibility = View.GONE
                return
            }
            // The loading dialog is left showing because the bind is still in progress and the
            // poll result will decide the next step.
            if ("000" == dataBean.code) {
                accountLoginPresenter?.pollBindStatus(account_, areaCode)
            }
        } else {
            toastShow(beanBaseModel.message)
            dismissDialogs()
        }
    }

    // Handles the token step with the same code table as onBindFirst, except that "306" is not
    // handled here.
    override fun onBindToken(beanBaseModel: BaseModel<BindSteamTokenBean>?) {
        if (beanBaseModel!!.isSuccess) {
            val dataBean = beanBaseModel.result
            if (beanBaseModel.code != 200) {  // 请求错误
                toastShow(beanBaseModel.message)
                loadingDialog?.dismiss()
                return
            }
            // The request dialog is dismissed on every path through this branch, whichever message
            // is chosen.
            if ("300" == dataBean.code) { // 账号登录错误
                if (beanBaseModel.result.msg.contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误")
                } else if (beanBaseModel.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                } else if (beanBaseModel.result.msg
                        .contains("Incorrect account name or password.  Remember that your email address may not match your account name.")
                ) {
                    toastShow("Steam账号密码输入错误")
                } else if (beanBaseModel.result.msg != null) {
                    toastShow(beanBaseModel.result.msg)
                    loadingDialog?.dismiss()
                    return
                }
                loadingDialog?.dismiss()
                return
            }
            // A correct token leads straight into the same sync flow as a direct login.
            if ("200" == dataBean.code) {  // 登录成功,同步中
                loadingDialog?.dismiss()
                toastShow(beanBaseModel.result.msg)
                syncLoadingDialog?.show()
                requestSteamSync()
                return
            }
            if ("201" == dataBean.code) { // 需要steamToken验证码的时候
                loadingDialog?.dismiss()
                toastShow(dataBean.msg)
                layoutToken.visibility = View.VISIBLE
                layoutLogin.visibility = View.GONE
                layoutPic.visibility = View.GONE
                token.setText(null as CharSequence?)
                return
            }
            if ("202" == dataBean.code) { // 图片验证码
                loadingDialog?.dismiss()
                toastShow(dataBean.msg)
                cap_url = dataBean.capUrl
                layoutPic.visibility = View.VISIBLE
                layoutToken.visibility = View.GONE
                layoutLogin.visibility = View.GONE
                code.setText(null as CharSequence?)
                mGlideManager?.loadUrlImageOptionNoCache(cap_url, picCode, R.color.text_gray)
                return
            }
            if ("303" == dataBean.code || "203" == dataBean.code) {  // 回到账号登录
                loadingDialog?.dismiss()
                toastShow(dataBean.msg)
                layoutLogin.visibility = View.VISIBLE
                layoutToken.visibility = View.GONE
                layoutPic.visibility = View.GONE
                return
            }
            // The stored account_ and areaCode identify which bind to poll, so they must still
            // hold the values from the login step.
            if ("000" == dataBean.code) {
                accountLoginPresenter?.pollBindStatus(account_, areaCode)
            }
        } else {
            dismissDialogs()
            toastShow(beanBaseModel.message)
        }
    }

    // Handles the captcha step; its step codes are mapped exactly as in onBindToken.
    override fun onRefreshToken(beanBaseModel: BaseModel<BindSteamTokenBean>?) {
        if (beanBaseModel!!.isSuccess) {
            // The envelope code is checked before result is read, unlike onBindFirst, so an error
            // response returns before dataBean is touched.
            if (beanBaseModel.code != 200) {  // 请求错误
                toastShow(beanBaseModel.message)
                loadingDialog?.dismiss()
                return
            }
            val dataBean = beanBaseModel.result
            if ("300" == dataBean.code) { // 账号登录错误
                if (beanBaseModel.result.msg.contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误")
                } else if (beanBaseModel.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                } else if (beanBaseModel.result.msg
                        .contains("Incorrect account name or password.  Remember that your email address may not match your account name.")
                ) {
                    toastShow("Steam账号密码输入错误")
                } else if (beanBaseModel.result.msg != null) {
                    toastShow(beanBaseModel.result.msg)
                    loadingDialog?.dismiss()
                    return
                }
                loadingDialog?.dismiss()
                return
            }
            if ("200" == dataBean.code) {  // 登录成功,同步中
                loadingDialog?.dismiss()
                toastShow(beanBaseModel.result.msg)
                syncLoadingDialog?.show()
                requestSteamSync()
                return
            }
            if ("201" == dataBean.code) { // 需要steamToken验证码的时候
                loadingDialog?.dismiss()
                toastShow(dataBean.msg)
                layoutToken.visibility = View.VISIBLE
                layoutLogin.visibility = View.GONE
                layoutPic.visibility = View.GONE
                token.setText(null as CharSequence?)
                return
            }
            if ("202" == dataBean.code) { // 图片验证码
                loadingDialog?.dismiss()
                toastShow(dataBean.msg)
                cap_url = dataBean.capUrl
                layoutPic.visibility = View.VISIBLE
                layoutToken.visibility = View.GONE
                layoutLogin.visibility = View.GONE
                code.setText(null as CharSequence?)
                mGlideManager?.loadUrlImageOptionNoCache(cap_url, picCode, R.color.text_gray)
                return
            }
            if ("303" == dataBean.code || "203" == dataBean.code) {  // 回到账号登录
                loadingDialog?.dismiss()
                toastShow(dataBean.msg)
                layoutLogin.visibility = View.VISIBLE
                layoutToken.visibility = View.GONE
                layoutPic.visibility = View.GONE
                return
            }
            if ("000" == dataBean.code) { // 轮询接口
                accountLoginPresenter?.pollBindStatus(account_, areaCode)
            }
        } else {
            dismissDialogs()
            toastShow(beanBaseModel.message)
        }
    }

    /**
     * 按当前区请求同步Steam账号信息
     */
    private fun requestSteamSync() {
        // Sends the full area constant area_, not the short code areaCode.
        accountLoginPresenter?.pollAreaList(area_)
    }

    // Handles a bind status result. Unlike the other step handlers, it picks the toast first and
    // the layout second, and "300" also returns to the login form.
    override fun onBindPending(beanBaseModel: BaseModel<BindFirstBean>?) {
        if (beanBaseModel!!.isSuccess) {  // 请求成功
            if (beanBaseModel.code != 200) {  // 请求错误
                toastShow(beanBaseModel.message)
                loadingDialog?.dismiss()
                return
            }
            val dataBean = beanBaseModel.result
            // Known Steam errors get local text, any other code except "000" shows the server
            // message, and "000" shows nothing because it only means still pending.
            if (beanBaseModel.result.msg.contains("The account name or password that you have entered is incorrect")) {
                toastShow("Steam账号密码输入错误")
            } else if (beanBaseModel.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
            } else if (dataBean.code != "000") {
                toastShow(beanBaseModel.result.msg)
            }
            // No branch below handles "000", so that code leaves the loading dialog up and the
            // layout as it is.
            val stepCode = dataBean.code
            // The toast was already shown above, so the success branch only switches dialogs and
            // starts the sync.
            if (stepCode == "200" || "306" == stepCode) {  // 登录成功,同步中
                loadingDialog?.dismiss()
                syncLoadingDialog?.show()
                requestSteamSync()
                return
            }
            if ("201" == stepCode) { // 需要steamToken验证码的时候
                loadingDialog?.dismiss()
                layoutToken.visibility = View.VISIBLE
                layoutLogin.visibility = View.GONE
                layoutPic.visibility = View.GONE
                token.setText(null as CharSequence?)
                return
            }
            if ("202" == stepCode) { // 图片验证码
                loadingDialog?.dismiss()
                cap_url = dataBean.capUrl
                layoutPic.visibility = View.VISIBLE
                layoutToken.visibility = View.GONE
                layoutLogin.visibility = View.GONE
                code.setText(null as CharSequence?)
                mGlideManager?.loadUrlImageOptionNoCache(cap_url, picCode, R.color.text_gray)
                return
            }
            // Here "300" also resets to the login form, because a login failure reported while
            // pending needs a new password entry.
            if ("303" == stepCode || "203" == stepCode || "300" == stepCode) {  // 回到账号登录
                loadingDialog?.dismiss()
                layoutLogin.visibility = View.VISIBLE
                layoutToken.visibility = View.GONE
                layoutPic.visibility = View.GONE
            }
        } else {
            dismissDialogs()
            toastShow(beanBaseModel.message)
        }
    }

    // Receives the synced Steam user and stores it as this area's local account record, then
    // closes the screen.
    override fun onUserReady(buyerUserBaseModel: BaseModel<SteanBuyerUserBean>?) {
        // Dialogs are closed before any check, so a non-200 result ends with no dialog and no
        // message.
        dismissDialogs()
        if (buyerUserBaseModel!!.isSuccess) {
            if (buyerUserBaseModel.code == 200) {
                layoutLogin.visibility = View.VISIBLE
                layoutToken.visibility = View.GONE
                layoutPic.visibility = View.GONE
                // Each of the four Constant area values maps to its own fixed row id, so one
                // account record is kept per area.
                var id = ""
                if (area_ == Constant.AREA_CHINA) {
                    id = "6"
                } else if (area_ == Constant.AREA_ARS) {
                    id = "7"
                } else if (area_ == Constant.AREA_RU) {
                    id = "8"
                } else if (area_ == Constant.AREA_TL) {
                    id = "9"
                }
                // Loads the existing row for this id, so binding again for an area overwrites that
                // area's record instead of adding one.
                var bean = DaoUtilsStore.getInstance().steamAccountBeanQueryBuilder.load(id)
                var mFlag = false
                // mFlag records that the row is new, which picks insert over update below.
                if (bean == null) {
                    bean = SteamAccountBean()
                    bean.id = id
                    mFlag = true
                }
                val avatar: String?
                val playerBean = buyerUserBaseModel.result.steamUserPlayer
                // A missing player block or an empty avatarFull falls back to
                // Config.DEFAULT_AVATAR, so the record always gets an avatar value.
                avatar = if (null != playerBean && !TextUtils.isEmpty(playerBean.avatarFull)) {
                    playerBean.avatarFull
                } else {
                    Config.DEFAULT_AVATAR
                }
                // The Steam persona name is preferred, and the raw steamAccount is used only when
                // no player data came back.
                if (null != playerBean) {
                    bean.accountName = playerBean.personaName
                } else {
                    bean.accountName = buyerUserBaseModel.result.steamAccount
                }
                bean.area = area_
                bean.avatarUrl = avatar
                bean.steamId = buyerUserBaseModel.result.steamId
                bean.steamUrl = buyerUserBaseModel.result.steamUrl
                bean.pyType = "buyer"
                // Tags the record with the current app user id read from Config.
                bean.fentaVioId = Config.getUserId()
                if (mFlag) {
                    DaoUtilsStore.getInstance().steamAccountBeanQueryBuilder.insert(
                        bean
                    )
                } else {
                    DaoUtilsStore.getInstance().steamAccountBeanQueryBuilder.update(
                        bean
                    )
                }
                // Finishing one second later leaves the restored login layout and any toast
                // visible briefly before the screen closes.
                Handler().postDelayed({ finish() }, 1000)
            }
        } else toastShow(buyerUserBaseModel.message)
    }

    // Closes dialogs and shows the server's message when the sync reports that authorization is
    // still needed.
    override fun onUserAuthRequired(buyerUserBaseModel: BaseModel<SteanBuyerUserBean>?) {
        dismissDialogs()
        toastShow(buyerUserBaseModel!!.message)
    }

    // The isShowing checks mean dismiss is only called on dialogs that are actually up.
    private fun dismissDialogs() {
        if (null != loadingDialog && loadingDialog!!.isShowing) loadingDialog?.dismiss()
        if (null != syncLoadingDialog && syncLoadingDialog!!.isShowing) syncLoadingDialog?.dismiss()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    // Re-evaluated after every edit, so turning an email into a plain name hides the checkbox and
    // lifts the email rule again.
    override fun afterTextChanged(s: Editable?) {
        if (StringUtil.isEmail(s.toString())) {
            layoutCheckBox.visibility = View.VISIBLE
            flag_email = true
        } else {
            // INVISIBLE keeps the checkbox row's space, so the form does not shift as the account
            // text changes.
            layoutCheckBox.visibility = View.INVISIBLE
            flag_email = false
        }
    }

    // Records the check state only for events whose view id matches the checkbox id from that R
    // class.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            com.sfyc.ctpv.R.id.checkbox -> {
                checkbox_pre = isChecked
            }
        }
    }

    // Closes any open dialog so that no dialog window outlives the activity.
    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog != null && loadingDialog!!.isShowing) loadingDialog?.dismiss()
        if (syncLoadingDialog != null && syncLoadingDialog!!.isShowing) syncLoadingDialog?.dismiss()
    }

    companion object {
        /**
         * Extra key under which the caller passes the area value read in initData.
         */
        private const val KEY_AREA_PARAM = "area"
    }
}
