/*
 * Runs the Steam login step for one order. It starts by polling the order's balance status. Once a
 * matching status arrives, it loads saved Steam accounts to choose from; if there are none, it
 * shows the manual account and password form. Each login goes through
 * BindAccountPresenter.bindFirstStep, and the result code in the response decides the next step:
 * open the result screen, ask for a Steam token in a dialog, poll the bind result, or show an
 * error. The presenter answers through the LoginView callbacks. Button handlers and those
 * callbacks share orderId, steamArea, steamAccount and password, and the network loading dialog is
 * shown before each request and closed in the callback that answers it.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.login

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
import com.fentavio.app.R
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity
import com.fentavio.app.activity.buy.steamcharge.fastbalance.result.FastBalanceResultActivity
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.cdk.CdkAliveSteamAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BalanceResultBean
import com.fentavio.app.entity.BindFirstBean
import com.fentavio.app.entity.BindSteamTokenBean
import com.fentavio.app.entity.TipInfoNetModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.base.BaseModelList
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.density.DensityUtil
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog

/**
 * Listens to the account field through TextWatcher and to the email-confirm checkbox through
 * OnCheckedChangeListener. OnItemChildClickListener handles the delete and choose buttons on
 * account rows, and LoginView receives the presenter's answers.
 */
class FastBalanceLoginActivity : BaseActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener,
    OnItemChildClickListener, LoginView {

    /**
     * Read from the "orderId" extra and passed to every order and bind request and to the result
     * screen. If it is empty, the screen shows a toast and closes after 2 seconds.
     */
    private var orderId: String? = null
    private var promptDialog: LayoutDialog? = null


    /**
     * Built on first use by showTokenDialog and reused after that. Result code "201" in
     * showBindToken shows it again.
     */
    private var tokenDialog: LayoutDialog? = null
    private var resultDialog: LayoutDialog? = null
    /**
     * Shown before each bindFirstStep or bindSteamToken call. Each callback closes it, except the
     * "000" branches, which leave it open while the bind result is polled.
     */
    private var networkLoadingDialog: LoadingDialog? = null
    /**
     * Shown while the order status is polled. showBalance closes it once a matching status
     * arrives.
     */
    private var orderLoadingDialog: LoadingDialog? = null
    /**
     * The last code typed into the token dialog. It is only sent once it is 5 or 7 characters
     * long.
     */
    private var steamToken: String? = null
    /**
     * Taken from the account field when the login button is pressed, or from the chosen row of the
     * saved account list. loginOk and pollBindResult use this value.
     */
    private var steamAccount: String? = null
    private var password: String? = null
    private var captchaUrl: String? = null
    private lateinit var glideManager: GlideManager
    /**
     * True while the password is shown as plain text. The eye icon flips it after swapping the
     * transformation method.
     */
    private var isVisibility = false
    /**
     * State of the email-confirm checkbox. Login with an email-like account is refused until it is
     * true.
     */
    private var isChecked = false
    /**
     * Set by afterTextChanged whenever the account text passes StringUtil.isEmail.
     */
    private var isEmail = false
    private var errorDialog: LayoutDialog? = null

    /**
     * createPresenter builds its own instance. This field holds another one, made in
     * initIntentData, and every request in this class goes through this field.
     */
    private lateinit var presenter: BindAccountPresenter
    /**
     * Read from the "area" extra. It is required before polling starts, and it is passed to
     * loadAliveSteamList and to the result screen.
     */
    private var steamArea: String? = null

    /**
     * Mirrors checkboxRemember. Only the manual login button passes it to bindFirstStep; loginOk
     * always passes false.
     */
    private var autoLogin: Boolean = true
    private val logUtil: LogUtil = LogUtil.getInstance()
    private var grantType: String = "autoGrand"
    /**
     * Starts at 0 and becomes 1 on the first matching balance status. Because of this, repeated
     * showBalance calls request the saved account list only once.
     */
    private var loginStep: Int = 0

    /**
     * Replaced by showCdkList, and changed by row selection and deletion. Its indexes must match
     * the adapter's positions, because the callbacks use position values to index it.
     */
    private var steamAccountList: MutableList<CdkAliveSteamListBean> = mutableListOf()
    private var steamAccountAdapter: CdkAliveSteamAdapter? = null


    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * initIntentData must run before initViews. initViews uses the lateinit presenter and the
     * extras it reads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_alive_login)
        initIntentData()
        initViews()

    }

    private fun initIntentData() {
        presenter = newPresenter()
        orderId = intent?.extras?.getString("orderId")
        steamArea = intent?.extras?.getString("area")
        glideManager =
            GlideManager(this)
    }

    /**
     * Builds both loading dialogs and wires every view listener, then starts the order status
     * poll. Polling starts only when both the area and the orderId extras are present.
     */
    private fun initViews() {
        // This dialog and the next are 130dp square, and the user can cancel them. A cancelled
        // dialog does not stop the request that is in flight.
        networkLoadingDialog = LoadingDialog.LoadingBuilder(this)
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

        val tip = findViewById<TextView>(R.id.tipInfo)
        tip.visibility = View.GONE
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        // The fields are read before the double-click check, so even an ignored tap updates
        // steamAccount and password. Checks run in this order: empty input, then email not
        // confirmed, then the request.
        findViewById<Button>(R.id.login).setOnClickListener {
            this.steamAccount = findViewById<EditText>(R.id.account).text.toString().trim()
            this.password = findViewById<EditText>(R.id.password).text.toString().trim()
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(steamAccount) || TextUtils.isEmpty(password)) {
                toastShow("输入不能为空")
            } else {
                if (isEmail && !isChecked) {
                    toastShow("请先确认是否使用邮箱登录")
                } else {
                    networkLoadingDialog?.show()
                    presenter.bindFirstStep(orderId, steamAccount, password, autoLogin)
                }
            }
        }

        // Toggles the password between masked and plain text and switches the icon to match.
        findViewById<ImageView>(R.id.showEye).setOnClickListener {
            if (isVisibility) {
                findViewById<EditText>(R.id.password).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                findViewById<EditText>(R.id.password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                //不是密码
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_show)
            }
            isVisibility = !isVisibility
        }

        // Opens the network tip page with type "MARKETTRAD".
        findViewById<TextView>(R.id.info).setOnClickListener {
            val i = Intent(this@FastBalanceLoginActivity, TipInfoNetActivity::class.java)
                .putExtra("type", "MARKETTRAD")
            startActivity(i)
        }

        // Leaves the saved account list (linTwo) for the manual form (linOne) and restores the
        // title and info link.
        findViewById<TextView>(R.id.chooseOther).setOnClickListener {
            findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
            findViewById<TextView>(R.id.info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = "登录账号"
        }

        // Logs in with the selected saved account, using an empty password and autoLogin false. It
        // does nothing while steamAccount is empty.
        findViewById<Button>(R.id.loginOk).setOnClickListener { source ->
            if (!TextUtils.isEmpty(steamAccount)) {
                networkLoadingDialog?.show()
                presenter.bindFirstStep(orderId, steamAccount, Config.EMPTY, false)
            }
        }
        findViewById<EditText>(R.id.account).addTextChangedListener(this)
        val checkBox = findViewById<CheckBox>(R.id.checkbox)
        checkBox?.setOnCheckedChangeListener(this)
        // The lambda's isChecked shadows the field of the same name. Only autoLogin changes here.
        findViewById<CheckBox>(R.id.checkboxRemember).setOnCheckedChangeListener { buttonView, isChecked ->
            autoLogin = isChecked
        }
        // Rows report taps on item_del and chooseSteam to onItemChildClick. The list stays empty
        // until showCdkList fills it.
        steamAccountList = mutableListOf()
        val layoutManager = LinearLayoutManager(BaseApplication.getInstance())
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        steamAccountAdapter = CdkAliveSteamAdapter(BaseApplication.getInstance())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = steamAccountAdapter
        steamAccountAdapter?.addChildClickViewIds(R.id.item_del, R.id.chooseSteam)
        steamAccountAdapter?.setOnItemChildClickListener(this)
        orderLoadingDialog?.show()
        logUtil.i("地区：$steamArea orderId:$orderId")
        // Both the area and the orderId extras are needed. If either is empty, a toast shows and
        // the activity finishes 2000 ms later.
        if (!TextUtils.isEmpty(steamArea)) {
            if (!TextUtils.isEmpty(orderId)) {
                // Resetting loginStep lets the first matching balance status trigger the account
                // list load. The tip text request goes out at the same time.
                loginStep = 0
                presenter.pollBalanceResult(orderId)
                presenter.loadTipInfo("")
            } else {
                toastShow("获取订单状态失败，请退出页面重新尝试")
                Handler().postDelayed({
                    finish()
                }, 2000)
            }
        } else {
            toastShow("获取订单状态失败，请退出页面重新尝试")
            Handler().postDelayed({
                finish()
            }, 2000)
        }
    }

    protected fun newPresenter(): BindAccountPresenter {
        return BindAccountPresenter(this, this)
    }

    /**
     * Acts only on a successful model with txStatus "02", "04" or "31". Any other status leaves
     * the order loading dialog open and loads no accounts.
     */
    override fun showBalance(model: BaseModel<BalanceResultBean>) {
        if (model.isSuccess) {
            when (model.result.txStatus) {
                "02", "04", "31" -> {
                    orderLoadingDialog?.dismiss()
                    if (loginStep == 0) {
                        loginStep = 1
                        presenter.loadAliveSteamList(grantType, steamArea)
                    }
                }
            }
        }
    }

    /**
     * A non-empty result switches to the list view. An empty or failed result shows the manual
     * form.
     */
    override fun showCdkList(model: BaseModelList<CdkAliveSteamListBean>) {
        if (model.isSuccess && model.result != null) {
            this.steamAccountList = model.result.content as MutableList<CdkAliveSteamListBean>
            if (steamAccountList.size > 0) {
                findViewById<LinearLayout>(R.id.linTwo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linOne).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).text = "选择登录账号"
                findViewById<TextView>(R.id.info).visibility = View.GONE
                val layoutParams = findViewById<RecyclerView>(R.id.recyclerView).layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Up to 3 rows wrap their content. From 4 rows on, the height is capped at 3 ×
                // 80dp; with 5 accounts, for example, the list is 240dp tall and scrolls.
                if (steamAccountList.size < 4) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    layoutParams.height = DensityUtil.dp2px(this, 80f) * 3
                }
                findViewById<RecyclerView>(R.id.recyclerView).layoutParams = layoutParams
                // The first account is preselected, and steamAccount is set to it, so loginOk
                // works without a tap.
                for (i in 0 until steamAccountList.size) {
                    steamAccountList[i].isChoose = i == 0
                }
                steamAccount = steamAccountList[0].steamAccount
                steamAccountAdapter?.setNewInstance(steamAccountList)
            } else {
                findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).text = "登录账号"
                findViewById<TextView>(R.id.info).visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
            findViewById<TextView>(R.id.tvTitle).text = "登录账号"
            findViewById<TextView>(R.id.info).visibility = View.VISIBLE
        }
    }

    /**
     * Puts the same HTML text into both tip views. This only happens on API 24 or later; on older
     * versions the views keep their layout text.
     */
    override fun showTipInfo(model: BaseModel<TipInfoNetModel>) {
        if (model.isSuccess && model.result != null) {
            val context: String? = model.result.getContext()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tipContent).text = Html.fromHtml(context, Html.FROM_HTML_MODE_LEGACY)
                findViewById<TextView>(R.id.loginTipContent).text =
                    Html.fromHtml(context, Html.FROM_HTML_MODE_LEGACY)
            }
        }
    }


    /**
     * Asks the presenter to cancel the row's order by id. The position goes along so showResult
     * can remove the same row, and a null id throws here.
     */
    override fun onStatusChanged(position: Int) {
        if (steamAccountList.isNotEmpty() && position >= 0) {
            showLoading()
            presenter.cancelOrder(steamAccountList[position].id!!, position)
        }
    }

    /**
     * On success, removes the row and animates the removal. When the last row goes, the screen
     * falls back to the manual form.
     */
    override fun showResult(model: BaseModel<Any?>, position: Int) {
        hideLoading()
        if (model.isSuccess) {
            toastShow("删除成功!")
            steamAccountList.remove(steamAccountList[position])
            steamAccountAdapter!!.notifyItemRemoved(position)
            if (steamAccountList.size == 0) {
                findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).text = "登录账号"
                findViewById<TextView>(R.id.info).visibility = View.VISIBLE
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Shows a server maintenance snackbar on the root layout. No dialog is closed here.
     */
    override fun dismissLoading() {
        snackBarShow(findViewById<LinearLayout>(R.id.layout), "服务器正在维护中,请稍后2~5分钟再试", Config.EMPTY, null)
    }

    override fun showError(message: String?) {
        dismissAllDialogs()
        toastShow(message)
    }

    /**
     * Closes every dialog and shows the message. After 1 second it opens the buyer order list and
     * finishes this screen.
     */
    override fun showMessage(message: String?) {
        dismissAllDialogs()
        toastShow(message)
        Handler().postDelayed({
            val intent = Intent(this@FastBalanceLoginActivity, BuyChargeOrderActivity::class.java)
            startActivity(intent)
            finish()
        }, 1000)
    }


    /**
     * A null model throws. There are two success levels: model.isSuccess with an integer
     * model.code of 200, then the string result.code. Codes not handled below change nothing, and
     * the loading dialog stays open.
     */
    override fun showBindFirst(model: BaseModel<BindFirstBean>?) {
        if (model!!.isSuccess) {
            val result = model.result
            if (model.code != 200) {
                toastShow(model.message)
                networkLoadingDialog?.dismiss()
            } else {
                when (result.code) {
                    "200" -> {
                        networkLoadingDialog?.dismiss()
                        toastShow(model.result.msg)
                        val intent = Intent(this, FastBalanceResultActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("area", steamArea)
                        startActivity(intent)
                        finish()
                    }

                    "201" -> {
                        networkLoadingDialog?.dismiss()
                        toastShow(model.result.msg)
                        showTokenDialog()
                        resultDialog?.dismiss()
                    }

                    "202" -> {
                        networkLoadingDialog?.dismiss()
                        toastShow(model.result.msg)
                        captchaUrl = result.capUrl
                        tokenDialog?.dismiss()
                    }

                    "203" -> {
                        networkLoadingDialog?.dismiss()
                        toastShow(model.result.msg)
                    }

                    "300" -> {
                        networkLoadingDialog?.dismiss()
                        val msg = model.result.msg ?: ""
                        if (msg.contains("The account name or password that you have entered is incorrect")) {
                            toastShow("Steam账号密码输入错误")
                        } else if (msg
                                .contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")
                        ) {
                            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                        } else if (msg
                                .contains("Incorrect account name or password.  Remember that your email address may not match your account name.")
                        ) {
                            toastShow("Steam账号密码输入错误")
                        } else {
                            // With no Steam message, it shows the server message and sends the
                            // user to the buyer order list after 2 seconds.
                            if (model.result.msg != null) {
                                toastShow(model.result.msg)
                            } else {
                                toastShow(model.message + ",请前往买家中心重新登录")
                                Handler().postDelayed({
                                    val intent =
                                        Intent(this@FastBalanceLoginActivity, BuyChargeOrderActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }, 2000)
                            }
                        }
                    }

                    "000" -> {
                        presenter.pollBindResult(orderId, steamAccount)
                    }

                    "303" -> {
                        networkLoadingDialog?.dismiss()
                        toastShow(model.result.msg)
                    }
                }
            }
        } else {
            networkLoadingDialog?.dismiss()
            // Two server messages about order or payment confirmation become one toast asking the
            // user to wait on this page.
            if (model.message.contains("订单确认中,请稍后再试") || model.message.contains("支付确认中,请稍后再试")) {
                toastShow("支付完成,订单正在确认中,请在当前页面等待,稍后再试")
            } else {
                toastShow(model.message)
            }
        }
    }

    /**
     * Handles the reply to a submitted token and follows the same code scheme as showBindFirst.
     * Differences: "201" reshows the existing token dialog without rebuilding it, there is no
     * "303" case, and in "300" any text that is not one of the known errors always redirects.
     */
    override fun showBindToken(model: BaseModel<BindSteamTokenBean>?) {
        if (model!!.isSuccess) {
            val result = model.result
            if (model.code != 200) {
                toastShow(model.message)
                networkLoadingDialog?.dismiss()
            } else {
                when (result.code) {
                    "200" -> {
                        toastShow(result.msg)
                        networkLoadingDialog?.dismiss()
                        val intent = Intent(this, FastBalanceResultActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("area", steamArea)
                        startActivity(intent)
                        finish()
                    }

                    "201" -> {
                        networkLoadingDialog?.dismiss()
                        toastShow(result.msg)
                        tokenDialog?.show()
                        resultDialog?.dismiss()
                    }

                    "202" -> {
                        networkLoadingDialog?.dismiss()
                        toastShow(result.msg)
                        captchaUrl = result.capUrl
                        tokenDialog?.dismiss()
                    }

                    "203" -> {
                        networkLoadingDialog?.dismiss()
                        toastShow(result.msg)
                    }

                    "300" -> {
                        val msg = model.result.msg
                        if (msg.contains("The account name or password that you have entered is incorrect")) {
                            toastShow("Steam账号密码输入错误")
                        } else if (model.result.msg
                                .contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")
                        ) {
                            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                        } else if (model.result.msg
                                .contains("Incorrect account name or password.  Remember that your email address may not match your account name.")
                        ) {
                            toastShow("Steam账号密码输入错误")
                        } else {
                            toastShow(model.message + ",请前往买家中心重新登录")
                            Handler().postDelayed({
                                val intent =
                                    Intent(this@FastBalanceLoginActivity, BuyChargeOrderActivity::class.java)
                                startActivity(intent)
                                finish()
                            }, 2000)
                        }
                        networkLoadingDialog?.dismiss()
                    }

                    "000" -> {
                        presenter.pollBindResult(orderId, steamAccount)
                    }
                }
            }
        } else {
            networkLoadingDialog?.dismiss()
            toastShow(model.message)
        }

    }


    /**
     * 绑定结果
     */
    override fun showBindResult(model: BaseModel<BindFirstBean>?) {
        if (model!!.isSuccess) {
            if (model.code != 200) {
                networkLoadingDialog?.dismiss()
                toastShow(model.message)
            } else {
                val result = model.result
                if (model.result
                        .msg
                        .contains("Incorrect account name or password.  Remember that your email address may not match your account name.")
                ) {
                    toastShow("Steam账号密码输入错误")
                } else if (model.result
                        .msg
                        .contains("The account name or password that you have entered is incorrect")
                ) {
                    toastShow("Steam账号密码输入错误")
                } else if (model.result
                        .msg
                        .contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")
                ) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试")
                } else {
                    if (result.code != "000") {
                        toastShow(model.result.msg)
                    }
                }
                when (result.code) {
                    "200", "306" -> {
                        networkLoadingDialog?.dismiss()
                        val intent = Intent(this, FastBalanceResultActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("area", steamArea)
                        startActivity(intent)
                        finish()
                    }

                    "201" -> {
                        networkLoadingDialog?.dismiss()
                        resultDialog?.dismiss()
                        showTokenDialog()
                    }

                    "202" -> {
                        networkLoadingDialog?.dismiss()
                        tokenDialog?.dismiss()
                        captchaUrl = model.result.capUrl
                    }

                    "203" -> networkLoadingDialog?.dismiss()
                    "303" -> networkLoadingDialog?.dismiss()
                    "300" -> {
                        showLoginFailedDialog()
                        networkLoadingDialog?.dismiss()
                    }

                    "000" -> {

                    }
                }
            }
        } else {
            networkLoadingDialog?.dismiss()
            toastShow(model.message)
        }
    }

    /**
     * Token弹窗
     */
    private fun showTokenDialog() {
        if (tokenDialog == null) {
            tokenDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_token)
        }
        tokenDialog!!.setCanceledOnTouchOutside(false)
        tokenDialog!!.show()
        val okBtn = tokenDialog!!.findViewById<Button>(R.id.ok)
        val cancel = tokenDialog!!.findViewById<ImageView>(R.id.cancel)
        val token = tokenDialog!!.findViewById<EditText>(R.id.token)
        val tip = tokenDialog!!.findViewById<LinearLayout>(R.id.layout)
        token.setText(null)
        okBtn.setOnClickListener {
            try {
                // Trimming with it <= ' ' strips spaces and control characters from both ends.
                steamToken = token.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(steamToken)) {
                    toastShow("Steam令牌输入不为空")
                    return@setOnClickListener
                }
                // Only 5 or 7 characters pass. "AB12C" is sent, while "AB12" and "AB12CD" get the
                // length toast.
                if (steamToken!!.length != 5 && steamToken!!.length != 7) {
                    toastShow("Steam令牌输入5位或者7位")
                    return@setOnClickListener
                }
                if (Util.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                networkLoadingDialog?.show()
                // Sends the account and password kept from the last login attempt along with the
                // token. The answer comes back in showBindToken.
                presenter.bindSteamToken(orderId, steamAccount, password, steamToken)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        tip.setOnClickListener {
            val i = Intent(this@FastBalanceLoginActivity, TipinfoActivity::class.java)
                .putExtra("type", "STEAM_TOKEN")
            startActivity(i)
        }
        cancel.setOnClickListener { tokenDialog?.dismiss() }
    }

    /**
     * Closes each dialog that exists and is showing. Dialogs never built are skipped, and null
     * checks guard the !! calls.
     */
    private fun dismissAllDialogs() {
        if (promptDialog != null && promptDialog!!.isShowing) {
            promptDialog!!.dismiss()
        }
        if (networkLoadingDialog != null && networkLoadingDialog!!.isShowing) {
            networkLoadingDialog!!.dismiss()
        }
        if (tokenDialog != null && tokenDialog!!.isShowing) {
            tokenDialog!!.dismiss()
        }
        if (resultDialog != null && resultDialog!!.isShowing) {
            resultDialog!!.dismiss()
        }
        if (orderLoadingDialog != null && orderLoadingDialog!!.isShowing) {
            orderLoadingDialog!!.dismiss()
        }
        if (errorDialog != null && errorDialog!!.isShowing) {
            errorDialog!!.dismiss()
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    /**
     * INVISIBLE keeps the checkbox row's space, so the form does not shift as the text turns into
     * an email or back.
     */
    override fun afterTextChanged(editable: Editable?) {
        if (StringUtil.isEmail(editable.toString())) {
            findViewById<LinearLayout>(R.id.layoutCheckBox).visibility = View.VISIBLE
            isEmail = true
        } else {
            findViewById<LinearLayout>(R.id.layoutCheckBox).visibility = View.INVISIBLE
            isEmail = false
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Filters by id. checkboxRemember has its own lambda, and only R.id.checkbox may change
        // isChecked.
        if (buttonView != null && buttonView.id == R.id.checkbox) {
            this.isChecked = isChecked
        }
    }

    /**
     * 提示登录失败
     */
    private fun showLoginFailedDialog() {
        if (errorDialog == null) {
            errorDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_error_confirm_info)
        }
        errorDialog?.setCanceledOnTouchOutside(false)
        errorDialog?.show()
        val confirm = errorDialog?.findViewById<Button>(R.id.ok)
        val content = errorDialog?.findViewById<TextView>(R.id.content)
        val titleTV = errorDialog?.findViewById<TextView>(R.id.title)
        titleTV!!.text = "登录失败"
        content!!.text = "steam登录失败\n请确认自己的账密正确\n30分钟后在买家中心重新登录"
        confirm!!.setOnClickListener { errorDialog?.dismiss() }
    }

    /**
     * The delete button opens the presenter's confirm dialog for that position. The choose button
     * marks only that row as chosen and makes its account the one loginOk will use.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (steamAccountList.isNotEmpty() && position >= 0) {
            if (view.id == R.id.item_del) {
                presenter.showDeleteDialog(this, position)
            } else if (view.id == R.id.chooseSteam) {
                for (i in 0 until steamAccountList.size) {
                    steamAccountList[i].isChoose = position == i
                }
                steamAccountAdapter?.notifyDataSetChanged()
                steamAccount = steamAccountList[position].steamAccount
            }
        }
    }

    /**
     * Closes every open dialog so none stays attached to the finished activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissAllDialogs()
    }
}
