/*
 * Shows a Steam account's bind summary for the area named in Config and runs the multi-step bind
 * flow for it: the password first, then a token or captcha if the server asks, then polling until
 * the account info arrives. Click handlers open LayoutDialogs that are built once and then reused,
 * and their buttons call SellPyRuPresenter. The presenter's replies come back through the
 * SellPyRuView callbacks, which branch on result.code to open the next dialog, poll again or end
 * the flow. The shared loginPending flag stops onResume from reloading the bind info while a step
 * is open. The credentials typed once are kept in fields so the later token, captcha and poll
 * calls can resend them.
 */
package com.fentavio.app.fragment.sell.py.sellpyru

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.activity.me.sell.py.PySuccessActivity
import com.fentavio.app.activity.sell.py.pysell.ru.PySellRuActivity
import com.fentavio.app.activity.sell.py.pytoken.PyTokenActivity
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BindFirstBean
import com.fentavio.app.entity.BindSteamBean
import com.fentavio.app.entity.BindSteamTokenBean
import com.fentavio.app.entity.PySellBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import de.hdodenhof.circleimageview.CircleImageView
import java.math.BigDecimal

/**
 * Acts as its own click listener for the five action rows, as the refresh listener and as the
 * SellPyRuView the presenter reports to. Each callback takes a nullable model but dereferences it
 * with !!, so a null reply throws.
 */
class PySellRuFragment : BaseFragment<SellPyRuPresenter>(), View.OnClickListener, OnRefreshListener, SellPyRuView {

    /**
     * Shown while a login, token, captcha or cancel-order request is in flight. It is built once
     * in initDialogs and dismissed by the reply handlers.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Replaces loadingDialog once a reply reports the account as syncing ("200"/"306"). It is
     * closed by showSteamBind, showError, showSteamBindRetry or a non-200 failure reply.
     */
    private var syncDialog: LoadingDialog? = null
    /**
     * Set only by the login button and never cleared here, so the token, captcha and first-bind
     * poll requests all resend the last credentials typed.
     */
    private var steamUsername: String? = null
    private var steamPassword: String? = null
    private var steamToken: String? = null
    /**
     * Captcha image address from the latest "202" reply; showCaptchaDialog loads it each time it
     * opens.
     */
    private var captchaUrl: String? = null
    private var captchaCode: String? = null
    /**
     * Amount of an active sell order, -1 until showSteamBind loads it. Only a value above zero
     * makes the sell row open the cancel dialog, so both the -1 start value and zero fall through
     * to the saleAmountText check in onClick.
     */
    private var saleAmount: BigDecimal = BigDecimal(-1)
    /**
     * While true, onResume skips reloading the bind info, so returning from an activity in the
     * middle of a login, token or captcha step keeps the current dialogs. It is set by the bind
     * button and by the 201/202 replies, and cleared by cancelling the login dialog, by showError,
     * by showSteamBind, by the 203/300/303 replies that close the login dialog, and by unlisted
     * codes in showFirstBind.
     */
    private var loginPending = false
    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * Must stay declared above sellPresenter: Kotlin runs property initializers in declaration
     * order, and newPresenter reads this field while building sellPresenter.
     */
    private val lifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)

    // Presenter instance of its own that handles all requests made by this fragment
    private val sellPresenter: SellPyRuPresenter = newPresenter()

    override fun getFragmentObject(): BaseFragment<SellPyRuPresenter> = this

    /**
     * Builds another instance instead of returning sellPresenter, so the base class holds a
     * different presenter object from the one the click handlers and callbacks use.
     */
    override fun createPresenter(): RxLifecycleBase = newPresenter()

    /**
     * Caches the summary TextViews in fields for showSteamBind to fill and wires the action rows
     * to onClick. The casts throw if an id is missing or points to another view type.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sellpy_ru_userinfo, container, false)

        avatarView = view.findViewById<View>(R.id.sellPyRuAva) as CircleImageView
        nameView = view.findViewById<View>(R.id.sellPyRuName) as TextView
        idView = view.findViewById<View>(R.id.sellPyRuID) as TextView
        agentBalanceView = view.findViewById<View>(R.id.sellPyRuAgentBalance) as TextView
        steamBalanceView = view.findViewById<View>(R.id.sellPyRuSteamBalance) as TextView
        successView = view.findViewById<View>(R.id.sellPyRuSuccess) as TextView
        gamesView = view.findViewById<View>(R.id.sellPyRuGames) as TextView
        selfSaveView = view.findViewById<View>(R.id.sellPyRuSelfCB) as TextView
        keySoldView = view.findViewById<View>(R.id.sellPyRuKeySold) as TextView
        steamLvView = view.findViewById<View>(R.id.sellPyRuSteamLv) as TextView
        areaView = view.findViewById<View>(R.id.sellPyArea) as TextView
        sellInfoView = view.findViewById<View>(R.id.tvSellInfo) as TextView
        otherSaveView = view.findViewById<View>(R.id.sellPyRuOtherCB) as TextView

        sellLayout = view.findViewById<View>(R.id.pySell) as LinearLayout
        sellLayout?.setOnClickListener(this)
        bindLayout = view.findViewById<View>(R.id.pyBind) as LinearLayout
        bindLayout?.setOnClickListener(this)
        orderLayout = view.findViewById<View>(R.id.pyOrder) as LinearLayout
        orderLayout?.setOnClickListener(this)
        tokenLayout = view.findViewById<View>(R.id.pyToken) as LinearLayout
        tokenLayout?.setOnClickListener(this)

        // The unbind row is kept local because nothing outside this method refers to it again.
        val unbindLayout = view.findViewById<View>(R.id.unBind) as LinearLayout
        unbindLayout.setOnClickListener(this)
        return view
    }

    protected fun newPresenter(): SellPyRuPresenter = SellPyRuPresenter(this, lifecycleProvider)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

    /**
     * Needs an attached activity, because activity!! throws otherwise. glideManager stays null
     * when the activity is finishing or destroyed, and the later image loads go through ?. so they
     * are skipped in that case.
     */
    private fun initDialogs() {
        val activity = activity!!
        if (!isActivityGone(activity)) {
            glideManager = GlideManager(activity)
        }
        // The sizes go through dip2px, so the 120x120 dp box keeps the same physical size at any
        // screen density. setCancelable(true) lets the back key close the spinner during a slow
        // request.
        loadingDialog = LoadingDialog.LoadingBuilder(activity)
            .setHeight(Util.dip2px(activity, 120f))
            .setWidth(Util.dip2px(activity, 120f))
            .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
        syncDialog = LoadingDialog.LoadingBuilder(activity)
            .setHeight(Util.dip2px(activity, 150f))
            .setWidth(Util.dip2px(activity, 190f))
            .setTipText("Steam账号信息同步中，估计60秒左右，请耐心等待...")
            .setSubTipText("(若长时间同步无反应,退出重新进入)")
            .setTipTextSize(10)
            .setCancelable(true)
            .create()
    }

    /**
     * Sends the bind-info request only when Config holds a login token. A logged-out user triggers
     * no request, and the summary keeps its layout defaults.
     */
    private fun requestUserInfo() {
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            sellPresenter.loadSteamBind()
        }
    }

    /**
     * The dialogs are created here, once per fragment instance, before the first bind-info request
     * goes out.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialogs()
        requestUserInfo()
    }

    /**
     * Reloads the bind info each time the fragment comes back, for example after PySellRuActivity
     * or PyTokenActivity closes, unless a bind step is still open.
     */
    override fun onResume() {
        super.onResume()
        logger.e("进入e,土区代购页面 $loginPending")
        if (!loginPending) {
            requestUserInfo()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // An order above zero turns the row into a cancel button. Otherwise, while
            // saleAmountText is still "-1" the bind info has not loaded and the tap does nothing.
            // After a load, an agentBalance of 99.5 gives "100", which is passed as the saleAmount
            // extra together with the rounded Steam balance.
            R.id.pySell -> if (saleAmount > BigDecimal(0)) {
                showCancelDialog()
            } else if (saleAmountText != "-1") {
                val intent = Intent(activity, PySellRuActivity::class.java)
                    .putExtra("balance", steamBalanceText)
                    .putExtra("saleAmount", saleAmountText)
                startActivity(intent)
            }
            R.id.pyBind -> {
                // Set before the dialog opens, so leaving for another screen in the middle of a
                // login does not make onResume reload the bind info.
                loginPending = true
                showLoginDialog()
            }
            R.id.pyOrder -> startActivity(Intent(activity, PySuccessActivity::class.java))
            R.id.pyToken -> startActivity(Intent(activity, PyTokenActivity::class.java))
            R.id.unBind -> {
                // Drops taps that come too quickly after the previous one, so repeated taps do not
                // stack up the dialog.
                if (Util.isFastDoubleClick()) return
                showUnbindDialog()
            }
        }
    }

    /**
     * The dialog is built once and reused. Its views are looked up and its listeners replaced on
     * every show, and the !! calls throw if the layout has no ok or cancel view.
     */
    private fun showUnbindDialog() {
        if (unbindDialog == null) {
            unbindDialog = LayoutDialog(activity, R.style.customDialog, R.layout.dialog_unbind_confirm_info)
        }
        unbindDialog?.setCanceledOnTouchOutside(false)
        unbindDialog?.show()
        val ok = unbindDialog?.findViewById<TextView>(R.id.ok)!!
        val cancel = unbindDialog?.findViewById<TextView>(R.id.cancel)!!
        ok.setOnClickListener { _: View? ->
            unbindDialog?.dismiss()
            // The dialog is already closed at this point. The request is sent unless the tap
            // counts as a fast double click, and showNickname handles its reply.
            try {
                if (Util.isFastDoubleClick()) return@setOnClickListener
                sellPresenter.fetchSteamNickname(Config.getSteamAreaName())
                unbindDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener { _: View? -> unbindDialog?.dismiss() }
    }

    /**
     * Uses the same reuse pattern as showUnbindDialog. Confirming shows loadingDialog and sends
     * loadPySellInfo, whose reply is handled by showPySellInfo.
     */
    private fun showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = LayoutDialog(activity, R.style.customDialog, R.layout.dialog_cancel_confirm_info)
        }
        cancelDialog?.setCanceledOnTouchOutside(false)
        cancelDialog?.show()
        val ok = cancelDialog?.findViewById<TextView>(R.id.ok)!!
        val cancel = cancelDialog?.findViewById<TextView>(R.id.cancel)!!
        ok.setOnClickListener { _: View? ->
            cancelDialog?.dismiss()
            try {
                if (Util.isFastDoubleClick()) return@setOnClickListener
                loadingDialog?.show()
                sellPresenter.loadPySellInfo()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener { _: View? -> cancelDialog?.dismiss() }
    }

    /**
     * Entry point of the bind flow. Both inputs are cleared on every show so an earlier attempt's
     * text is gone, and the info line names the area from Config.
     */
    private fun showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = LayoutDialog(activity, R.style.customDialog, R.layout.dialog_steamcharge_login)
        }
        loginDialog?.setCanceledOnTouchOutside(false)
        loginDialog?.show()
        val login = loginDialog?.findViewById<Button>(R.id.loginBtn)!!
        val cancel = loginDialog?.findViewById<ImageView>(R.id.cancel)!!
        val accountInput = loginDialog?.findViewById<EditText>(R.id.account)!!
        val pwdInput = loginDialog?.findViewById<EditText>(R.id.pwd)!!
        val info = loginDialog?.findViewById<TextView>(R.id.info)!!
        val eye = loginDialog?.findViewById<ImageView>(R.id.eye)!!
        info.text = "只支持 ${Config.getSteamAreaName()} Steam账号 请关闭家长监护"
        accountInput.setText(null)
        pwdInput.setText(null)
        login.setOnClickListener { _: View? ->
            try {
                // Values are trimmed before the empty check, so input made only of spaces is
                // rejected.
                steamUsername = accountInput.text.toString().trim()
                steamPassword = pwdInput.text.toString().trim()
                if (TextUtils.isEmpty(steamUsername) || TextUtils.isEmpty(steamPassword)) {
                    toastShow("Steam账号密码输入不为空")
                    return@setOnClickListener
                }
                // Validation runs before the double-click check, so every tap with an empty field
                // still shows the toast.
                if (Util.isFastDoubleClick()) return@setOnClickListener
                loadingDialog?.show()
                sellPresenter.submitFirstBind(steamUsername, steamPassword)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Starts with hidden = false, so the first tap switches to plain text and the second masks
        // the password again.
        eye.setOnClickListener(PasswordToggleListener(false, pwdInput, eye))
        // Only this cancel clears loginPending. The token and captcha dialogs' cancel buttons
        // close their dialog but leave the flag set.
        cancel.setOnClickListener { _: View? ->
            loginDialog?.dismiss()
            loginPending = false
        }
    }

    /**
     * Opened when a reply says a token is needed. The input is reset on each show, and the hint
     * row opens TipinfoActivity with type STEAM_TOKEN.
     */
    private fun showTokenDialog() {
        if (tokenDialog == null) {
            tokenDialog = LayoutDialog(activity, R.style.customDialog, R.layout.dialog_steamcharge_login_token)
        }
        tokenDialog?.setCanceledOnTouchOutside(false)
        tokenDialog?.show()
        val login = tokenDialog?.findViewById<Button>(R.id.loginBtnToken)!!
        val cancel = tokenDialog?.findViewById<ImageView>(R.id.cancel)!!
        val tokenInput = tokenDialog?.findViewById<EditText>(R.id.steamToken)!!
        val hint = tokenDialog?.findViewById<LinearLayout>(R.id.token)!!
        tokenInput.setText(null)
        login.setOnClickListener { _: View? ->
            try {
                steamToken = tokenInput.text.toString().trim()
                if (TextUtils.isEmpty(steamToken)) {
                    toastShow("Steam令牌输入不为空")
                    return@setOnClickListener
                }
                // Accepts exactly 5 or 7 characters: "AB12C" (5) passes and "123456" (6) gets a
                // toast. The empty check above runs first, so an empty field gets its own message.
                if (steamToken?.length != 5 && steamToken?.length != 7) {
                    toastShow("Steam令牌输入5位或者7位")
                    return@setOnClickListener
                }
                if (Util.isFastDoubleClick()) return@setOnClickListener
                loadingDialog?.show()
                // Sends the stored username and password together with the token.
                sellPresenter.submitSteamToken(steamUsername, steamPassword, steamToken)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        hint.setOnClickListener { _: View -> startActivity(Intent(activity, TipinfoActivity::class.java).putExtra("type", "STEAM_TOKEN")) }
        cancel.setOnClickListener { _: View? -> tokenDialog?.dismiss() }
    }

    /**
     * Called for "202" replies right after captchaUrl is set, because the image is loaded from
     * that field on every show. With no glideManager the image view stays empty.
     */
    private fun showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = LayoutDialog(activity, R.style.customDialog, R.layout.dialog_py_login_pic)
        }
        captchaDialog?.setCanceledOnTouchOutside(false)
        captchaDialog?.show()
        val login = captchaDialog?.findViewById<Button>(R.id.loginBtnPic)!!
        val cancel = captchaDialog?.findViewById<ImageView>(R.id.cancel)!!
        val captchaInput = captchaDialog?.findViewById<EditText>(R.id.steamPic)!!
        val captchaView = captchaDialog?.findViewById<ImageView>(R.id.steamPicImage)!!
        captchaInput.setText(null)
        glideManager?.loadUrlImageOptionNoCache(captchaUrl, captchaView, R.color.text_gray)
        login.setOnClickListener { _: View? ->
            try {
                captchaCode = captchaInput.text.toString().trim()
                if (TextUtils.isEmpty(captchaCode)) {
                    toastShow("Steam图片验证码输入不为空")
                    return@setOnClickListener
                }
                if (Util.isFastDoubleClick()) return@setOnClickListener
                loadingDialog?.show()
                // Sends the captcha code with the stored credentials. The token is not part of
                // this call.
                sellPresenter.verifySteamToken(steamUsername, steamPassword, captchaCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancel.setOnClickListener { _: View? -> captchaDialog?.dismiss() }
    }

    /**
     * Handles the reply to the unbind confirmation. A success with code 200 shows a toast and
     * marks the account unbound in Config. A success with any other code does nothing, and a
     * failure shows the server message.
     */
    override fun showNickname(model: BaseModel<String>?) {
        if (model!!.isSuccess) {
            if (model.code == 200) {
                toastShow("解除绑定成功")
                Config.setUserBindRU(false)
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Called by every branch that opens syncDialog, and by the "200"/"306" branches in
     * showSteamTokenRetry without opening it.
     */
    private fun queryBindStatus() {
        sellPresenter.pollSteamBind()
    }

    /**
     * Handles a first-bind reply. The known Steam English error texts are checked first and mapped
     * to local toasts. Any other message is shown unless the code is "000", which polls again
     * without a toast. Example: code "202" with capUrl set matches no known text, so msg is shown,
     * the captcha dialog opens on that URL and the token dialog closes. Unlisted codes clear
     * loginPending without closing any dialog.
     */
    override fun showFirstBind(model: BaseModel<BindFirstBean>?) {
        if (model!!.isSuccess) {
            if (model.code == 200) {
                val result = model.result
                if (result.msg.contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误")
                } else if (model.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                } else if (result.code != "000") {
                    toastShow(model.result.msg)
                }
                // "000" polls the first bind again. "200"/"306" switch to the sync dialog and poll
                // the bind. "201" asks for the token. "202" asks for the captcha.
                // "203"/"303"/"300" close every dialog and end the flow.
                when (result.code) {
                    "000" -> sellPresenter.pollFirstBind(steamUsername)
                    "200", "306" -> {
                        // The spinner is swapped for syncDialog while the login dialog is left
                        // open. showSteamBind closes both when the bind info arrives.
                        loadingDialog?.dismiss()
                        syncDialog?.show()
                        queryBindStatus()
                    }
                    "201" -> {
                        loadingDialog?.dismiss()
                        loginPending = true
                        // The token dialog opens before the captcha and login dialogs close, so a
                        // dialog stays on screen during the switch.
                        showTokenDialog()
                        captchaDialog?.dismiss()
                        loginDialog?.dismiss()
                    }
                    "203", "303", "300" -> {
                        loadingDialog?.dismiss()
                        syncDialog?.dismiss()
                        tokenDialog?.dismiss()
                        loginDialog?.dismiss()
                        loginPending = false
                    }
                    "202" -> {
                        loadingDialog?.dismiss()
                        captchaUrl = result.capUrl
                        loginPending = true
                        showCaptchaDialog()
                        tokenDialog?.dismiss()
                    }
                    else -> loginPending = false
                }
            } else {
                // The success flag is set but the code is not 200: only the server message is
                // shown, and loginPending and any open bind dialog stay as they are.
                loadingDialog?.dismiss()
                toastShow(model.message)
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(model.message)
        }
    }

    /**
     * Closes every bind-related dialog and clears loginPending whatever the outcome, so this reply
     * always ends the flow. On success the balances are rounded HALF_UP to whole units (for
     * example 1234.5 becomes 1235) and prefixed with Config.RUMONEY.
     */
    override fun showSteamBind(model: BaseModel<BindSteamBean>?) {
        if (syncDialog?.isShowing == true) syncDialog?.dismiss()
        if (tokenDialog?.isShowing == true) tokenDialog?.dismiss()
        if (captchaDialog?.isShowing == true) captchaDialog?.dismiss()
        if (loginDialog?.isShowing == true) loginDialog?.dismiss()
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
        loginPending = false
        if (model!!.isSuccess) {
            if (model.code == 200) {
                glideManager?.loadFromNetwork(model.result.steamAva, avatarView)
                nameView?.text = model.result.steamName
                idView?.text = "ID:${model.result.steamId}"
                agentBalanceView?.text = "${Config.RUMONEY}${model.result.agentBalance.setScale(0, BigDecimal.ROUND_HALF_UP)}"
                steamBalanceView?.text = "${Config.RUMONEY}${model.result.steamBalance.setScale(0, BigDecimal.ROUND_HALF_UP)}"
                successView?.text = model.result.success.toString()
                gamesView?.text = model.result.games.toString()
                // selfSave and otherSave may be null and then show "0". The other numbers are read
                // without a null check.
                if (model.result.selfSave != null) {
                    selfSaveView?.text = model.result.selfSave.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
                } else {
                    selfSaveView?.text = "0"
                }
                if (model.result.otherSave != null) {
                    otherSaveView?.text = model.result.otherSave.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
                } else {
                    otherSaveView?.text = "0"
                }
                keySoldView?.text = model.result.keySold.toString()
                steamLvView?.text = model.result.steamLv.toString()
                // Setting saleAmountText here moves it off "-1", which lets the sell row open
                // PySellRuActivity.
                steamBalanceText = model.result.steamBalance.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
                saleAmountText = model.result.agentBalance.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
                // saleAmount drives both the row label and what onClick does. For example, 0 shows
                // the sell label and opens the sell screen, while 50 shows the cancel label and
                // opens the cancel dialog.
                saleAmount = model.result.saleAmount
                if (saleAmount > BigDecimal(0)) {
                    sellInfoView?.text = "取消挂单"
                } else {
                    sellInfoView?.text = "出售额度"
                }
                areaView?.text = Config.getSteamAreaName()
            }
        } else if (model.code == 205) {
            // A failed reply with code 205 marks the account unbound in Config. Other failures
            // show no toast and leave the screen as it is.
            Config.setUserBindRU(false)
        }
    }

    /**
     * Handles a token reply. Unlike showFirstBind, it shows result.msg as a toast for every code.
     * "201" reopens the existing token dialog without resetting its input, so the rejected token
     * is still there to edit. "300" only hides the spinner, and unlisted codes do nothing; both
     * leave loginPending unchanged.
     */
    override fun showSteamToken(model: BaseModel<BindSteamTokenBean>?) {
        if (model!!.isSuccess) {
            if (model.code == 200) {
                val result = model.result
                toastShow(result.msg)
                when (result.code) {
                    "201" -> {
                        loadingDialog?.dismiss()
                        loginPending = true
                        tokenDialog?.show()
                        captchaDialog?.dismiss()
                    }
                    "202" -> {
                        loadingDialog?.dismiss()
                        captchaUrl = result.capUrl
                        loginPending = true
                        showCaptchaDialog()
                        tokenDialog?.dismiss()
                    }
                    "200" -> {
                        loadingDialog?.dismiss()
                        syncDialog?.show()
                        tokenDialog?.dismiss()
                        loginDialog?.dismiss()
                        queryBindStatus()
                    }
                    "203" -> {
                        loadingDialog?.dismiss()
                        syncDialog?.dismiss()
                        tokenDialog?.dismiss()
                        loginDialog?.dismiss()
                        loginPending = false
                    }
                    "000" -> sellPresenter.pollFirstBind(steamUsername)
                    "306" -> {
                        loadingDialog?.dismiss()
                        syncDialog?.show()
                        queryBindStatus()
                    }
                    "300" -> loadingDialog?.dismiss()
                }
            } else {
                loadingDialog?.dismiss()
                toastShow(model.message)
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(model.message)
        }
    }

    /**
     * Handles the same codes as showSteamToken, with two differences: "200" and "306" start
     * polling without opening syncDialog, and "203" closes the captcha dialog instead of
     * syncDialog.
     */
    override fun showSteamTokenRetry(model: BaseModel<BindSteamTokenBean>?) {
        if (model!!.isSuccess) {
            if (model.code == 200) {
                val result = model.result
                toastShow(result.msg)
                when (result.code) {
                    "200" -> {
                        loadingDialog?.dismiss()
                        queryBindStatus()
                    }
                    "201" -> {
                        loadingDialog?.dismiss()
                        loginPending = true
                        tokenDialog?.show()
                        captchaDialog?.dismiss()
                    }
                    "203" -> {
                        loadingDialog?.dismiss()
                        captchaDialog?.dismiss()
                        tokenDialog?.dismiss()
                        loginDialog?.dismiss()
                        loginPending = false
                    }
                    "202" -> {
                        loadingDialog?.dismiss()
                        captchaUrl = result.capUrl
                        loginPending = true
                        // This shows the captcha dialog with its input reset and the image
                        // reloaded from the new captchaUrl.
                        showCaptchaDialog()
                        tokenDialog?.dismiss()
                    }
                    "000" -> sellPresenter.pollFirstBind(steamUsername)
                    "306" -> {
                        loadingDialog?.dismiss()
                        queryBindStatus()
                    }
                    "300" -> loadingDialog?.dismiss()
                }
            } else {
                loadingDialog?.dismiss()
                toastShow(model.message)
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(model.message)
        }
    }

    /**
     * Generic failure path: both spinners close and the flow ends, but any open login, token or
     * captcha dialog stays up for another try.
     */
    override fun showError(msg: String?) {
        dismissLoadingDialogs()
        toastShow(msg)
        loginPending = false
    }

    /**
     * Closes the spinners and shows the message as a toast, leaving loginPending unchanged.
     */
    override fun showSteamBindRetry(model: BaseModel<BindSteamBean>?) {
        dismissLoadingDialogs()
        toastShow(model!!.message)
    }

    /**
     * Follows showFirstBind with these differences: "200"/"306" also close the login, token and
     * captcha dialogs; "201" closes the others before opening the token dialog; "300" only hides
     * the spinner; "000" and unlisted codes trigger nothing, so no re-poll happens; non-200
     * replies also close syncDialog.
     */
    override fun showFirstBindFailure(model: BaseModel<BindFirstBean>?) {
        if (model!!.isSuccess) {
            if (model.code == 200) {
                val result = model.result
                if (result.msg.contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误")
                } else if (model.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                } else if (result.code != "000") {
                    toastShow(model.result.msg)
                }
                when (result.code) {
                    "200", "306" -> {
                        loadingDialog?.dismiss()
                        syncDialog?.show()
                        dismissLoginDialogs()
                        queryBindStatus()
                    }
                    "201" -> {
                        loadingDialog?.dismiss()
                        captchaDialog?.dismiss()
                        loginDialog?.dismiss()
                        loginPending = true
                        showTokenDialog()
                    }
                    "203", "303" -> {
                        loadingDialog?.dismiss()
                        tokenDialog?.dismiss()
                        loginDialog?.dismiss()
                        loginPending = false
                    }
                    "202" -> {
                        loadingDialog?.dismiss()
                        captchaUrl = result.capUrl
                        loginPending = true
                        showCaptchaDialog()
                        tokenDialog?.dismiss()
                    }
                    "300" -> loadingDialog?.dismiss()
                }
            } else {
                dismissLoadingDialogs()
                toastShow(model.message)
            }
        } else {
            dismissLoadingDialogs()
            toastShow(model.message)
        }
    }

    /**
     * Each dismiss is guarded by isShowing, so dialogs that are already closed or were never built
     * are skipped.
     */
    private fun dismissLoginDialogs() {
        if (loginDialog?.isShowing == true) loginDialog?.dismiss()
        if (tokenDialog?.isShowing == true) tokenDialog?.dismiss()
        if (captchaDialog?.isShowing == true) captchaDialog?.dismiss()
    }

    private fun dismissLoadingDialogs() {
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
        if (syncDialog?.isShowing == true) syncDialog?.dismiss()
    }

    /**
     * Reply to the cancel-order confirmation. Only saleAmount and the row label change.
     * saleAmountText keeps its last value, so after a cancel that drops saleAmount to 0, the next
     * tap opens the sell screen with that value.
     */
    override fun showPySellInfo(model: BaseModel<PySellBean>?) {
        loadingDialog?.dismiss()
        if (model!!.isSuccess) {
            if (model.code == 200) {
                toastShow("取消挂单成功")
                val result = model.result
                saleAmount = result.saleAmount
                if (saleAmount > BigDecimal(0)) {
                    sellInfoView?.text = "取消挂单"
                } else {
                    sellInfoView?.text = "出售额度"
                }
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Ends the pull-to-refresh animation after 1000 ms instead of waiting for the reply, then
     * reloads the bind info if the user is logged in.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(1000)
        requestUserInfo()
    }

    private fun isActivityGone(activity: Activity): Boolean {
        // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
        // alone.
        return activity.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)
    }

    // Switches the password field between masked and plain text on each click
    private class PasswordToggleListener(
        private var hidden: Boolean,
        private val text: EditText,
        private val icon: ImageView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (hidden) {
                text.transformationMethod = PasswordTransformationMethod.getInstance()
                icon.setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                text.transformationMethod = HideReturnsTransformationMethod.getInstance()
                icon.setImageResource(R.mipmap.icon_pwd_show)
            }
            // The state flips after each click, so the icon and the transformation always match
            // the mode just applied.
            hidden = !hidden
        }
    }

    /**
     * Closes any dialog still showing so none outlives the fragment. The isShowing checks skip
     * dialogs that were never built.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (loginDialog?.isShowing == true) loginDialog?.dismiss()
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
        if (tokenDialog?.isShowing == true) tokenDialog?.dismiss()
        if (captchaDialog?.isShowing == true) captchaDialog?.dismiss()
        if (syncDialog?.isShowing == true) syncDialog?.dismiss()
        if (unbindDialog?.isShowing == true) unbindDialog?.dismiss()
        if (cancelDialog?.isShowing == true) cancelDialog?.dismiss()
    }

    /**
     * Null if initDialogs found the activity finishing or destroyed; every image load then does
     * nothing.
     */
    private var glideManager: GlideManager? = null

    /**
     * Null until showSteamBind sets it; it is passed as the balance extra to PySellRuActivity.
     */
    private var steamBalanceText: String? = null
    /**
     * "-1" marks bind info that has not loaded yet, and onClick ignores the sell row while it
     * holds that value.
     */
    private var saleAmountText: String = "-1"

    /**
     * Bound in onCreateView and written through ?., so a reply that arrives before the views exist
     * changes nothing.
     */
    private var avatarView: CircleImageView? = null
    private var nameView: TextView? = null
    private var idView: TextView? = null
    private var agentBalanceView: TextView? = null
    private var steamBalanceView: TextView? = null
    private var successView: TextView? = null
    private var gamesView: TextView? = null
    private var selfSaveView: TextView? = null
    private var keySoldView: TextView? = null
    private var steamLvView: TextView? = null
    private var otherSaveView: TextView? = null
    private var sellInfoView: TextView? = null
    private var areaView: TextView? = null

    /**
     * Each dialog is built on its first show and then reused, and onDestroy dismisses any that is
     * still showing.
     */
    private var cancelDialog: LayoutDialog? = null
    private var tokenDialog: LayoutDialog? = null
    private var loginDialog: LayoutDialog? = null
    private var captchaDialog: LayoutDialog? = null

    /**
     * Used only to attach onClick in onCreateView.
     */
    private var sellLayout: LinearLayout? = null
    private var bindLayout: LinearLayout? = null
    private var orderLayout: LinearLayout? = null
    private var tokenLayout: LinearLayout? = null

    private var unbindDialog: LayoutDialog? = null

    companion object
}
