/*
 * Shows the Steam account bound for the Argentina region and runs binding, unbinding and listing
 * cancellation through SellPyArsPresenter. Taps reach onClick or the cached dialogs, which call
 * presenter methods. The presenter answers through the SellPyArsView callbacks, and these pick the
 * next dialog from the result code. Binding starts with login, goes on to a mobile token or image
 * captcha as the server asks, and ends with polling. loginAccount and loginPassword from the first
 * step are resent at each later step. showSteamInfo fills the header views and sets saleAmount and
 * saleAmountValue, which decide what the sell entry does.
 */
package com.fentavio.app.fragment.sell.py.sellpyars

import android.app.Activity
import android.content.Intent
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
import com.fentavio.app.activity.sell.py.pysell.ars.PySellArsActivity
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
import java.util.HashMap

/**
 * Registered as the click listener for the four entry layouts and the unbind row, and as the
 * pull-to-refresh listener, besides receiving every presenter result.
 */
class PySellArsFragment : BaseFragment<SellPyArsPresenter>(), View.OnClickListener, OnRefreshListener, SellPyArsView {
    /**
     * Each dialog field is built on its first show and then reused, so the show methods clear old
     * input and reassign listeners on every call.
     */
    private var unbindDialog: LayoutDialog? = null
    private var cancelDialog: LayoutDialog? = null
    private var tokenLoginDialog: LayoutDialog? = null
    private var loginDialog: LayoutDialog? = null
    private var captchaDialog: LayoutDialog? = null
    /**
     * loadingDialog is shown before each presenter call that waits on Steam and closed by the
     * matching result callback. syncDialog stays up while pollSteamBind runs, until showSteamInfo,
     * showError, showSteamBindRequired, a failed showPyBindStatus or a closing branch dismisses
     * it.
     */
    private var loadingDialog: LoadingDialog? = null
    private var syncDialog: LoadingDialog? = null
    private var avatar: CircleImageView? = null

    private var steamNameView: TextView? = null // Steam 昵称

    private var steamIdView: TextView? = null // SteamID

    private var agentBalanceView: TextView? = null

    private var steamBalanceView: TextView? = null

    private var successCountView: TextView? = null

    private var gamesView: TextView? = null

    private var selfSaveView: TextView? = null

    private var keySoldView: TextView? = null

    private var steamLvView: TextView? = null

    private var otherSaveView: TextView? = null

    private var sellInfoView: TextView? = null

    private var pySellLayout: LinearLayout? = null

    private var pyBindLayout: LinearLayout? = null

    private var pyOrderLayout: LinearLayout? = null

    private var pyTokenLayout: LinearLayout? = null

    // 账号
    private var loginAccount: String? = null
    // 密码
    private var loginPassword: String? = null

    /**
     * The last token typed in the token dialog, kept only after it passes the empty and length
     * checks.
     */
    private var steamToken: String? = null

    /**
     * Written from result.capUrl by every "202" branch just before showCaptchaDialog, which reads
     * it to load the captcha image.
     */
    private var captchaUrl: String? = null

    private var captchaCode: String? = null

    /**
     * Stays null if the activity was already finishing or destroyed in initLoadingDialogs; every
     * use goes through ?., so image loads are then skipped.
     */
    private var imageLoader: GlideManager? = null
    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * Declared before arsPresenter on purpose: property initializers run in order, and
     * newPresenter reads this field, so moving it below would pass null to the presenter.
     */
    private val lifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)
    private val arsPresenter: SellPyArsPresenter = newPresenter()
    /**
     * Rounded Steam balance string from showSteamInfo, sent as the "balance" extra to the sell
     * screen; null until the first successful load.
     */
    private var steamBalance: String? = null


    /**
     * The refresh indicator is closed after a fixed 1000 ms delay, not when the reload answers.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(1000)
        queryBindStatus()
    }

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun getFragmentObject(): BaseFragment<SellPyArsPresenter> {
        return this
    }

    protected fun newPresenter(): SellPyArsPresenter {
        return SellPyArsPresenter(this, lifecycleProvider)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Inflates the header layout and caches its views in fields so the result callbacks can fill
     * them later; the unbind row is not kept, only given this class as its listener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val topView = inflater.inflate(R.layout.fragment_sellpy_ars_userinfo, container, false)
        avatar = topView.findViewById(R.id.avatar)

        steamNameView = topView.findViewById(R.id.steamName)
        steamIdView = topView.findViewById(R.id.wdsteamid)
        agentBalanceView = topView.findViewById(R.id.tvagentamount)
        steamBalanceView = topView.findViewById(R.id.tv_steam_balance)
        successCountView = topView.findViewById(R.id.tvSucess)
        gamesView = topView.findViewById(R.id.accountCount)
        selfSaveView = topView.findViewById(R.id.selfSave)

        keySoldView = topView.findViewById(R.id.keySold)

        steamLvView = topView.findViewById(R.id.steamLv)
        sellInfoView = topView.findViewById(R.id.tvSellInfo)
        otherSaveView = topView.findViewById(R.id.otherSave)

        pySellLayout = topView.findViewById(R.id.pySell)
        pySellLayout?.setOnClickListener(this)
        pyBindLayout = topView.findViewById(R.id.pyBind)
        pyBindLayout?.setOnClickListener(this)
        pyOrderLayout = topView.findViewById(R.id.pyOrder)
        pyOrderLayout?.setOnClickListener(this)
        pyTokenLayout = topView.findViewById(R.id.pyToken)
        pyTokenLayout?.setOnClickListener(this)
        topView.findViewById<LinearLayout>(R.id.unBind).setOnClickListener(this)
        return topView
    }

    /**
     * initLoadingDialogs runs first so that loadingDialog, syncDialog and imageLoader exist before
     * any presenter answer arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLoadingDialogs()
        queryBindStatus()
    }

    /**
     * activity!! throws if the fragment is not attached; it is attached while onCreate runs. The
     * loading dialog is 120×120 dp and the sync dialog 190×150 dp, both converted to pixels with
     * Util.dip2px.
     */
    private fun initLoadingDialogs() {
        val activity = activity!!
        if (!isActivityGone(activity)) {
            imageLoader = GlideManager(activity)
        }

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
     * Does nothing when Config holds no login token; TextUtils.isEmpty counts both null and "" as
     * empty.
     */
    private fun queryBindStatus() {

        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            arsPresenter.loadSteamInfo()
        }
    }

    /**
     * Set while the Steam bind flow (login, mobile token or image captcha) is running. onResume
     * reads it to skip the status refresh, so returning from another screen, such as
     * TipinfoActivity opened from the token dialog, does not reload account info mid-flow. The
     * login dialog's cancel, showError, showSteamInfo, the 203/300/303 branches that close the
     * login dialog and the unmatched-code branch of showBindFirst reset it to false.
     */
    private var bindInProgress = false
    override fun onResume() {
        super.onResume()
        logger.e("进入阿根廷区代购页面 $bindInProgress")
        if (bindInProgress) {
            return
        }
        queryBindStatus()
    }

    /**
     * Dispatches by view id; a null view or an unknown id falls into the empty else branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            // If saleAmountValue is above zero, the tap offers to cancel the listing. Otherwise it
            // opens the sell screen, but only once showSteamInfo has replaced the "-1" start value
            // of saleAmount. Example: with saleAmountValue 0 and saleAmount "1501",
            // PySellArsActivity opens with those extras. Before any load, the tap does nothing.
            R.id.pySell -> {
                if (saleAmountValue > BigDecimal(0)) {
                    showCancelDialog()
                } else if (saleAmount != "-1") {
                    startActivity(
                        Intent(
                            activity
                            , PySellArsActivity::class.java
                        ).putExtra("balance", steamBalance).putExtra("saleAmount", saleAmount)
                    )
                }
            }

            // The flag is raised before the dialog appears, so leaving the page during login does
            // not trigger a reload in onResume.
            R.id.pyBind -> {
                bindInProgress = true
                showLoginDialog()
            }

            R.id.pyOrder -> {
                startActivity(Intent(activity, PySuccessActivity::class.java))
            }

            R.id.pyToken -> {
                startActivity(Intent(activity, PyTokenActivity::class.java))
            }

            // Util.isFastDoubleClick screens out repeated taps before the confirmation dialog is
            // built or shown.
            R.id.unBind -> {
                if (Util.isFastDoubleClick()) {
                    return
                }
                showUnbindDialog()
            }

            else -> {}
        }
    }

    /**
     * The confirm button closes the dialog before the double-click check, so a rejected fast tap
     * still closes it without unbinding. The region label passed to unbindSteam names the
     * Argentina region; the answer comes back through showUnbind.
     */
    private fun showUnbindDialog() {
        if (unbindDialog == null) unbindDialog =
            LayoutDialog(activity, R.style.customDialog, R.layout.dialog_unbind_confirm_info)
        unbindDialog!!.setCanceledOnTouchOutside(false)
        unbindDialog!!.show()

        val ok = unbindDialog?.findViewById<TextView>(R.id.ok)
        val cancel = unbindDialog?.findViewById<TextView>(R.id.cancel)

        ok?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                unbindDialog?.dismiss()
                try {
                    if (Util.isFastDoubleClick()) return
                    arsPresenter.unbindSteam("阿根廷区")
                    unbindDialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                unbindDialog?.dismiss()
            }
        })

    }

    /**
     * Confirming shows loadingDialog and asks loadPySell to cancel the listing; showPySell closes
     * loadingDialog on each outcome.
     */
    private fun showCancelDialog() {
        if (cancelDialog == null) cancelDialog =
            LayoutDialog(activity, R.style.customDialog, R.layout.dialog_cancel_confirm_info)
        cancelDialog!!.setCanceledOnTouchOutside(false)
        cancelDialog!!.show()

        val ok = cancelDialog?.findViewById<TextView>(R.id.ok)
        val cancel = cancelDialog?.findViewById<TextView>(R.id.cancel)

        ok?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cancelDialog?.dismiss()
                try {
                    if (Util.isFastDoubleClick()) return
                    loadingDialog?.show()
                    arsPresenter.loadPySell()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cancelDialog?.dismiss()
            }
        })

    }

    /**
     * Each opening writes the Argentina-only hint, empties both fields and starts a fresh status
     * flag for the password toggle. The flag is local to this call, so it begins at false on every
     * opening.
     */
    private fun showLoginDialog() {
        if (loginDialog == null) loginDialog =
            LayoutDialog(activity, R.style.customDialog, R.layout.dialog_steamcharge_login)
        loginDialog!!.setCanceledOnTouchOutside(false)
        loginDialog!!.show()

        val loginBtn = loginDialog?.findViewById<Button>(R.id.loginBtn)
        val cancel = loginDialog?.findViewById<ImageView>(R.id.cancel)
        val username = loginDialog?.findViewById<EditText>(R.id.steam_username)
        val password = loginDialog?.findViewById<EditText>(R.id.steam_password)
        val info = loginDialog?.findViewById<TextView>(R.id.info)!!
        val pwdStatus = loginDialog?.findViewById<ImageView>(R.id.ivPwdStatus)!!

        info.text = "只支持阿根廷区Steam账号 请关闭家长监护"
        username?.setText(null)
        password?.setText(null)

        var status = false

        // The empty check comes before the double-click check, so the warning toast appears on
        // every tap with missing input. A valid tap stores both values in the fields for the later
        // steps, then calls bindFirst, whose answer arrives in showBindFirst.
        loginBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    loginAccount = username?.text.toString().trim()
                    loginPassword = password?.text.toString().trim()
                    if (TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(loginPassword)) {
                        toastShow("Steam账号密码输入不为空")
                        return
                    }
                    // 判断短时间内是不是多次点击
                    if (Util.isFastDoubleClick()) {
                        return
                    }
                    loadingDialog?.show()
                    arsPresenter.bindFirst(loginAccount, loginPassword)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // 切换密码明文/密文显示
        pwdStatus.setOnClickListener {
            // Toggle trace: the first tap sees false, shows the password as plain text and
            // switches to the open-eye icon. The second tap masks it again. status flips after
            // each tap.
            if (status) {
                password?.transformationMethod = PasswordTransformationMethod.getInstance()
                pwdStatus.setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                password?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                pwdStatus.setImageResource(R.mipmap.icon_pwd_show)
            }
            status = !status
        }

        cancel?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                loginDialog?.dismiss()
                bindInProgress = false
            }
        })

    }

    /**
     * Asks for the mobile Steam token once the server has answered "201". It clears the field on
     * each opening and sends the token with the stored account and password through
     * bindSteamToken; the answer arrives in showBindToken.
     */
    private fun showTokenDialog() {
        if (tokenLoginDialog == null) tokenLoginDialog =
            LayoutDialog(activity, R.style.customDialog, R.layout.dialog_steamcharge_login_token)
        tokenLoginDialog!!.setCanceledOnTouchOutside(false)
        tokenLoginDialog!!.show()

        val tokenLoginBtn = tokenLoginDialog?.findViewById<Button>(R.id.btnSteamGuard)
        val cancel = tokenLoginDialog?.findViewById<ImageView>(R.id.cancel)
        val steamGuard = tokenLoginDialog?.findViewById<EditText>(R.id.steam_guard)
        val tipinfo = tokenLoginDialog?.findViewById<LinearLayout>(R.id.tipinfo)
        steamGuard?.setText(null)

        tokenLoginBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    steamToken = steamGuard?.text.toString().trim()
                    if (TextUtils.isEmpty(steamToken)) {
                        toastShow("Steam令牌输入不为空")
                        return
                    }

                    // Only 5- or 7-character tokens are sent. Example: "AB12C" passes, while
                    // "AB12CD" gets the length toast and no request.
                    if (steamToken?.length != 5 && steamToken?.length != 7) {
                        toastShow("Steam令牌输入5位或者7位")
                        return
                    }

                    // 判断短时间内是不是多次点击
                    if (Util.isFastDoubleClick()) {
                        return
                    }
                    loadingDialog?.show()
                    arsPresenter.bindSteamToken(loginAccount, loginPassword, steamToken)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Opens the token help screen. Because bindInProgress is set while this dialog is up,
        // coming back does not reload account info.
        tipinfo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(activity, TipinfoActivity::class.java).putExtra("type", "STEAM_TOKEN"))
            }
        })

        // Only closes this dialog; bindInProgress stays as it was.
        cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                tokenLoginDialog?.dismiss()
            }
        })
    }

    /**
     * The captcha image is loaded from captchaUrl on every opening, so callers must set captchaUrl
     * first. The typed code goes with the stored credentials to submitBindPic, whose answer
     * arrives in showBindPic.
     */
    private fun showCaptchaDialog() {
        if (captchaDialog == null) captchaDialog =
            LayoutDialog(activity, R.style.customDialog, R.layout.dialog_py_login_pic)

        captchaDialog!!.setCanceledOnTouchOutside(false)
        captchaDialog!!.show()

        val captchaBtn = captchaDialog?.findViewById<Button>(R.id.steamCapture)
        val cancel = captchaDialog?.findViewById<ImageView>(R.id.cancel)
        val steamCapture = captchaDialog?.findViewById<EditText>(R.id.steam_capture)
        val ivCapture = captchaDialog?.findViewById<ImageView>(R.id.iv_capture)
        steamCapture?.setText(null)
        imageLoader?.loadUrlImageOptionNoCache(captchaUrl, ivCapture, R.color.text_gray)

        captchaBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    captchaCode = steamCapture?.text.toString().trim()
                    if (TextUtils.isEmpty(captchaCode)) {
                        toastShow("Steam图片验证码输入不为空")
                        return
                    }

                    // 判断短时间内是不是多次点击
                    if (Util.isFastDoubleClick()) {
                        return
                    }
                    loadingDialog?.show()
                    arsPresenter.submitBindPic(loginAccount, loginPassword, captchaCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                captchaDialog?.dismiss()
            }
        })
    }

    /**
     * The only caller of pollSteamBind; every "200" and "306" branch goes through here.
     */
    private fun refreshSellStatus() {
        arsPresenter.pollSteamBind()
    }

    /**
     * model!! throws on a null model. A failed model only toasts and closes loadingDialog, leaving
     * other dialogs and bindInProgress as they are.
     */
    override fun showBindFirst(model: BaseModel<BindFirstBean>?) {

        if (model!!.isSuccess()) {
            if (model.code != 200) {
                loadingDialog?.dismiss()
                toastShow(model.message)
                return
            }
            val result = model.result

            // Two known English Steam messages are replaced with localized text, matched by
            // substring. Any other message is shown as-is unless result.code is "000". In that
            // case the next call, pollPyBind, reports the outcome instead.
            if (result.msg.contains("The account name or password that you have entered is incorrect")) {
                toastShow("Steam账号密码输入错误")
            } else if (result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
            } else if (result.code != "000") {
                toastShow(result.msg)
            }

            // result.code drives the next step. "000" asks for bind status, "200"/"306" show the
            // sync dialog and poll, "201" asks for the mobile token and "202" asks for the image
            // captcha. "203"/"300"/"303" close the dialogs, and they and any other code end the
            // flow by clearing bindInProgress.
            when (result.code) {
                "000" -> {
                    // loadingDialog is left showing here, since the bind is not settled yet.
                    arsPresenter.pollPyBind(loginAccount)
                }

                "200" -> {
                    // Handled the same as "306": the progress dialog changes to the sync dialog
                    // while the presenter polls. The login dialog stays open beneath it.
                    loadingDialog?.dismiss()
                    syncDialog?.show()
                    refreshSellStatus()
                }

                "201" -> {//手机令牌
                    // The token dialog opens before the captcha and login dialogs close, so one
                    // credential dialog is up at all times.
                    loadingDialog?.dismiss()
                    bindInProgress = true
                    showTokenDialog()
                    captchaDialog?.dismiss()
                    loginDialog?.dismiss()
                }

                "202" -> {//图像验证码
                    // captchaUrl has to be set before showCaptchaDialog, which reads it. The login
                    // dialog is left open under the captcha dialog.
                    loadingDialog?.dismiss()
                    captchaUrl = result.capUrl
                    bindInProgress = true
                    showCaptchaDialog()
                    tokenLoginDialog?.dismiss()
                }

                "203" -> {
                    loadingDialog?.dismiss()
                    syncDialog?.dismiss()
                    tokenLoginDialog?.dismiss()
                    loginDialog?.dismiss()
                    bindInProgress = false
                }

                "300" -> {
                    loadingDialog?.dismiss()
                    syncDialog?.dismiss()
                    tokenLoginDialog?.dismiss()
                    loginDialog?.dismiss()
                    bindInProgress = false
                }

                "303" -> {
                    loadingDialog?.dismiss()
                    syncDialog?.dismiss()
                    tokenLoginDialog?.dismiss()
                    loginDialog?.dismiss()
                    bindInProgress = false
                }

                "306" -> {
                    loadingDialog?.dismiss()
                    syncDialog?.show()
                    refreshSellStatus()
                }

                else -> {
                    loadingDialog?.dismiss()
                    bindInProgress = false
                }
            }
        } else {
            toastShow(model.message)
            loadingDialog?.dismiss()
        }
    }

    /**
     * Works like showBindFirst, with three differences. result.msg is toasted for every code,
     * "000" included. "300" and unlisted codes leave bindInProgress and the dialogs as they are.
     * There is no else branch, so an unlisted code also leaves loadingDialog open.
     */
    override fun showBindToken(model: BaseModel<BindSteamTokenBean>?) {
        if (model!!.isSuccess()) {
            if (model.code != 200) {
                loadingDialog?.dismiss()
                toastShow(model.message)
                return
            }
            val result = model.result

            toastShow(result.msg)

            when (result.code) {
                "000" -> {
                    // No dialog is closed while the status poll runs.
                    arsPresenter.pollPyBind(loginAccount)
                }

                "200" -> {
                    // A token accepted here closes both the token and login dialogs before polling
                    // starts; the captcha dialog, if open, stays up.
                    loadingDialog?.dismiss()
                    // 刷新状态
                    syncDialog?.show()

                    tokenLoginDialog?.dismiss()
                    loginDialog?.dismiss()

                    refreshSellStatus()
                }

                "201" -> {
                    // Reopens the cached token dialog with show() instead of showTokenDialog, so
                    // the earlier input stays in the field and the listeners are not reassigned.
                    loadingDialog?.dismiss()
                    bindInProgress = true
                    tokenLoginDialog?.show()
                    captchaDialog?.dismiss()
                }

                "202" -> {//需要图像验证码
                    loadingDialog?.dismiss()
                    captchaUrl = result.capUrl
                    bindInProgress = true
                    showCaptchaDialog()
                    tokenLoginDialog?.dismiss()
                }

                "203" -> {
                    loadingDialog?.dismiss()
                    syncDialog?.dismiss()
                    tokenLoginDialog?.dismiss()
                    loginDialog?.dismiss()
                    bindInProgress = false
                }

                "300" -> {
                    // Only the progress dialog closes; the token dialog stays open for another
                    // try.
                    loadingDialog?.dismiss()
                }

                "306" -> {
                    // Unlike "200", the credential dialogs stay open here until a later callback
                    // such as showSteamInfo closes them.
                    loadingDialog?.dismiss()
                    // 刷新状态
                    syncDialog?.show()
                    refreshSellStatus()
                }
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(model.message)
        }
    }

    /**
     * A success with code 200 toasts and clears the stored Argentina bind flag in Config; any
     * other success code does nothing. A failure only toasts the message.
     */
    override fun showUnbind(model: BaseModel<String>?) {
        if (model!!.isSuccess()) {
            if (model.code == 200) {
                toastShow("解除绑定成功")
                Config.setUserBindArs(false)
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Handles the captcha submission with the same code table as showBindToken. Here "200" and
     * "306" poll without showing syncDialog, and "203" also closes the captcha dialog.
     */
    override fun showBindPic(model: BaseModel<BindSteamTokenBean>?) {
        if (model!!.isSuccess()) {
            if (model.code != 200) {
                loadingDialog?.dismiss()
                toastShow(model.message)
                return
            }
            val result = model.result

            toastShow(result.msg)

            when (result.code) {
                "000" -> {
                    arsPresenter.pollPyBind(loginAccount)
                }

                "200" -> {
                    loadingDialog?.dismiss()
                    // 刷新状态
                    refreshSellStatus()
                }

                "201" -> {//手机令牌
                    loadingDialog?.dismiss()
                    bindInProgress = true
                    // The token dialog comes back through show(), keeping its last input. The
                    // tokenLoginDialog?. call only shows something if showTokenDialog built the
                    // dialog earlier.
                    tokenLoginDialog?.show()
                    captchaDialog?.dismiss()
                }

                "202" -> {//图片验证码
                    loadingDialog?.dismiss()
                    captchaUrl = result.capUrl
                    bindInProgress = true
                    showCaptchaDialog()
                    tokenLoginDialog?.dismiss()
                }

                "203" -> {
                    loadingDialog?.dismiss()
                    captchaDialog?.dismiss()
                    tokenLoginDialog?.dismiss()
                    loginDialog?.dismiss()
                    bindInProgress = false
                }

                "300" -> {
                    loadingDialog?.dismiss()
                }

                "306" -> {
                    loadingDialog?.dismiss()
                    // 刷新状态
                    refreshSellStatus()
                }
            }
        } else {
            loadingDialog?.dismiss()
            toastShow(model.message)
        }
    }

    /**
     * "-1" marks that no account info has arrived; onClick compares against this exact string
     * before opening the sell screen.
     */
    private var saleAmount: String? = "-1"

    /**
     * loadingDialog is dismissed before the model is read, so it closes on each outcome, including
     * a null model that then throws at model!!.
     */
    override fun showPySell(model: BaseModel<PySellBean>?) {
        loadingDialog?.dismiss()
        if (model!!.isSuccess()) {
            if (model.code != 200) {
                return
            }
            toastShow("取消挂单成功")

            // The sell entry label follows the new amount. Example: a result of 0 shows the "出售额度"
            // label, and the next tap opens the sell screen instead of the cancel dialog.
            saleAmountValue = model.result.saleAmount

            if (saleAmountValue > BigDecimal(0)) {
                sellInfoView?.text = "取消挂单"
            } else {
                sellInfoView?.text = "出售额度"
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Handles status-poll answers with the same message mapping as showBindFirst. No branch exists
     * for "000" or other unlisted codes, so those change no dialog and leave loadingDialog up.
     */
    override fun showPyBindStatus(model: BaseModel<BindFirstBean>?) {
        if (model!!.isSuccess()) {
            if (model.code != 200) {
                loadingDialog?.dismiss()
                toastShow(model.message)
                return
            }
            val result = model.result

            if (result.msg.contains("The account name or password that you have entered is incorrect")) {
                toastShow("Steam账号密码输入错误")
            } else if (result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
            } else if (result.code != "000") {
                toastShow(result.msg)
            }

            when (result.code) {
                "200" -> {
                    loadingDialog?.dismiss()
                    syncDialog?.show()
                    // Closes whichever of the login, token and captcha dialogs is showing before
                    // polling, since binding has passed the credential steps.
                    dismissLoginDialogs()
                    // 刷新状态
                    refreshSellStatus()
                }

                "201" -> {//手机令牌
                    // The other credential dialogs close before the token dialog opens.
                    loadingDialog?.dismiss()
                    captchaDialog?.dismiss()
                    loginDialog?.dismiss()
                    bindInProgress = true
                    showTokenDialog()
                }

                "202" -> {//图像验证码
                    loadingDialog?.dismiss()
                    captchaUrl = result.capUrl
                    bindInProgress = true
                    showCaptchaDialog()
                    tokenLoginDialog?.dismiss()
                }

                "203" -> {
                    loadingDialog?.dismiss()
                    tokenLoginDialog?.dismiss()
                    loginDialog?.dismiss()
                    bindInProgress = false
                }

                "300" -> {
                    loadingDialog?.dismiss()
                }

                "303" -> {
                    loadingDialog?.dismiss()
                    tokenLoginDialog?.dismiss()
                    loginDialog?.dismiss()
                    bindInProgress = false
                }

                "306" -> {
                    loadingDialog?.dismiss()

                    syncDialog?.show()
                    dismissLoginDialogs()
                    // 刷新状态
                    refreshSellStatus()
                }
            }

        } else {
            // A failed poll closes the progress and sync dialogs but leaves any credential dialog
            // open.
            dismissSyncDialogs()
            toastShow(model.message)
        }
    }

    /**
     * Closes the progress and sync dialogs, shows the raw error text and ends the bind flow.
     */
    override fun showError(errCode: String?) {
        dismissSyncDialogs()
        toastShow(errCode)
        bindInProgress = false
    }

    /**
     * Closes the progress and sync dialogs and shows the server message; bindInProgress is not
     * changed here. model!! throws on null.
     */
    override fun showSteamBindRequired(model: BaseModel<BindSteamBean>?) {
        dismissSyncDialogs()
        toastShow(model!!.message)
    }

    /**
     * Every bind-flow dialog closes and the flag clears before the model is checked. Any answer
     * therefore ends the bind flow on screen, even one that fills no views.
     */
    override fun showSteamInfo(model: BaseModel<BindSteamBean>?) {
        if (syncDialog?.isShowing == true) {
            syncDialog?.dismiss()
        }
        if (tokenLoginDialog?.isShowing == true) {
            tokenLoginDialog?.dismiss()
        }
        if (captchaDialog?.isShowing == true) {
            captchaDialog?.dismiss()
        }
        if (loginDialog?.isShowing == true) {
            loginDialog?.dismiss()
        }
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        bindInProgress = false

        if (model!!.isSuccess()) {
            if (model.code != 200) {
                return
            }
            // The views are filled only for a successful model with code 200; a success with any
            // other code returns before this point and leaves the old values.
            imageLoader?.loadFromNetwork(model.result.steamAva, avatar)
            steamNameView?.text = model.result.steamName
            steamIdView?.text = "ID:" + model.result.steamId

            // Amounts are rounded half up to whole units and prefixed with Config.ARSMONEY.
            // Example: 1234.5 becomes "1235" and 12.49 becomes "12".
            agentBalanceView?.text = Config.ARSMONEY + model.result.agentBalance.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
            steamBalanceView?.text = Config.ARSMONEY + model.result.steamBalance.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
            successCountView?.text = model.result.success.toString()
            gamesView?.text = model.result.games.toString()
            // A null selfSave or otherSave shows "0" instead of throwing on setScale.
            if (model.result.selfSave != null)
                selfSaveView?.text = model.result.selfSave.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
            else
                selfSaveView?.text = "0"

            if (model.result.otherSave != null)
                otherSaveView?.text = model.result.otherSave.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
            else
                otherSaveView?.text = "0"

            keySoldView?.text = model.result.keySold.toString()
            steamLvView?.text = model.result.steamLv.toString()

            // Kept as a rounded string for the "balance" extra; for example, 980.5 is stored as
            // "981".
            steamBalance = model.result.steamBalance.setScale(0, BigDecimal.ROUND_HALF_UP).toString()

            // saleAmount is taken from agentBalance, not from result.saleAmount. Once set, it is
            // no longer "-1", which lets onClick open the sell screen.
            saleAmount = model.result.agentBalance.setScale(0, BigDecimal.ROUND_HALF_UP).toString()

            // Above zero means a listing is active, so the label becomes "取消挂单" and the sell entry
            // opens the cancel dialog; zero or less gives "出售额度".
            saleAmountValue = model.result.saleAmount
            if (saleAmountValue > BigDecimal(0)) {
                sellInfoView?.text = "取消挂单"
            } else {
                sellInfoView?.text = "出售额度"
            }

        } else if (model.code == 205) {
            // Reached only when isSuccess is false and the code is 205; the stored bind flag is
            // cleared and no view is touched.
            Config.setUserBindArs(false)
        }
    }

    /**
     * Starts at -1, so the sell entry's "> 0" test is false until showSteamInfo or showPySell
     * writes a server value.
     */
    private var saleAmountValue = BigDecimal(-1)

    /**
     * True when the activity is finishing or already destroyed; initLoadingDialogs then skips
     * creating the Glide-backed imageLoader.
     */
    private fun isActivityGone(activity: Activity): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }

    /**
     * Closes only the progress and sync dialogs, each only if it is showing; the credential
     * dialogs are not touched.
     */
    private fun dismissSyncDialogs() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        if (syncDialog?.isShowing == true) {
            syncDialog?.dismiss()
        }
    }

    /**
     * Closes whichever of the three credential dialogs is showing; the progress and sync dialogs
     * are not touched.
     */
    private fun dismissLoginDialogs() {
        if (loginDialog?.isShowing == true) {
            loginDialog?.dismiss()
        }
        if (tokenLoginDialog?.isShowing == true) {
            tokenLoginDialog?.dismiss()
        }
        if (captchaDialog?.isShowing == true) {
            captchaDialog?.dismiss()
        }
    }

    private var viewCache: HashMap<Any, Any>? = null

    /**
     * Dismisses each of the seven cached dialogs that is still showing, so none stays attached to
     * the activity window after the fragment goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (loginDialog?.isShowing == true) {
            loginDialog?.dismiss()
        }
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        if (tokenLoginDialog?.isShowing == true) {
            tokenLoginDialog?.dismiss()
        }
        if (captchaDialog?.isShowing == true) {
            captchaDialog?.dismiss()
        }
        if (syncDialog?.isShowing == true) {
            syncDialog?.dismiss()
        }
        if (unbindDialog?.isShowing == true) {
            unbindDialog?.dismiss()
        }
        if (cancelDialog?.isShowing == true) {
            cancelDialog?.dismiss()
        }
    }

    /**
     * The ?. call does nothing while viewCache is null.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The cache is cleared when the view hierarchy is torn down, before any new onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
    }
}
