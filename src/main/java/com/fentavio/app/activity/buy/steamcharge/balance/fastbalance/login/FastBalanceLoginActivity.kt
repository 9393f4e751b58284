/*
 * Runs the Steam login step of a fast balance order. It reads an order id and area from the
 * launching intent, shows a blocking dialog while it polls the order's transfer status, and starts
 * the grant call once a listed status arrives. It then sends the entered or chosen Steam account
 * to the presenter and routes the reply codes to the next step: a token dialog, a stored captcha
 * address, a retry, an error message, or the result screen. Clicks call presenter methods, and the
 * presenter answers through the override callbacks here. Account, password, token and dialogs live
 * in fields shared by the click handlers and those callbacks, so a token submit reuses the account
 * and password captured by the last login click.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.login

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
import com.fentavio.app.adapter.cdk.SteamAccountAdapter
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity
import com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.result.FastBalanceResultActivity
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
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
import com.fentavio.app.widget.dialog.CustomDialog
import com.fentavio.app.widget.loadingdialog.LoadingDialog
import com.fentavio.app.widget.util.DensityUtil

/**
 * Acts as its own TextWatcher for the account field (email detection), its own checkbox listener
 * (email confirmation) and its own child-click listener for the saved-account list.
 */
class FastBalanceLoginActivity : BaseActivity(), FastBalanceLoginView, TextWatcher,
    CompoundButton.OnCheckedChangeListener, OnItemChildClickListener {
    /**
     * Only afterTextChanged does any work; these two empty overrides exist to satisfy TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Assigned in initData, which onCreate runs before initViews, because the click handlers and
     * the status query at the end of initViews call it.
     */
    private lateinit var presenter: FastBalanceLoginPresenter
    /**
     * Comes from the "orderId" extra and may be null. It is passed to every login, retry and
     * status call and forwarded to FastBalanceResultActivity.
     */
    private var orderId: String? = null
    private var tipDialog: CustomDialog? = null
    private var tokenDialog: CustomDialog? = null
    private var confirmDialog: CustomDialog? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Shown at the end of initViews while the order status is pending. It is dismissed by
     * onBalanceResult on a listed status, or by dismissAllDialogs.
     */
    private var orderLoadingDialog: LoadingDialog? = null;
    /**
     * Filled from the token dialog after trimming; only 5- or 7-character values reach the
     * presenter.
     */
    private var steamToken: String? = null
    /**
     * Set by the manual login click, by picking a saved account, or by preselecting the first
     * saved account. loginOk and retryOrder read it.
     */
    private var steamAccount: String? = null
    /**
     * Holds the password from the most recent manual login click; the token dialog sends it again
     * with the token.
     */
    private var password: String? = null
    /**
     * Set from capUrl on "202" replies in each of the three bind callbacks.
     */
    private var captchaUrl: String? = null
    private var glideManager: GlideManager? = null
    /**
     * True while the password is shown as plain text; the eye button flips it after swapping the
     * transformation.
     */
    private var isEye: Boolean = false
    /**
     * Mirrors R.id.checkbox. It is not reset when the account stops looking like an email, so a
     * tick made earlier still counts.
     */
    private var isAgree: Boolean = false
    /**
     * Set by afterTextChanged. Together with isAgree it blocks manual login for email-like
     * accounts until the box is ticked.
     */
    private var isEmail: Boolean = false
    private var errorDialog: CustomDialog? = null

    private var area: String? = null
    /**
     * Mirrors checkboxRemember, starting true. It is sent as the save flag on manual login, while
     * loginOk always sends false.
     */
    private var isSave: Boolean = true
    private var logger = LogUtil.getInstance()
    //自动发货的参数
    private var grantType: String = "autoGrand"
    /**
     * 0 until the first qualifying balance status starts autoGrant, then 1, so repeated status
     * callbacks cannot grant twice.
     */
    private var state = 0

    /**
     * Row positions in this list match adapter positions, which delete and choose handlers rely on
     * when indexing it.
     */
    private var steamAccountList: MutableList<CdkAliveSteamListBean>? = null
    private var adapter: SteamAccountAdapter? = null

    /**
     * Gives BaseActivity a FastBalanceLoginPresenter bound to this activity as both context and
     * view.
     */
    override fun createPresenter(): BasePresenter {
        return createLoginPresenter()
    }

    protected fun createLoginPresenter(): FastBalanceLoginPresenter {
        return FastBalanceLoginPresenter(this, this)
    }

    /**
     * The layout must be set before initViews looks up views, and initData must run first because
     * initViews reads presenter, orderId and area.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_alive_login)
        initData()
        initViews()
    }

    /**
     * Closes whichever dialogs are still showing so none is left attached to a destroyed window.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissAllDialogs()
    }

    /**
     * If the intent has no extras, orderId and area stay null. initViews then reports the failure
     * and closes the screen.
     */
    private fun initData() {
        presenter = createLoginPresenter()
        orderId = intent?.extras?.getString("orderId")
        area = intent?.extras?.getString("area")
        glideManager = GlideManager(this)
    }

    /**
     * Builds both loading dialogs and wires every button, checkbox and the account list. It then
     * shows the order dialog and queries the order status, unless area or orderId is empty, in
     * which case it finishes after 2000 ms without querying.
     */
    private fun initViews() {
        // A 130dp square, cancelable dialog shown around each login or delete request; most bind
        // callbacks dismiss it.
        loadingDialog = LoadingDialog.LoadingDialogBuilder(this@FastBalanceLoginActivity)
            .setWidth(Util.dip2px(this@FastBalanceLoginActivity, 130f))
            .setHeight(Util.dip2px(this@FastBalanceLoginActivity, 130f))
            .setMessage("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
            .setTextSize(10)
            .setCancelable(true).build()


        orderLoadingDialog = LoadingDialog.LoadingDialogBuilder(this@FastBalanceLoginActivity)
            .setWidth(Util.dip2px(this@FastBalanceLoginActivity, 130f))
            .setHeight(Util.dip2px(this@FastBalanceLoginActivity, 130f))
            .setMessage("订单创建确认中,请耐心等待,稍后登录")
            .setTextSize(10)
            .setCancelable(true).build()

        var info = findViewById<TextView>(R.id.tipInfo)
        info.visibility = View.GONE

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.login).setOnClickListener {
            // Both fields are captured before the double-click check, so even a rejected rapid
            // click updates steamAccount and password.
            steamAccount = findViewById<EditText>(R.id.account).text.toString().trim()
            password = findViewById<EditText>(R.id.password).text.toString().trim()
            if (Util.isFastDoubleClick()) return@setOnClickListener
            if (TextUtils.isEmpty(steamAccount) || TextUtils.isEmpty(password)) {
                toastShow("输入不能为空".toString())
                return@setOnClickListener
            }
            // The confirmation checkbox only appears for email-like input, so this gate applies
            // only then.
            if (isEmail && !isAgree) {
                toastShow("请先确认是否使用邮箱登录")
                return@setOnClickListener
            }
            loadingDialog?.show()
            // Manual login with the typed password and the remember flag; the outcome arrives
            // through the bind callbacks below.
            presenter.login(orderId, steamAccount, password, isSave)
        }

        // If the password is visible, it is masked and the hidden icon is set; otherwise it is
        // unmasked and the shown icon is set. isEye is flipped last.
        findViewById<ImageView>(R.id.showEye).setOnClickListener {
            if (isEye) {
                findViewById<EditText>(R.id.password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_gone)
            } else {
                findViewById<EditText>(R.id.password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.showEye).setImageResource(R.mipmap.icon_pwd_show)
            }
            isEye = !isEye
        }
        findViewById<TextView>(R.id.info).setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java).putExtra("type", "MARKETTRAD")
            startActivity(intent)
        }

        // Leaves the saved-account chooser and shows the manual entry form with its info link.
        findViewById<TextView>(R.id.chooseOther).setOnClickListener {
            findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
            findViewById<TextView>(R.id.info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).text = ("登录账号")
        }
        //登录
        findViewById<Button>(R.id.loginOk).setOnClickListener {
            // Logs in with the chosen saved account, an empty password and save turned off. It
            // does nothing while no account has been chosen.
            if (TextUtils.isEmpty(steamAccount)) return@setOnClickListener
            loadingDialog?.show()
            presenter.login(orderId, steamAccount, Config.EMPTY, false)
        }

        // Only the account field is watched, so email detection follows account edits alone.
        findViewById<EditText>(R.id.account).addTextChangedListener(this)
        var checkbox = findViewById<CheckBox>(R.id.checkbox)
        checkbox?.setOnCheckedChangeListener(this)

        findViewById<CheckBox>(R.id.checkboxRemember).setOnCheckedChangeListener { _, b ->
            isSave = b
        }


        // Starts as an empty list so the !! reads in the list callbacks have a value before
        // onAccountListResult replaces it.
        steamAccountList = ArrayList<CdkAliveSteamListBean>()

        val layoutManager = LinearLayoutManager(BaseApplication.getInstance())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        adapter = SteamAccountAdapter(BaseApplication.getInstance())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Only these two child views dispatch to onItemChildClick; taps elsewhere on a row are
        // ignored.
        adapter?.addChildClickViewIds(R.id.item_del, R.id.chooseSteam)
        adapter?.setOnItemChildClickListener(this)

        // Shown before the extras check, so on missing extras it stays up until finish triggers
        // onDestroy.
        orderLoadingDialog?.show()
        logger.i("地区：${area} orderId:${orderId}")
        if (TextUtils.isEmpty(area)||TextUtils.isEmpty(orderId)){
            toastShow("获取订单状态失败，请退出页面重新尝试")
            Handler().postDelayed({
                finish()
            },2000)
            return
        }
        // Reset before the query so that the first qualifying status in onBalanceResult triggers
        // autoGrant exactly once.
        state = 0;
        presenter.getBalanceStatus(orderId);
        // The reply fills both tip text views in onTipInfoResult.
        presenter.getTipInfo(""); //获取提示说明;
    }


    /**
     * The dialog is built once and reused. Each call clears the token field and rebinds the
     * listeners, so a reopened dialog starts empty.
     */
    private fun showSteamTokenDialog() {
        if (tokenDialog == null) {
            tokenDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_token)
        }
        tokenDialog?.setCanceledOnTouchOutside(false)
        tokenDialog?.show()
        val ok = tokenDialog!!.findViewById<Button>(2131363425)
        val cancel = tokenDialog!!.findViewById<ImageView>(R.id.cancel)
        val edToken = tokenDialog!!.findViewById<EditText>(R.id.steam_token)
        val lineToken = tokenDialog!!.findViewById<LinearLayout>(2131362693)
        edToken.setText(null)
        ok.setOnClickListener {
            try {
                steamToken = edToken.text.toString().trim()
                if (TextUtils.isEmpty(steamToken)) {
                    toastShow("Steam令牌输入不为空")
                    return@setOnClickListener
                }
                // Only lengths 5 and 7 pass: "AB12C" is accepted, while "AB12" or "AB12CD" shows
                // the length message.
                if (steamToken!!.length != 5 && steamToken!!.length != 7) {
                    toastShow("Steam令牌输入5位或者7位")
                    return@setOnClickListener
                }
                // The double-click check comes after validation, so invalid input still shows its
                // message on a rapid tap.
                if (Util.isFastDoubleClick()) return@setOnClickListener
                loadingDialog?.show()
                // Sends the token with the account and password from the last login click; a token
                // dialog opened after a saved-account login therefore carries that earlier
                // password value.
                presenter.loginWithSteamToken(orderId, steamAccount, password, steamToken)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Opens the tip page for the "STEAM_TOKEN" type.
        lineToken.setOnClickListener { startActivity(
            Intent(this,
        TipinfoActivity::class.java).putExtra("type","STEAM_TOKEN")) }

        cancel.setOnClickListener { if (tokenDialog != null) tokenDialog!!.dismiss() }
    }


    /**
     * Dismisses only the dialogs that exist and are showing, keeping the instances so later calls
     * can show them again.
     */
    private fun dismissAllDialogs() {
        if (tipDialog != null && tipDialog!!.isShowing) {
            tipDialog?.dismiss()
        }
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        if (tokenDialog != null && tokenDialog!!.isShowing) {
            tokenDialog?.dismiss()
        }
        if (confirmDialog != null && confirmDialog!!.isShowing) {
            confirmDialog?.dismiss()
        }
        if (orderLoadingDialog != null && orderLoadingDialog!!.isShowing) {
            orderLoadingDialog?.dismiss()
        }
        if (errorDialog != null && errorDialog!!.isShowing) {
            errorDialog?.dismiss()
        }
    }

    //显示登录失败的弹框样式
    private fun showLoginErrorDialog() {
        // Builds the dialog once, then sets a fixed failure title and message on each show.
        // onBindCodeResult uses it for code "300".
        if (errorDialog == null) {
            errorDialog = CustomDialog(this, R.style.customDialog, R.layout.dialog_error_confirm_info)
        }
        errorDialog?.setCanceledOnTouchOutside(false)
        errorDialog?.show()
        val ok = errorDialog!!.findViewById<Button>(R.id.ok)
        val content = errorDialog!!.findViewById<TextView>(R.id.content)
        val title = errorDialog!!.findViewById<TextView>(R.id.title)
        title.text = ("登录失败")
        content.text =
            ("您输入的Steam账号或密码错误\n"
                    + "请1小时后在买家中心重新尝试登录\n"
                    + "再次失败可能会被steam限制登录24小时\n"
                    + "如3小时内不重新登录之后可在买家中心自行退款")
        ok.setOnClickListener {
            if (errorDialog != null) {
                errorDialog!!.dismiss()
            }
        }
    }

    /**
     * Ignores an empty list or a negative index. The index is passed on so onDeleteAccountResult
     * removes the same row.
     */
    override fun onDeleteConfirmed(index: Int) {
        if (steamAccountList!!.isNotEmpty() && index >= 0) {
            showLoading()
            val id = steamAccountList!![index].id
            presenter.deleteSteamAccount(id, index)
        }
    }

    /**
     * Also closes the order loading dialog, so any request error ends the waiting state.
     */
    override fun onRequestError(msg: String?) {
        dismissAllDialogs()
        toastShow(msg)
    }

    /**
     * After 1000 ms it opens BuyChargeOrderActivity and closes this screen.
     */
    override fun onOrderError(msg: String?) {
        dismissAllDialogs()
        toastShow(msg)
        Handler().postDelayed({
            startActivity(Intent(this, BuyChargeOrderActivity::class.java))
            finish()
        }, 1000)
    }

    /**
     * On success it removes the row at the given position; when the last one goes, it switches
     * back to manual entry. On failure it shows the server message.
     */
    override fun onDeleteAccountResult(model: BaseModel<Any>, position: Int) {
        hideLoading()
        if (model.isSuccess) {
            toastShow("删除成功!")
            steamAccountList?.remove(steamAccountList!![position])
            adapter!!.notifyItemRemoved(position)
            if (steamAccountList!!.size == 0) {
                findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).text = ("登录账号")
                findViewById<TextView>(R.id.info).visibility = View.VISIBLE
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * A non-empty list switches to the chooser and returns. Failure, null result or an empty list
     * all fall through to the manual entry form.
     */
    override fun onAccountListResult(model: BaseModelList<CdkAliveSteamListBean>) {
        if (model.isSuccess && model.result != null) {
            steamAccountList = model.result.content as MutableList<CdkAliveSteamListBean>
            if (steamAccountList!!.size > 0) {
                findViewById<LinearLayout>(R.id.linTwo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linOne).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).text = ("选择登录账号")
                findViewById<TextView>(R.id.info).visibility = View.GONE
                val layoutParams =
                    findViewById<RecyclerView>(R.id.recyclerView).getLayoutParams()
                layoutParams.width = -1
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Fewer than 4 accounts wrap their
                // content; 4 or more are capped at three 80dp rows, so 5 accounts get 240dp and
                // scroll.
                layoutParams.height =
                    if (steamAccountList!!.size < 4) -2 else DensityUtil.dip2px(this, 80f) * 3
                findViewById<RecyclerView>(R.id.recyclerView).layoutParams = layoutParams

                // The first account is preselected and copied into steamAccount so that loginOk
                // works without a tap.
                for (i in steamAccountList!!.indices) {
                    steamAccountList!![i].isChoose = i == 0
                }
                steamAccount = steamAccountList!![0].steamAccount
                adapter?.setNewInstance(steamAccountList)
                return
            }
        }
        findViewById<LinearLayout>(R.id.linOne).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linTwo).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = ("登录账号")
        findViewById<TextView>(R.id.info).visibility = View.VISIBLE
    }

    /**
     * Delete hands the position to presenter.deleteAccount. Choose marks only the tapped row as
     * chosen, redraws the list and copies its account.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        var isClick = position >= 0
        if (steamAccountList!!.isEmpty()) return
        if (isClick) {
            if (view.id == R.id.item_del) {
                presenter.deleteAccount(this, position)
            } else if (view.id == R.id.chooseSteam) {
                for (i in 0 until steamAccountList!!.size) {
                    steamAccountList!![i].isChoose = position == i
                }
                this.adapter?.notifyDataSetChanged()
                steamAccount = steamAccountList!![position].steamAccount
            }
        }
    }


    /**
     * Only R.id.checkbox updates isAgree; the remember checkbox has its own lambda.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.checkbox -> {
                isAgree = isChecked;
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the checkbox row's space, so the form does not shift while
     * typing.
     */
    override fun afterTextChanged(s: Editable?) {
        if (StringUtil.isEmail(s.toString())) {
            findViewById<LinearLayout>(R.id.layoutCheckBox).visibility = View.VISIBLE
            isEmail = true;
        } else {
            findViewById<LinearLayout>(R.id.layoutCheckBox).visibility = View.INVISIBLE
            isEmail = false;
        }
    }

    /**
     * Shows a snackbar on the root layout with an empty action text and no action.
     */
    override fun showMaintenanceTip() {
        snackBarShow(findViewById<LinearLayout>(R.id.layout), "服务器正在维护中,请稍后2~5分钟再试", Config.EMPTY, null)
    }


    //显示说明内容
    override fun onTipInfoResult(model: BaseModel<TipInfoNetModel>) {
        // Text is set only on API 24 and above, where this Html.fromHtml overload exists; on older
        // devices both tip views keep their layout text.
        if (model.isSuccess && model.result != null) {
            var html  = model.result.context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tipContent)!!.text =  Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY)
                findViewById<TextView>(R.id.loginTipContent)!!.text =  Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY)
            }
        }
    }


    //查询转账结果回调
    override fun onBalanceResult(model: BaseModel<BalanceResultBean>) {
        // Only statuses "02", "31" and "04" dismiss the order dialog and may start the grant. Any
        // other status, or an unsuccessful reply, leaves the dialog open.
        if (model.isSuccess) {
            var status = model.result.txStatus

            when(status){
                "02",
                "31",
                "04" ->{
                    orderLoadingDialog?.dismiss()
                    if (state==0){
                        state=1
                        presenter.autoGrant(grantType, area)
                    }
                }
            }
        }
    }




    //绑定回调
    override fun onBindFirstResult(model: BaseModel<BindFirstBean>?) {
        // A null model throws here. On success, code "300" turns three known Steam English
        // messages into local text, and a null message sends the user to the order list after 2000
        // ms. "200" opens the result screen, "201" opens the token dialog, "202" stores the
        // captcha address, and "000" retries without dismissing the loading dialog. Unknown codes
        // return silently with the loading dialog still up.
        model!!
        var msg: String? = ""
        if (model.isSuccess) {
            val result = model.result
            // A reply can be successful yet carry a non-200 code; its message is shown and
            // handling stops.
            if (model.code != 200) {
                toastShow(model.message)
                loadingDialog?.dismiss()
                return
            }
            if (TextUtils.equals("300", result.code)) {
                loadingDialog?.dismiss()
                msg = model.result.msg
                if (model.result.msg != null && model.result.msg
                        .contains("The account name or password that you have entered is incorrect")
                ) {
                    msg="Steam账号密码输入错误";
                } else if (model.result.msg != null && model.result.msg
                        .contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")
                ) {
                    msg="您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试";
                } else if (model.result.msg != null && model.result.msg
                        .contains("Incorrect account name or password.  Remember that your email address may not match your account name.")
                ) {
                    msg="Steam账号密码输入错误";
                }else{
                    if(model.result.msg==null){
                        toastShow(model.message+",请前往买家中心重新登录")
                        Handler().postDelayed({
                            val intent = Intent(this, BuyChargeOrderActivity::class.java)
                            startActivity(intent)
                            finish()
                        },2000)
                        return
                    }
                    msg=model.result.msg
                }

            } else if (TextUtils.equals("200", result.code)) {
                loadingDialog?.dismiss()
                toastShow(model.result.msg)

                //跳转到结果界面
                val intent = Intent(this, FastBalanceResultActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("area", area)
                startActivity(intent)
                finish()
                return
            } else if (TextUtils.equals("201", result.code)) {
                //弹出Steam令牌输入框
                loadingDialog?.dismiss()
                toastShow(model.result.msg)
                showSteamTokenDialog()
                if (confirmDialog != null) confirmDialog!!.dismiss()
                return
            } else if (TextUtils.equals("202", result.code)) {
                //记录验证码地址
                loadingDialog?.dismiss()
                toastShow(model.result.msg)
                captchaUrl = result.capUrl
                if (tokenDialog != null) tokenDialog!!.dismiss()
                return
            } else if (TextUtils.equals("000", result.code)) {
                presenter.retryOrder(orderId, steamAccount)
                return
            } else if (TextUtils.equals("203", result.code)) {
                loadingDialog?.dismiss()
                msg=model.result.msg;
            } else if (TextUtils.equals("303", result.code)) {
                loadingDialog?.dismiss()
                msg=model.result.msg;
            } else {
                return
            }
        } else {
            //请求失败
            loadingDialog?.dismiss()
            // Both payment-confirmation phrases are replaced by one message asking the user to
            // wait on this page.
            if (model.message.contains("订单确认中,请稍后再试")){
                msg="支付完成,订单正在确认中,请在当前页面等待,稍后再试"
            }else if (model.message.contains("支付确认中,请稍后再试")){
                msg="支付完成,订单正在确认中,请在当前页面等待,稍后再试"
            }else{
                msg= model.message;
            }
        }

        // Reached for "300", "203", "303" and failed requests.
        toastShow(msg)
    }

    /**
     * Mirrors onBindFirstResult with these differences. In "300", each branch shows its own
     * message, and any other text, null included, goes to the order list after 2000 ms. "201"
     * shows the existing token dialog instead of rebuilding it. "303" is not handled and falls
     * into the silent return.
     */
    override fun onBindSteamTokenResult(model: BaseModel<BindSteamTokenBean>?) {
        model!!
        var msg: String?=""
        if (model.isSuccess) {
            val result = model.result
            if (model.code != 200) {
                toastShow(model.message)
                loadingDialog?.dismiss()
                return
            }
            if (TextUtils.equals("300", result.code)) {
                if (model.result.msg != null && model.result.msg
                        .contains("The account name or password that you have entered is incorrect")
                ) {
                    msg="Steam账号密码输入错误"
                    toastShow(msg)
                } else if (model.result.msg != null && model.result.msg
                        .contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")
                ) {
                    msg="您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试";
                    toastShow(msg)
                } else if (model.result.msg != null && model.result.msg
                        .contains("Incorrect account name or password.  Remember that your email address may not match your account name.")
                ) {
                    msg="Steam账号密码输入错误"
                    toastShow(msg)
                }else{
                    toastShow(model.message+",请前往买家中心重新登录")
                    Handler().postDelayed({
                        val intent = Intent(this, BuyChargeOrderActivity::class.java)
                        startActivity(intent)
                        finish()
                    },2000)
                }
                if (loadingDialog != null) loadingDialog!!.dismiss()
                return
            } else if (TextUtils.equals("200", result.code)) {
                toastShow(result.msg)
                if (loadingDialog != null) loadingDialog!!.dismiss()

                //跳转到结果界面
                val intent = Intent(this, FastBalanceResultActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("area", area)
                startActivity(intent)
                finish()
                return
            } else if (TextUtils.equals("201", result.code)) {
                loadingDialog?.dismiss()
                toastShow(result.msg)
                // If the token dialog was never built, nothing is shown here.
                tokenDialog?.show()
                if (confirmDialog != null) confirmDialog!!.dismiss()
                return
            } else if (TextUtils.equals("202", result.code)) {
                //记录验证码地址
                loadingDialog?.dismiss()
                toastShow(result.msg)
                captchaUrl = result.capUrl
                if (tokenDialog != null) tokenDialog!!.dismiss()
                return
            } else if (TextUtils.equals("000", result.code)) {
                presenter.retryOrder(orderId, steamAccount)
                return;
            } else if (TextUtils.equals("203", result.code)) {
                loadingDialog?.dismiss()
                msg=result.msg;
            } else {
                return
            }
        } else {
            //请求失败
            loadingDialog?.dismiss()
            msg=model.message;
        }

        toastShow(msg)
    }

    /**
     * First turns known Steam messages into local text, then acts on the code. "300" shows the
     * failure dialog, "201" opens the token dialog, "202" stores the captcha address, and "200"
     * and "306" both open the result screen. For "000" or an unlisted code nothing matches, so the
     * loading dialog stays up. Non-200 or failed replies dismiss it and show model.message.
     */
    override fun onBindCodeResult(model: BaseModel<BindFirstBean>?) {
        model!!
        var msg:String? = ""
        if (model.isSuccess) {
            if (model.code == 200) {
                val result = model.result

                if (model.result.msg != null && model.result.msg
                        .contains("Incorrect account name or password.  Remember that your email address may not match your account name.")
                ) {
                    msg="Steam账号密码输入错误";
                    toastShow(msg)
                } else if (model.result.msg != null && model.result.msg
                        .contains("The account name or password that you have entered is incorrect")
                ) {
                    msg="Steam账号密码输入错误";
                    toastShow(msg)
                } else if (model.result.msg != null && model.result.msg
                        .contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")
                ) {
                    msg="您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试";
                    toastShow(msg)
                }else{
                    // "000" is excluded so that no message is shown for it.
                    if (result.code!="000"){
                        msg=model.result.msg
                        toastShow(msg)
                    }
                }
                when (result.code) {
                    "300" -> {
                        showLoginErrorDialog()
                        loadingDialog?.dismiss()
                    }
                    "200" -> {
                        loadingDialog?.dismiss()

                        //跳转到结果界面
                        val intent = Intent(this, FastBalanceResultActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("area", area)
                        startActivity(intent)
                        finish()
                    }
                    "203" -> {
                        loadingDialog?.dismiss()
                    }
                    "201" -> {
                        loadingDialog?.dismiss()
                        if (confirmDialog != null) confirmDialog!!.dismiss()
                        showSteamTokenDialog()
                    }
                    "202" -> {
                        loadingDialog?.dismiss()
                        captchaUrl = model.result.capUrl
                        if (tokenDialog != null) tokenDialog!!.dismiss()
                    }
                    "306" -> {
                        loadingDialog?.dismiss()

                        //跳转到结果界面
                        val intent = Intent(this, FastBalanceResultActivity::class.java)
                            .putExtra("orderId", orderId)
                            .putExtra("area", area)
                        startActivity(intent)
                        finish()


                    }
                    "303" -> {
                        loadingDialog?.dismiss()
                    }
                }
                // Skips the final toast, which only non-200 and failed replies reach.
                return
            } else {
                //请求失败
                loadingDialog?.dismiss()
            }
        } else {
            //请求失败
            loadingDialog?.dismiss()
        }
        toastShow(model.message)
    }

}
