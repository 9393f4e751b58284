/*
 * Lets the user attach a Steam login to the blind-box CDK order whose id arrives as the "detailId"
 * extra, either by typing an account and password or by picking an account the server already
 * holds for the area. On start it asks the presenter for the stored-account list and a tip text: a
 * non-empty list shows the selection panel (linTwo), otherwise the typed-login form (linOne) is
 * shown. Each login request goes through BlindBoxCdkLoginPresenter, which answers through the
 * show* callbacks, and the result code in each reply decides whether to show the token dialog,
 * show the image-captcha dialog, start polling or open BlindBoxCDKResultActivity. steamAccount,
 * steamPassword and url are shared between the click handlers and these callbacks, so the token
 * and captcha dialogs resend whichever account and password the last login attempt used.
 */
package com.fentavio.app.activity.buy.blindbox.cdklogin

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.blindbox.cdkresult.BlindBoxCDKResultActivity
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.cdk.CdkAliveSteamAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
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

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own listener for the account field's text, the email-confirmation checkbox and the
 * list's child views, and as the view that BlindBoxCdkLoginPresenter reports to.
 */
class BlindBoxCDKLoginActivity : BaseActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener, OnItemChildClickListener, BlindBoxCdkLoginView {

    /**
     * Assigned in initData; because newPresenter builds a fresh instance on every call, the object
     * returned by createPresenter is a different instance from this one.
     */
    private lateinit var presenter: BlindBoxCdkLoginPresenter
    /**
     * Sent with every bind, poll and token request and forwarded as "orderId" to the result
     * screen; when it is missing, initViews closes the page after two seconds.
     */
    private var detailId: String? = null

    private var loginTipDialog: LayoutDialog? = null
    private var tokenDialog: LayoutDialog? = null
    private var imgDialog: LayoutDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var payConfirmDialog: LoadingDialog? = null
    /**
     * Holds the code typed into the token dialog; it must be 5 or 7 characters long before it is
     * sent.
     */
    private var steamToken: String? = null
    /**
     * Filled either from the typed form on login or from the chosen list entry, and reused by the
     * token, captcha and poll requests that follow.
     */
    private var steamAccount: String? = null
    /**
     * Only the typed login sets this, so after a login from the list the dialogs send whatever was
     * last typed into the password field, or null.
     */
    private var steamPassword: String? = null
    /**
     * Captcha image address from the latest "202" reply; showImgDialog reads it, so it has to be
     * assigned before that call.
     */
    private var url: String? = null
    private var captcha: String? = null
    private var glideManager: GlideManager? = null
    /**
     * True while the password is shown as plain text; the eye button flips it after swapping the
     * transformation.
     */
    private var isShow = false
    /**
     * Set by afterTextChanged whenever the account text passes StringUtil.isEmail; while it is
     * true and chooseEmail is false, the login button refuses to send.
     */
    private var isEmail = false
    /**
     * Mirrors the email checkbox through onCheckedChanged, and is not reset when the account text
     * stops being an email.
     */
    private var chooseEmail = false
    private var warnDialog: LayoutDialog? = null
    private var area: String? = null
    /**
     * Passed as the last argument of bindAccount for typed logins; it starts out true and follows
     * the remember checkbox, while a login from the list always passes false.
     */
    private var checkboxRemember = true
    private val log: LogUtil = LogUtil.getInstance()

    /**
     * Passed as the list type to loadAliveSteamList.
     */
    private var type = "cdk"
    private var chooseIndex: Int = 0
    /**
     * Stored accounts backing the RecyclerView; showAliveSteamList replaces it with the server
     * content, and exactly one entry is then marked chosen, with steamAccount matching that entry.
     */
    private var list: MutableList<CdkAliveSteamListBean>? = null
    private var adapter: CdkAliveSteamAdapter? = null


    public override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Each call builds a new presenter bound to this activity both as context and as view.
     */
    protected fun newPresenter(): BlindBoxCdkLoginPresenter {
        return BlindBoxCdkLoginPresenter(this,this)
    }

    /**
     * initData must run before initViews, because initViews reads presenter, detailId and area and
     * sends the first requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_alive_login)
        initData()
        initViews()
    }

    /**
     * The area is always the China constant here, so the check for an empty area in initViews only
     * fails if that constant is empty.
     */
    private fun initData() {
        presenter = newPresenter()
        detailId = intent?.extras?.getString("detailId")
        area = Constant.AREA_CHINA
        glideManager = GlideManager(this)
    }

    private fun initViews() {

        // Cancelable progress dialog shown during every request that waits on Steam; each callback
        // branch closes it itself, except the "000" branch of showBindFirst, showBindToken and
        // showRefreshToken, which keeps it up while polling.
        loadingDialog = LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 130f))
                .setWidth(Util.dip2px(this, 130f))
                .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setTipTextSize(10)
                .setCancelable(true)
                .create()

        payConfirmDialog = LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 130f))
                .setWidth(Util.dip2px(this, 130f))
                .setTipText("订单创建确认中,请耐心等待,稍后登录")
                .setTipTextSize(10)
                .setCancelable(true)
                .create()

        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener { finish() }
        val login = findViewById<Button>(R.id.login)
        // The fields are read before the double-click guard, so a rejected fast tap still updates
        // steamAccount and steamPassword.
        login.setOnClickListener {
            steamAccount = findViewById<EditText>(R.id.account).text.toString().trim()
            steamPassword = findViewById<EditText>(R.id.password).text.toString().trim()
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(steamAccount) || TextUtils.isEmpty(steamPassword)) {
                toastShow("输入不能为空")
                return@setOnClickListener
            }
            // An account that looks like an email is only sent after the user ticks the
            // confirmation checkbox.
            if (isEmail && !chooseEmail) {
                toastShow("请先确认是否使用邮箱登录")
                return@setOnClickListener
            }
            loadingDialog?.show()
            // The loading dialog stays up until one of the presenter's callbacks closes it.
            presenter.bindAccount(detailId,steamAccount,steamPassword, checkboxRemember)
        }
        val showEye = findViewById<ImageView>(R.id.showEye)
        // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod shows
        // it, so the branch taken depends on the current state, not the next one.
        showEye.setOnClickListener {
            if (isShow) {
                findViewById<EditText>(R.id.password).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                findViewById<EditText>(R.id.password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_show)
            }
            isShow = !isShow
        }

        val info = findViewById<TextView>(R.id.info)
        info.setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java)
            intent.putExtra("type", "LOGINACC")
            startActivity(intent)
        }
        val chooseOther = findViewById<TextView>(R.id.chooseOther)
        // Leaves the stored-account panel for the typed form, with the same visibility and title
        // as the empty-list fallback in showAliveSteamList.
        chooseOther.setOnClickListener {
            findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
            findViewById<TextView>(R.id.info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).setText("登录账号")
        }
        val loginOk = findViewById<Button>(R.id.loginOk)
        // Logs in with the chosen stored account, an empty password and remember set to false;
        // with no account chosen (for example after the last entry was deleted) the tap does
        // nothing.
        loginOk.setOnClickListener {
            if (!TextUtils.isEmpty(steamAccount)) {
                loadingDialog?.show()
                presenter.bindAccount(detailId,steamAccount,Config.EMPTY,false)
            }
        }
        val account = findViewById<EditText>(R.id.account)
        account.addTextChangedListener(this)
        val checkbox = findViewById<CheckBox>(R.id.checkbox)
        // The email checkbox goes through onCheckedChanged, which dispatches on the view id, while
        // the remember checkbox below sets its field directly in a lambda.
        checkbox?.setOnCheckedChangeListener(this)
        val checkboxRememberBox = findViewById<CheckBox>(R.id.checkboxRemember)
        checkboxRememberBox.setOnCheckedChangeListener { buttonView, isChecked ->
            checkboxRemember = isChecked
        }

        list = mutableListOf()
        val layoutManager = LinearLayoutManager(BaseApplication.getInstance())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        adapter = CdkAliveSteamAdapter(BaseApplication.getInstance())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Taps on the delete icon and on the selection area of a row are routed to
        // onItemChildClick.
        adapter?.addChildClickViewIds(R.id.item_del, R.id.chooseSteam)
        adapter?.setOnItemChildClickListener(this)
        // showAliveSteamList dismisses this dialog when the list arrives.
        loadingDialog?.show()
        log.i("地区："+area+" detailId:"+detailId)
        // Without an area or an order id no request is sent; the page shows an error toast and
        // closes after 2000 ms.
        if (TextUtils.isEmpty(area) || TextUtils.isEmpty(detailId)){
            toastShow("获取订单状态失败，请退出页面重新尝试")
            Handler().postDelayed({ finish() }, 2000)
        }else{
            chooseIndex = 0
            presenter.loadAliveSteamList(type,area)
            // The tip text requested under this key is rendered by showTipInfo.
            presenter.loadTipInfo("BCDLZHSHUOMING")
        }


    }

    /**
     * Any unsuccessful reply, null result or empty content falls back to the typed-login form;
     * only a non-empty list switches to the selection panel.
     */
    override fun showAliveSteamList(baseModelList: BaseModelList<CdkAliveSteamListBean>) {
        loadingDialog?.dismiss()
        if (baseModelList.isSuccess) {
            if (baseModelList.result != null) {
                // The server's content list is used directly as the backing list and handed to the
                // adapter below.
                list = baseModelList.result.content as MutableList<CdkAliveSteamListBean>
                if (list?.size!! > 0) {
                    findViewById<LinearLayout>(R.id.linTwo).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linOne).visibility = View.GONE
                    findViewById<TextView>(R.id.tvTitle).setText("选择登录账号")
                    findViewById<TextView>(R.id.info).visibility = View.GONE
                    val linearLayoutParams: ViewGroup.LayoutParams = findViewById<RecyclerView>(R.id.recyclerView).layoutParams
                    linearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // Up to three accounts the list wraps its content; from four on it is fixed at
                    // three 80dp rows, e.g. five accounts give a 240dp-tall list that scrolls.
                    if (list?.size!! < 4) {
                        linearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    } else {
                        linearLayoutParams.height = DensityUtil.dip2px(this, 80f) * 3
                    }
                    findViewById<RecyclerView>(R.id.recyclerView).layoutParams = linearLayoutParams
                    // Marks only index 0 as chosen so that the selection flags agree with
                    // steamAccount set just below.
                    for (i in 0 until list!!.size) {
                        val index = i == 0
                        list?.get(i)!!.setChoose(index)
                    }
                    steamAccount = list?.get(0)!!.getSteamAccount()
                    adapter?.setNewInstance(list)
                } else {
                    findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
                    findViewById<TextView>(R.id.tvTitle).setText("登录账号")
                    findViewById<TextView>(R.id.info).visibility = View.VISIBLE
                }
            } else {
                findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).setText("登录账号")
                findViewById<TextView>(R.id.info).visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
            findViewById<TextView>(R.id.tvTitle).setText("登录账号")
            findViewById<TextView>(R.id.info).visibility = View.VISIBLE
        }
    }

    /**
     * The same HTML goes into both the page tip and the login tip view; it is only applied on API
     * 24 and up, where the Html.fromHtml overload with flags exists.
     */
    override fun showTipInfo(baseModel: BaseModel<TipInfoNetModel>) {
        if (baseModel.isSuccess && baseModel.result != null) {
            val text = baseModel.result.context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tipContent).text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                findViewById<TextView>(R.id.loginTipContent).text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            }
        }
    }

    /**
     * Sends the entry's id together with its position so that showCdkStatus can remove that same
     * row once the server confirms.
     */
    override fun onItemCancelled(position: Int) {
        if (!list!!.isEmpty()) {
            if (position >= 0) {
                showLoading()
                val id = list!![position].id
                presenter.checkCdkStatus(id,position)
            }
        }
    }

    /**
     * On success the entry is removed at position and the adapter told of that single removal.
     * If it was the chosen one, the first remaining entry becomes chosen. When the last one goes,
     * the page falls back to the manual login form.
     */
    override fun showCdkStatus(baseModel: BaseModel<Any>, position: Int) {
        hideLoading()
        if (baseModel.isSuccess) {
            toastShow("删除成功!")
            var removedAccount: String? = null
            if (list != null) {
                removedAccount = list!![position].getSteamAccount()
                list?.remove(list!![position])
            }
            adapter!!.notifyItemRemoved(position)
            // Example: with entries [A, B, C] and B chosen, deleting B (index 1) makes A the
            // account, marks A chosen and refreshes row 0; deleting the unchosen A leaves B as the
            // account.
            if (removedAccount == steamAccount) {
                steamAccount = list?.firstOrNull()?.getSteamAccount()
                list?.firstOrNull()?.setChoose(true)
                if (list?.isNotEmpty() == true) adapter!!.notifyItemChanged(0)
            }
            // Once the last entry is gone, the page returns to the typed-login form, and
            // steamAccount is null at that point.
            if (list!!.size == 0) {
                findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).setText("登录账号")
                findViewById<TextView>(R.id.info).visibility = View.VISIBLE
            }
        } else {
            toastShow(baseModel.message)
        }
    }

    /**
     * Shows a notice in a snackbar on the root layout instead of closing the page.
     */
    override fun onSessionExpired() {
        snackBarShow(findViewById<LinearLayout>(R.id.layout),
                "服务器正在维护中,请稍后2~5分钟再试", Config.EMPTY, null)
    }

    /**
     * Closes every open dialog first, so no spinner stays up behind the toast.
     */
    override fun showError(message: String?) {
        dismissAll()
        toastShow(message)
    }

    /**
     * Same as showError, but also closes the page one second later.
     */
    override fun showPollError(message: String?) {
        dismissAll()
        toastShow(message)
        Handler().postDelayed({ finish() }, 1000L)
    }
    /**
     * Checked in two levels: the wrapper must report success and code 200, and then the string
     * code inside BindFirstBean picks the next step; any other code changes nothing.
     */
    override fun showBindFirst(baseModel: BaseModel<BindFirstBean>?) {
        if (baseModel!!.isSuccess) {
            val bindFirstBean = baseModel.result
            if (baseModel.code != 200) {
                toastShow(baseModel.message)
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
            } else {
                if (bindFirstBean.code == "300") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    // Known Steam error texts are matched by substring, including their double
                    // spaces, and replaced with a local message; any other text is shown as it is.
                    if (baseModel.result.msg?.contains("The account name or password that you have entered is incorrect") == true) {
                        toastShow("Steam账号密码输入错误")
                    } else if (baseModel.result.msg?.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.") == true) {
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                    } else if (baseModel.result.msg?.contains("Incorrect account name or password.  Remember that your email address may not match your account name.") == true) {
                        toastShow("Steam账号密码输入错误")
                    } else {
                        if (null != baseModel.result.msg) {
                            toastShow(baseModel.result.msg)
                        } else {
                            toastShow(baseModel.message + ",请前往订单重新登录")
                            Handler().postDelayed({ finish() }, 2000)
                        }
                    }
                } else if (bindFirstBean.code == "200") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(baseModel.result.msg)
                    navigateToResult()
                } else if (bindFirstBean.code == "201") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(baseModel.result.msg)
                    // Code "201" asks for the token: the token dialog opens and any open captcha
                    // dialog closes, so only one of the two dialogs is up at a time.
                    showTokenDialog()
                    if (null != imgDialog) {
                        imgDialog!!.dismiss()
                    }
                } else if (bindFirstBean.code == "202") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(baseModel.result.msg)
                    // Code "202" carries a new captcha address, which must be stored before
                    // showImgDialog loads it.
                    url = baseModel.result.capUrl
                    showImgDialog()
                    if (null != tokenDialog) {
                        tokenDialog!!.dismiss()
                    }
                } else if (bindFirstBean.code == "203") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(baseModel.result.msg)
                } else if (bindFirstBean.code == "303") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(baseModel.result.msg)
                } else if (bindFirstBean.code == "000") {
                    // Code "000" keeps the loading dialog up and asks the presenter to poll the
                    // bind result for the same order and account.
                    presenter.pollBindResult(detailId, steamAccount)
                }
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
            // Messages saying the order or payment is still being confirmed are replaced by a hint
            // to wait on this page and try again.
            if (baseModel.message.contains("订单确认中,请稍后再试") || baseModel.message.contains("支付确认中,请稍后再试")) {
                toastShow("支付完成,订单正在确认中,请在当前页面等待,稍后再试")
            } else {
                toastShow(baseModel.message)
            }
        }
    }

    /**
     * Follows the same code table as showBindFirst, with these differences: for "300" with an
     * unknown message it always shows the wrapper message and closes after two seconds, and "303"
     * has no branch, so that code changes nothing here.
     */
    override fun showBindToken(baseModel: BaseModel<BindSteamTokenBean>?) {
        if (baseModel!!.isSuccess) {
            val bindSteamTokenBean = baseModel.result
            if (baseModel.code != 200) {
                toastShow(baseModel.message)
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
            } else {
                if (bindSteamTokenBean.code == "300") {
                    if (baseModel.result.msg.contains("The account name or password that you have entered is incorrect")) {
                        toastShow("Steam账号密码输入错误")
                    } else if (baseModel.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                    } else if (baseModel.result.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                        toastShow("Steam账号密码输入错误")
                    } else {
                        toastShow(baseModel.message + ",请前往买家中心重新登录")
                        Handler().postDelayed({ finish() }, 2000)
                    }
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                } else if (bindSteamTokenBean.code == "200") {
                    toastShow(bindSteamTokenBean.msg)
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    navigateToResult()
                } else if (bindSteamTokenBean.code == "201") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(bindSteamTokenBean.msg)
                    // Shows the token dialog built earlier by showTokenDialog again, keeping its
                    // typed text and listeners; if showTokenDialog was never called, nothing
                    // appears.
                    tokenDialog?.show()
                    if (null != imgDialog) {
                        imgDialog!!.dismiss()
                    }
                } else if (bindSteamTokenBean.code == "202") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(bindSteamTokenBean.msg)
                    url = bindSteamTokenBean.capUrl
                    showImgDialog()
                    if (null != tokenDialog) {
                        tokenDialog!!.dismiss()
                    }
                } else if (bindSteamTokenBean.code == "203") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(bindSteamTokenBean.msg)
                } else if (bindSteamTokenBean.code == "000") {
                    presenter.pollBindResult(detailId, steamAccount)
                }
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
            toastShow(baseModel.message)
        }
    }

    /**
     * Handles the reply to a submitted captcha. On "202" it shows the image dialog again with the
     * new captcha.
     */
    override fun showRefreshToken(baseModel: BaseModel<BindSteamTokenBean>?) {
        if (baseModel!!.isSuccess) {
            if (baseModel.code != 200) {
                toastShow(baseModel.message)
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
            } else {
                val bindSteamTokenBean = baseModel.result
                // Uses the same code table as showBindToken; for "300" with an unknown message the
                // page closes after two seconds.
                if (bindSteamTokenBean.code == "300") {
                    if (baseModel.result.msg.contains("The account name or password that you have entered is incorrect")) {
                        toastShow("Steam账号密码输入错误")
                    } else if (baseModel.result.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                        toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                    } else if (baseModel.result.msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                        toastShow("Steam账号密码输入错误")
                    } else {
                        toastShow(baseModel.message + ",请前往订单重新登录")
                        Handler().postDelayed({ finish() }, 2000)
                    }
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                } else if (bindSteamTokenBean.code == "200") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(bindSteamTokenBean.msg)
                    navigateToResult()
                } else if (bindSteamTokenBean.code == "201") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(bindSteamTokenBean.msg)
                    tokenDialog?.show()
                    if (null != imgDialog) {
                        imgDialog!!.dismiss()
                    }
                } else if (bindSteamTokenBean.code == "202") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(bindSteamTokenBean.msg)
                    url = bindSteamTokenBean.capUrl
                    showImgDialog()
                    if (null != tokenDialog) {
                        tokenDialog!!.dismiss()
                    }
                } else if (bindSteamTokenBean.code == "203") {
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    toastShow(bindSteamTokenBean.msg)
                } else if (bindSteamTokenBean.code == "000") {
                    presenter.pollBindResult(detailId, steamAccount)
                }
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
            toastShow(baseModel.message)
        }
    }

    /**
     * Maps the message to a toast first and then acts on the code, so "300" shows both a toast and
     * the error dialog.
     */
    override fun showPollResult(baseModel: BaseModel<BindFirstBean>?) {
        if (baseModel!!.isSuccess) {
            if (baseModel.code != 200) {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                toastShow(baseModel.message)
            } else {
                val bindFirstBean = baseModel.result
                if (baseModel.result.msg?.contains("Incorrect account name or password.  Remember that your email address may not match your account name.") == true) {
                    toastShow("Steam账号密码输入错误")
                } else if (baseModel.result.msg?.contains("The account name or password that you have entered is incorrect") == true) {
                    toastShow("Steam账号密码输入错误")
                } else if (baseModel.result.msg?.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.") == true) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                } else {
                    // Code "000" shows no toast; the switch below does nothing for it either, so
                    // no further poll is started from here.
                    if ("000" != bindFirstBean.code) {
                        toastShow(baseModel.result.msg)
                    }
                }
                if (bindFirstBean.code != null) {
                    when (bindFirstBean.code) {
                        "300" -> {
                            // The error dialog appears for "300" in this callback only; the other
                            // callbacks show just a toast for that code.
                            loginErrorDialog()
                            if (loadingDialog != null) {
                                loadingDialog!!.dismiss()
                            }
                        }
                        "200" -> {
                            if (loadingDialog != null) {
                                loadingDialog!!.dismiss()
                            }
                            navigateToResult()
                        }
                        "201" -> {
                            if (loadingDialog != null) {
                                loadingDialog!!.dismiss()
                            }
                            if (null != imgDialog) {
                                imgDialog!!.dismiss()
                            }
                            showTokenDialog()
                        }
                        "202" -> {
                            if (loadingDialog != null) {
                                loadingDialog!!.dismiss()
                            }
                            if (null != tokenDialog) {
                                tokenDialog!!.dismiss()
                            }
                            url = baseModel.result.capUrl
                            showImgDialog()
                        }
                        "306" -> {
                            if (loadingDialog != null) {
                                loadingDialog!!.dismiss()
                            }
                            navigateToResult()
                        }
                        "303", "203" -> if (loadingDialog != null) {
                            loadingDialog!!.dismiss()
                        }
                        "000" -> {
                        }
                    }
                }
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
            toastShow(baseModel.message)
        }
    }

    /**
     * Passes the order and area on, posts "BLIND_BOX_CDK_LOGIN_SUCCESS" for EventBus subscribers,
     * and finishes so that pressing back does not return to this login page.
     */
    private fun navigateToResult() {
        startActivity(Intent(this, BlindBoxCDKResultActivity::class.java).putExtra("orderId", detailId).putExtra("area", area))
        EventBus.getDefault().post(MessageEvent("BLIND_BOX_CDK_LOGIN_SUCCESS"))
        finish()
    }

    /**
     * The dialog is built once and reused; every call clears the text field and sets new listeners
     * on its views, so the submit handler always uses the current fields.
     */
    private fun showTokenDialog() {
        if (tokenDialog == null) tokenDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_token_blind_box)
        tokenDialog?.setCanceledOnTouchOutside(false)
        tokenDialog?.show()
        val tokenBtn = tokenDialog?.findViewById<View>(R.id.submit) as Button
        val tokenCancel = tokenDialog?.findViewById<View>(R.id.cancel) as ImageView
        val tokenText = tokenDialog?.findViewById<View>(R.id.tokenText) as EditText
        val tipInfo = tokenDialog?.findViewById<View>(R.id.tipInfo) as LinearLayout
        val tipIcon = tokenDialog?.findViewById<View>(R.id.tipIcon) as SimpleDraweeView
        tipIcon.setImageURI(Constant.FENTAVIO_LOGIN_TIP_URL)
        tokenText.setText(null)
        tokenBtn.setOnClickListener {
            try {
                steamToken = tokenText.text.toString().trim()
                if (TextUtils.isEmpty(steamToken)) {
                    toastShow("Steam令牌输入不为空")
                    return@setOnClickListener
                } else if (steamToken?.length != 5 && steamToken?.length != 7) {
                    toastShow("Steam令牌输入5位或者7位")
                    return@setOnClickListener
                }
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                loadingDialog?.show()
                // Resends the stored account and password together with the token.
                presenter.bindSteamToken(detailId,steamAccount,steamPassword,steamToken)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        tipInfo.setOnClickListener { startActivity(Intent(this, TipinfoActivity::class.java).putExtra("type", "STEAM_TOKEN")) }
        tokenCancel.setOnClickListener { tokenDialog?.dismiss() }
        // Opens the tip image full size through the application context.
        tipIcon.setOnClickListener { startActivity(Intent(BaseApplication.getInstance(), ImageDetailActivity::class.java).putExtra("images", Constant.FENTAVIO_LOGIN_TIP_URL)) }
    }


    /**
     * Reused like the token dialog; each call clears the old answer and loads the image from url
     * into the dialog before listeners are set.
     */
    private fun showImgDialog() {
        if (imgDialog == null) imgDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_pic_blind_box)
        imgDialog?.setCanceledOnTouchOutside(false)
        imgDialog?.show()
        val imgBtn = imgDialog?.findViewById<View>(R.id.imgBtn) as Button
        val imgCancel = imgDialog?.findViewById<View>(R.id.cancel) as ImageView
        val imgText = imgDialog?.findViewById<View>(R.id.imgText) as EditText
        val img = imgDialog?.findViewById<View>(R.id.img) as ImageView
        imgText.setText(null)
        glideManager?.loadUrlImageOptionNoCache(url, img, R.color.text_gray)
        imgBtn.setOnClickListener {
            try {
                captcha = imgText.text.toString().trim()
                if (TextUtils.isEmpty(captcha)) {
                    toastShow("Steam图片验证码输入不为空")
                    return@setOnClickListener
                }
                loadingDialog?.show()
                // Sends the captcha answer with the stored account and password.
                presenter.refreshSteamToken(detailId,steamAccount,steamPassword, captcha)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        imgCancel.setOnClickListener { imgDialog?.dismiss() }
    }

    /**
     * Closes each dialog that exists and is showing, and is used by the error callbacks and by
     * onDestroy.
     */
    private fun dismissAll() {
        if (loginTipDialog?.let { it.isShowing } == true) {
            loginTipDialog?.dismiss()
        }
        if (loadingDialog?.let { it.isShowing } == true) {
            loadingDialog?.dismiss()
        }
        if (tokenDialog?.let { it.isShowing } == true) {
            tokenDialog?.dismiss()
        }
        if (imgDialog?.let { it.isShowing } == true) {
            imgDialog?.dismiss()
        }
        if (payConfirmDialog?.let { it.isShowing } == true) {
            payConfirmDialog!!.dismiss()
        }
        if (warnDialog?.let { it.isShowing } == true) {
            warnDialog!!.dismiss()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Runs after every edit of the account field; INVISIBLE hides the checkbox row but keeps its
     * space, so the layout does not jump while typing.
     */
    override fun afterTextChanged(s: Editable?) {
        if (StringUtil.isEmail(s.toString())) {
            findViewById<LinearLayout>(R.id.layoutCheckBox).setVisibility(View.VISIBLE)
            isEmail = true
        } else {
            findViewById<LinearLayout>(R.id.layoutCheckBox).setVisibility(View.INVISIBLE)
            isEmail = false
        }
    }

    /**
     * Only the email checkbox is registered with this listener; other ids are ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.getId()) {
            R.id.checkbox -> chooseEmail = isChecked
        }
    }

    /**
     * Built once and reused, with a fixed title and a fixed message; the confirm button only
     * closes it.
     */
    private fun loginErrorDialog() {
        if (warnDialog == null) warnDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_error_confirm_info)
        warnDialog?.setCanceledOnTouchOutside(false)
        warnDialog?.show()
        val dialogConfirm = warnDialog?.findViewById<View>(R.id.ok) as Button
        val dialogInfo = warnDialog?.findViewById<View>(R.id.content) as TextView
        val dialogTitle = warnDialog?.findViewById<View>(R.id.title) as TextView
        dialogTitle.setText("登录失败")
        dialogInfo.setText("steam登录失败\n请确认自己的账密正确\n30分钟后在买家中心重新登录")
        dialogConfirm.setOnClickListener {
            warnDialog?.dismiss()
        }
    }

    /**
     * Delete opens the presenter's cancel dialog for that position; choosing sets a single
     * selection, e.g. tapping position 2 of four entries gives flags false, false, true, false and
     * makes entry 2 the login account.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!list!!.isEmpty()) {
            if (position >= 0) {
                if (view.id == R.id.item_del) {
                    presenter.showCancelDialog(this,position)
                } else if (view.id == R.id.chooseSteam) {
                    for (i in 0 until list!!.size) {
                        val index = i == position
                        list!![i].setChoose(index)
                    }
                    this.adapter?.notifyDataSetChanged()
                    steamAccount = list!![position].getSteamAccount()
                }
            }
        }
    }

    /**
     * Closes any remaining dialog after the base cleanup, so no dialog is left attached to a
     * finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissAll()
    }
}
