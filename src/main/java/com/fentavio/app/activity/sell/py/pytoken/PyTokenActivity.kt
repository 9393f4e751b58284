package com.fentavio.app.activity.sell.py.pytoken

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.TokenAddListAdapter
import com.fentavio.app.adapter.TokenListAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PyTokenMoreBean
import com.fentavio.app.entity.TokenListBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.steam.client.SteamLoginWorkerManager
import com.fentavio.app.steam.client.FentaVioActivity
import com.fentavio.app.steam.client.FentaVioNewActivity
import com.fentavio.app.steam.client.locallogin.FentaVioLocalActivity
import com.fentavio.app.steam.database.SteamSessionHelper
import com.fentavio.app.steam.entity.SteamUserDetail
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PyTokenActivity : BaseActivity(), View.OnClickListener, TipInfoNetView,TokenAddListAdapter.ItemClickListener {

    private var loadingDialog: LoadingDialog? = null
    private var exitDialog: LayoutDialog? = null
    private var smsDialog: LayoutDialog? = null
    private var tipDialog: LayoutDialog? = null
    private var countDownTimer: CountDownTimer? = null
    private var resendButton: Button? = null
    private var glideManager: GlideManager? = null
    private var steamAccount: SteamUserDetail? = null
    private lateinit var handler: ActivityHandler
    private val addedTokens: ArrayList<String>
    private val logger = LogUtil.getInstance()
    private var tokenList: MutableList<TokenListBean>? = null

    private lateinit var tokenListAdapter:TokenListAdapter
    private var addTokenAdapter:TokenAddListAdapter?=null
    private var smsCode: String?= null
    private var token:String ?= null
    private val presenter: TokenPresenter
    private var loginType:String?=null

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    init {
        presenter = newPresenter()
        addedTokens =  ArrayList<String>()
    }

    fun getLogger(): LogUtil {
        return logger
    }

    protected fun newPresenter(): TokenPresenter {
        return TokenPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sell_py_token)
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        handler = ActivityHandler(this)
        initClickListeners()
        initRecyclerViews()
    }

    private fun initClickListeners() {
        loadingDialog = LoadingDialog.LoadingBuilder(this)
            .setWidth(Util.dip2px(this, 120F))
            .setHeight(Util.dip2px(this, 120F))
            .setTipText("网络加载中")
            .setGravity(10)
            .setShowSubTip(false)
            .setCancelable(true)
            .create()
        glideManager = GlideManager(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }

        })
        findViewById<RelativeLayout>(R.id.relOne).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relTwo).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relThree).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relFour).setOnClickListener(this)
        findViewById<Button>(R.id.confirm).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                token = findViewById<EditText>(R.id.edContent).text.toString().trim()
                // Empty input is rejected before the double-click guard, so the warning toast
                // always shows.
                if(TextUtils.isEmpty(token)){
                    toastShow("令牌输入不为空")
                    return
                }
                if (Util.isFastDoubleClick()) {
                    return
                }
                loadingDialog?.show()
                val areaName = Config.getSteamAreaName()
                // Each Steam area has its own upload call. The spinner shown above is dismissed
                // only by a callback.
                when(areaName){
                    Config.CHINA_AREA-> presenter.uploadTokenCn(token)
                    Config.ARS_AREA-> presenter.uploadTokenArs(token)
                    Config.RU_AREA-> presenter.uploadTokenRu(token)
                    Config.TL_AREA->presenter.uploadTokenTl(token)
                }
            }
        })

        findViewById<TextView>(R.id.sendCode).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                val codeMaxLength = findViewById<EditText>(R.id.code).text.toString().trim()
                if(TextUtils.isEmpty(codeMaxLength)){
                    toastShow("令牌输入不能为空")
                    return
                }
                // Codes must be exactly 7 characters; longer or shorter input is rejected before
                // it reaches the list.
                if(codeMaxLength.length != 7){
                    toastShow("令牌输入必须7位")
                    return
                }
                if (Util.isFastDoubleClick()) {
                    return
                }
                // Upper-cased with the device locale, so "ab12cd3" is stored as "AB12CD3".
                // Duplicates are not filtered.
                val upperCase = codeMaxLength.uppercase(Locale.getDefault())
                // The adapter was given this same list in initRecyclerViews, so adding here and
                // refreshing is enough to show the new code.
                addedTokens.add(upperCase)
                addTokenAdapter?.setTokens(addedTokens)
                addTokenAdapter?.notifyDataSetChanged()
                findViewById<EditText>(R.id.code).setText(null)
            }

        })

        findViewById<Button>(R.id.submit).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Submitting needs at least one code added through sendCode.
                if(addedTokens.size == 0){
                    toastShow("请填写令牌再提交")
                    return
                }
                showUploadConfirmDialog()
            }
        })

        findViewById<RelativeLayout>(R.id.infoLayout).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                startActivity(
                    Intent(
                        this@PyTokenActivity,
                        TipInfoNetActivity::class.java
                    ).putExtra("type", "BACKUPCODE")
                )
            }
        })

        findViewById<Button>(R.id.loginThree).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                presenter.onTokenMore(this@PyTokenActivity)
            }

        })

    }

    private fun initRecyclerViews(){
        tokenList = ArrayList<TokenListBean>()
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerViewToken).layoutManager = layoutManager
        tokenListAdapter = TokenListAdapter(BaseApplication.get())
        tokenListAdapter.setTokens(tokenList)
        findViewById<RecyclerView>(R.id.recyclerViewToken).adapter = tokenListAdapter


        val configLayoutManager = LinearLayoutManager(BaseApplication.get())
        configLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = configLayoutManager
        addTokenAdapter = TokenAddListAdapter(BaseApplication.get())
        addTokenAdapter?.setTokens(addedTokens)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = addTokenAdapter
        addTokenAdapter?.setItemClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.relOne -> {
                findViewById<View?>(R.id.tabOne)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.tabTwo)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.tabThree)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.tabFour)?.visibility = View.INVISIBLE
                findViewById<TextView?>(R.id.titleOne)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_black
                    )
                )
                findViewById<TextView?>(R.id.titleTwo)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<TextView?>(R.id.titleThree)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<TextView?>(R.id.titleFour)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<LinearLayout>(R.id.layoutOne).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutTwo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutThree).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutFour).visibility = View.GONE

            }
            R.id.relTwo -> {
                findViewById<View?>(R.id.tabOne)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.tabTwo)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.tabThree)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.tabFour)?.visibility = View.INVISIBLE
                findViewById<TextView?>(R.id.titleOne)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<TextView?>(R.id.titleTwo)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_black
                    )
                )
                findViewById<TextView?>(R.id.titleThree)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<TextView?>(R.id.titleFour)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<LinearLayout>(R.id.layoutOne).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutTwo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutThree).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutFour).visibility = View.GONE
            }
            R.id.relThree -> {
                findViewById<View?>(R.id.tabOne)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.tabTwo)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.tabThree)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.tabFour)?.visibility = View.INVISIBLE
                findViewById<TextView?>(R.id.titleOne)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<TextView?>(R.id.titleTwo)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<TextView?>(R.id.titleThree)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_black
                    )
                )
                findViewById<TextView?>(R.id.titleFour)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<LinearLayout>(R.id.layoutOne).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutTwo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutThree).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutFour).visibility = View.GONE

            }
            R.id.relFour -> {
                findViewById<View?>(R.id.tabOne)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.tabTwo)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.tabThree)?.visibility = View.INVISIBLE
                findViewById<View?>(R.id.tabFour)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.titleOne)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<TextView?>(R.id.titleTwo)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<TextView?>(R.id.titleThree)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_gray2
                    )
                )
                findViewById<TextView?>(R.id.titleFour)?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.get(),
                        R.color.text_black
                    )
                )
                findViewById<LinearLayout>(R.id.layoutOne).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutTwo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutThree).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutFour).visibility = View.VISIBLE
                // Opening the fourth tab reloads the token list from the server each time, using
                // the call for the current area.
                val areaName = Config.getSteamAreaName()
                when(areaName){
                    Config.CHINA_AREA-> presenter.loadTokenList()
                    Config.ARS_AREA-> presenter.refreshTokenList()
                    Config.RU_AREA-> presenter.loadTokenHistory()
                    Config.TL_AREA->presenter.loadTokenSummary()
                }
            }
            else -> {}
        }
    }


    /**
     * A new dialog is built on every submit. Confirming uploads the whole addedTokens list using
     * the call for the current area.
     */
    private fun showUploadConfirmDialog() {
        exitDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_eixt_confirm_info)
        exitDialog!!.setCanceledOnTouchOutside(false)
        exitDialog!!.show()
        val ok = exitDialog!!.findViewById<View?>(R.id.ok) as TextView
        val cancel = exitDialog!!.findViewById<View?>(R.id.cancel) as TextView
        val title = exitDialog!!.findViewById<View?>(R.id.title) as TextView
        val content = exitDialog!!.findViewById<View?>(R.id.content) as TextView
        title.text = "上传令牌"
        content.text = "是否上传当前列表中的令牌?"
        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                exitDialog?.dismiss()
                // Exceptions from the upload call are printed and the dialog stays closed. No
                // error is shown to the user.
                try {
                    val areaName = Config.getSteamAreaName()
                    when(areaName){
                        Config.CHINA_AREA-> presenter.submitTokens(addedTokens)
                        Config.ARS_AREA-> presenter.addTokens(addedTokens)
                        Config.RU_AREA-> presenter.removeTokens(addedTokens);
                        Config.TL_AREA->presenter.activateTokens(addedTokens);
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                exitDialog?.dismiss()
            }
        })
    }

    override fun showError(error: String?) {
        toastShow(error)
    }

    override fun onTokenMore(model: BaseModel<PyTokenMoreBean>?) {
        loadingDialog?.dismiss()
        // A successful response closes the screen only when the result status is "success". Any
        // other status just hides the spinner.
        if(model!!.isSuccess){
            val result: PyTokenMoreBean = model.result
            if(result.status == "success"){
                toastShow("获取成功, 并上传成功，前往令牌列表查看")
                finish()
            }
        }else{
            toastShow(model.message)
        }
    }


    override fun onTokenList(model: BaseModel<List<TokenListBean>>?) {
        if(model!!.isSuccess){
            tokenList?.clear()
            // Replaces the list reference with the server result instead of filling the old list.
            // The adapter is given the new list below.
            tokenList = model.result as MutableList<TokenListBean>?
            val size = tokenList!!.size
            // An empty result shows the no-data view in place of the list.
            if(size > 0){
                findViewById<RecyclerView?>(R.id.recyclerViewToken)?.visibility = View.VISIBLE
                findViewById<LinearLayout?>(R.id.noData)?.visibility = View.GONE
                tokenListAdapter.setTokens(tokenList)
                tokenListAdapter.notifyDataSetChanged()
            }else{
                findViewById<RecyclerView?>(R.id.recyclerViewToken)?.visibility = View.GONE
                findViewById<LinearLayout?>(R.id.noData)?.visibility = View.VISIBLE
            }
        }else{
            toastShow(model.message)
        }
    }

    override fun onItemClick(position: Int) {
        // Removes the newest code. Clicks on an empty list change nothing.
        if (addedTokens.isNotEmpty()) {
            addedTokens.removeAt(addedTokens.size - 1)
            addTokenAdapter?.setTokens(addedTokens)
            addTokenAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Counts down 30 s in 1 s ticks. The label uses whole seconds: 29500 ms remaining shows "29
     * s".
     */
    private fun startCountDown() {
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(l: Long) {
                resendButton?.text = (l / 1000).toString() + " s"
            }

            // Re-enables the resend button that the resend click disabled.
            override fun onFinish() {
                resendButton?.text = "重新获取"
                resendButton?.setEnabled(true)
                resendButton?.setClickable(true)
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Besides showing the spinner, this starts a one-time background login for the default stored
     * user name, passed as input key "username".
     */
    override fun showLoading() {
        loadingDialog?.show()
        val build = Data.Builder().putString("username", SteamSessionHelper.defaultUserName)
            .build()
        val oneTimeWorkRequest = OneTimeWorkRequest.Builder(SteamLoginWorkerManager::class.java)
            .setInputData(build)
            .build()
        WorkManager.getInstance(BaseApplication.get()).enqueue(oneTimeWorkRequest)
    }

    override fun hideLoading() {
        // Goes through the handler so the SMS dialog is opened from the looper of the thread that
        // built the handler in onCreate.
        handler.sendEmptyMessage(105)
    }

    /**
     * An empty list means no codes came back. Message 106 then refreshes the session and polls
     * again instead of uploading nothing.
     */
    override fun showTokens(list: MutableList<String>) {
       val tokens = list as ArrayList<String>
       // Uploads through the same per-area call as the manual submit button. An area outside the
       // four known ones uploads nothing.
       if(tokens.size > 0){
           val areaName = Config.getSteamAreaName()
           when(areaName){
               Config.CHINA_AREA-> presenter.submitTokens(tokens)
               Config.ARS_AREA-> presenter.addTokens(tokens)
               Config.RU_AREA-> presenter.removeTokens(tokens)
               Config.TL_AREA->presenter.activateTokens(tokens)
           }
       }else{
           handler.sendEmptyMessage(106)
       }
    }

    override fun showTokenError(error: String?) {
        // Every other error value is ignored here; showError handles general failures.
        if("204" == error){
            handler.sendEmptyMessage(107)
        }
    }

    /**
     * Without a threadMode, EventBus delivers on the thread that posted the event.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        // Matches by reference identity, not by string content.
        if (event.message === "CHECK_STEAM_LOGIN") {
            if (loadingDialog != null) {
                if (loadingDialog!!.isShowing()) {
                    loadingDialog!!.dismiss()
                }
            }
            // "01" opens a login screen chosen by the saved login mode. An empty or unknown mode
            // falls back to FentaVioLocalActivity.
            if (event.type == "01") {
                // Saves this screen's name as the origin of the login. Only results tagged
                // "PyTokenActivity" are accepted in the branch below.
                Util.saveObject(BaseApplication.get(), "PyTokenActivity", "STEAM_PY_FROM_TYPE")
                if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet())) {
                    if ("steam" == Config.getSteamLoginLocalOrNet()) {
                        startActivity(Intent(this, FentaVioNewActivity::class.java))
                    } else if ("android" == Config.getSteamLoginLocalOrNet()) {
                        startActivity(Intent(this, FentaVioActivity::class.java))
                    } else {
                        startActivity(Intent(this, FentaVioLocalActivity::class.java))
                    }
                } else {
                    startActivity(Intent(this, FentaVioLocalActivity::class.java))
                }
            } else if (event.type == "02") {
                toastShow("网络波动，请点击重试 或者 退出app重新操作")
            }
        } else if (event.message == "STEAM_LOGIN_RESULT" && event.result == "PyTokenActivity") {
            if (null != loadingDialog) {
                if (loadingDialog!!.isShowing()) {
                    loadingDialog!!.dismiss()
                }
            }
            // Only data 20 continues the flow. Other codes just close the spinner.
            if (event.data == 20) {
                LogUtil.getInstance().e(event.type);
                // Stored for message 106, which uses it to pick the session to load.
                this.loginType = event.type
                handler.sendEmptyMessage(106)
            }
        }
    }

    /**
     * The dialog is built once and then reused. Its listeners and views are set again on every
     * call, and the code field is cleared each time it opens.
     */
    private fun showSmsDialog() {
        if (smsDialog == null) {
            smsDialog =
                LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_sms)
        }
        smsDialog?.setCanceledOnTouchOutside(false)
        smsDialog?.show()
        val ok = smsDialog?.findViewById<View?>(R.id.p_tokenBtn) as Button
        val cancel = smsDialog?.findViewById<View?>(R.id.cancel) as ImageView
        val sms =
            smsDialog?.findViewById<View?>(R.id.smsCode) as EditText
        resendButton = smsDialog?.findViewById<View?>(R.id.resendButton) as Button
        sms.setText(null)
        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    smsCode = sms.getText().toString().trim()
                    if (TextUtils.isEmpty(smsCode)) {
                        toastShow("手机短信验证码输入不为空")
                        return
                    }
                    if (Util.isFastDoubleClick()) {
                        return
                    }
                    loadingDialog?.show()
                    // Needs steamAccount, which is set when message 106 runs. The result comes
                    // back through the presenter callbacks.
                    presenter.generateEmergencyCodes(steamAccount, smsCode)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Resending clears the code field, polls the Steam Guard status again and blocks the
        // button until the countdown finishes.
        resendButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sms.setText(Config.EMPTY)
                presenter.pollSteamGuardStatus(steamAccount)
                startCountDown()
                resendButton?.setEnabled(false)
                resendButton?.setClickable(false)
            }
        })
        cancel.setOnClickListener(View.OnClickListener { smsDialog?.dismiss() })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter.onDestroy()
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing()) {
                loadingDialog!!.dismiss()
            }
        }
        if (exitDialog != null) {
            if (exitDialog!!.isShowing()) {
                exitDialog!!.dismiss()
            }
        }

        if (smsDialog != null) {
            if (smsDialog!!.isShowing()) {
                smsDialog!!.dismiss()
            }
        }
        if (tipDialog != null) {
            if (tipDialog!!.isShowing()) {
                tipDialog!!.dismiss()
            }
        }

        countDownTimer?.cancel()
        // Cancels every unfinished WorkManager request of the app, not only the login work this
        // screen enqueued.
        WorkManager.getInstance(BaseApplication.get()).cancelAllWork()
    }

    /**
     * Holds the activity only weakly, so a message still queued after the screen closes does
     * nothing instead of touching a finished activity. Messages 105, 106 and 107 carry every
     * presenter and login callback that changes dialogs or starts the next network step.
     */
    private class ActivityHandler constructor(activity: PyTokenActivity) : Handler() {
        private val activityRef: WeakReference<PyTokenActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            // The activity may have been collected while a message waited in the queue. In that
            // case the message is dropped.
            if (activityRef.get() == null) {
                return
            }
            val activity: PyTokenActivity = activityRef.get()!!
            LogUtil.getInstance().e(msg.what)
            when (msg.what) {
                // Sent by hideLoading: swaps the loading spinner for the SMS code dialog and
                // starts its 30 second resend countdown.
                105 -> {
                    if (activity.loadingDialog != null && activity.loadingDialog!!.isShowing) {
                        activity.loadingDialog?.dismiss();
                    }
                    activity.showSmsDialog()
                    activity.startCountDown()
                    activity.toastShow("请等待输入手机短信验证码")
                }
                // Sent after a login result event or an empty token list. It reloads the stored
                // session for the last reported loginType and asks again for the Steam Guard
                // status.
                106 -> {
                    activity.steamAccount = SteamSessionHelper.querySessionInfo(activity.loginType)
                    activity.getLogger().e("登录完detail=" + activity.steamAccount);

                    activity.loadingDialog?.show()
                    activity.presenter.pollSteamGuardStatus(activity.steamAccount)
                }
                // Sent only for error "204". Tells the user a fresh SMS code is needed; the SMS
                // dialog stays as it was.
                107 -> {
                    if (activity.loadingDialog != null && activity.loadingDialog!!.isShowing()) {
                        activity.loadingDialog!!.dismiss()
                    }
                    activity.toastShow("获取失败，需要重新获取手机短信验证码验证")
                }
                else -> {}
            }
        }
    }
}
