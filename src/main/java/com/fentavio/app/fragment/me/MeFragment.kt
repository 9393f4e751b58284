/*
 * Shows the account page and switches it between a logged-in layout and a logged-out prompt,
 * depending on whether Config holds a login token. initView only posts message 1 or 2 to
 * MyHandler, which fills or clears the views. initData asks the presenter for user info, balance
 * and messages, and only does so when a token exists. The presenter's get*Success callbacks store
 * results in Config and redraw the views. Login events from MainActivity, EventBus,
 * pull-to-refresh and upDateMeLayout all run initView and then initData, and clicks open screens
 * chosen by login state and area.
 */
package com.fentavio.app.fragment.me

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.activity.me.buyer.card.BuyChargeOrderActivity
import com.fentavio.app.activity.me.buyer.cdkorder.CDKOrderActivity
import com.fentavio.app.activity.me.buyer.pyorder.PyOrderActivity
import com.fentavio.app.activity.me.buyer.pyorder.ars.PyOrderArsActivity
import com.fentavio.app.activity.me.message.info.MessageActivity
import com.fentavio.app.activity.me.sell.cdk.CDKSuccessActivity
import com.fentavio.app.activity.me.sell.py.PySuccessActivity
import com.fentavio.app.activity.me.setting.SettingActivity
import com.fentavio.app.activity.me.user.info.UpdateUserActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BanlanceModel
import com.fentavio.app.entity.MessageModel
import com.fentavio.app.entity.UserinfoModel
import com.fentavio.app.fragment.login.LoginFragment
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.glide.GlideManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the MePresenter's view through the MeView callbacks, and handles every click and the
 * pull-to-refresh gesture itself.
 */
class MeFragment : BaseFragment<MePresenter>(), MeView, View.OnClickListener, OnRefreshListener {
    /**
     * All view fields stay null until onCreateView runs, so code that may run earlier uses safe
     * calls on them.
     */
    private var pyOrder: LinearLayout? = null
    private var cdkOrder: LinearLayout? = null
    private var log: LogUtil = LogUtil.getInstance()
    private var presenter: MePresenter = createPresenter()
    private var refreshLayout: SmartRefreshLayout? = null
    private var cdkSuccess: LinearLayout? = null
    private var pySuccess: LinearLayout? = null
    private var user: RelativeLayout? = null
    private var msgLayout: RelativeLayout? = null
    private var balance: TextView? = null
    private var set: ImageView? = null
    /**
     * Created in onCreate; until then initView's safe calls send nothing.
     */
    private var mHandler: MyHandler? = null
    private var layout: LinearLayout? = null
    private var steamCardOrder: LinearLayout? = null
    private var withdraw: LinearLayout? = null
    private var withdrawRecord: LinearLayout? = null
    private var avatar: ImageView? = null
    private var userName: TextView? = null
    private var sign: TextView? = null
    private var msgDot: TextView? = null
    private var glideManager: GlideManager? = null

    override fun getFragmentObject(): BaseFragment<MePresenter>
        = this

    override fun createPresenter(): MePresenter {
        return MePresenter(this)
    }

    /**
     * The host must be a MainActivity, because the cast throws for any other activity. The
     * listener redraws the page and reloads data after a login finishes there.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setUpdateLoginSuccessListener(object : MainActivity.UpdateLoginSuccessListener {
            override fun updateLoginSuccessListener() {
                this@MeFragment.log.i("监听更改个人登录成功信息>>")
                this@MeFragment.initView()
                this@MeFragment.initData()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_me, container, false)


        // The casts fail fast if fragment_me lacks one of these ids or gives it another widget
        // type.
        this.refreshLayout = view.findViewById(R.id.refresh_layout) as SmartRefreshLayout
        this.avatar = view.findViewById(R.id.avatar) as ImageView
        this.userName = view.findViewById(R.id.userName) as TextView
        this.sign = view.findViewById(R.id.sign) as TextView
        this.layout = view.findViewById(R.id.layout) as LinearLayout
        this.pyOrder = view.findViewById(R.id.pyOrder) as LinearLayout
        this.cdkOrder = view.findViewById(R.id.cdkOrder) as LinearLayout
        this.steamCardOrder = view.findViewById(R.id.steamCardOrder) as LinearLayout
        this.pySuccess = view.findViewById(R.id.pySuccess) as LinearLayout
        this.cdkSuccess = view.findViewById(R.id.cdkSuccess) as LinearLayout
        this.withdraw = view.findViewById(R.id.withDraw) as LinearLayout
        this.withdrawRecord = view.findViewById(R.id.withdrawRecord) as LinearLayout
        this.user = view.findViewById(R.id.user) as RelativeLayout
        this.msgLayout = view.findViewById(R.id.msgLayout) as RelativeLayout
        this.balance = view.findViewById(R.id.balance) as TextView
        this.set = view.findViewById(R.id.setting) as ImageView
        this.msgDot = view.findViewById(R.id.msgDot) as TextView
        // One listener handles every row, and onClick tells them apart by view id.
        this.avatar!!.setOnClickListener(this)
        this.userName!!.setOnClickListener(this)
        this.sign!!.setOnClickListener(this)
        this.pyOrder!!.setOnClickListener(this)
        this.cdkOrder!!.setOnClickListener(this)
        this.steamCardOrder!!.setOnClickListener(this)
        this.pySuccess!!.setOnClickListener(this)
        this.cdkSuccess!!.setOnClickListener(this)
        this.withdraw!!.setOnClickListener(this)
        this.withdrawRecord!!.setOnClickListener(this)
        this.set!!.setOnClickListener(this)
        this.user!!.setOnClickListener(this)
        this.msgLayout!!.setOnClickListener(this)
        this.refreshLayout!!.setOnRefreshListener(this)
        return view
    }

    /**
     * The Handler is created here, on the main thread, so it binds to that looper and runs
     * handleMessage there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        glideManager = GlideManager(BaseApplication.get())
        mHandler = MyHandler()
    }


    override fun onViewCreated(view: View, inState: Bundle?) {

        // The guard stops a second registration when the view is created again, because
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initView()
        initData()

    }

    /**
     * Only queues a message, so the views change on a later main-loop pass, not during this call.
     */
    private fun initView() {
        //判断是否登录
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            // Message 2 draws the logged-out prompt. Message 1 below draws the profile from the
            // values cached in Config.
            mHandler?.sendEmptyMessage(2)
        } else {
            mHandler?.sendEmptyMessage(1)
        }


    }


    /**
     * With no token nothing is requested, so a logged-out page never receives the success
     * callbacks.
     */
    private fun initData() {
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadUserInfo()
            presenter.getBalance()
            presenter.getMessage()
        }
    }

    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        log.i("个人页面 广播 监听>> ${event.message}")

        // Both events take the same path. Re-reading the token decides which layout appears.
        if ("USER_UNLOGIN" == event.message) {
            initView()
            initData()
        } else if ("USER_LOGIN" == event.message) {
            initView()
            initData()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // These four views all open profile editing once a token exists. With an empty token
            // they show the LoginFragment dialog with tag "Dialog" and stop.
            R.id.avatar, R.id.userName, R.id.sign, R.id.user -> {
                val token = Config.getLoginToken()
                if (token.isEmpty()) {
                    //显示登录
                    val fragment = LoginFragment.newInstanceLoginment("login")
                    fragment.show(activity!!.supportFragmentManager, "Dialog")
                    return
                }
                startActivity(Intent(activity, UpdateUserActivity::class.java))
            }
            R.id.msgLayout -> {
                val token = Config.getLoginToken()
                if (token.isEmpty()) {
                    //显示登录
                    val fragment = LoginFragment.newInstanceLoginment("login")
                    fragment.show(activity!!.supportFragmentManager, "Dialog")
                    return
                }
                startActivity(Intent(activity, MessageActivity::class.java))
            }
            // The screen opened depends on Config.getAreaName(). An area that is neither
            // CHINA_AREA nor ARS_AREA leaves the tap with no effect.
            R.id.pyOrder ->
                when {
                    Config.CHINA_AREA == Config.getAreaName() -> {
                        //中国区
                        startActivity(Intent(activity, PyOrderActivity::class.java))
                    }
                    Config.ARS_AREA == Config.getAreaName() -> {
                        //阿根廷区
                        startActivity(Intent(activity, PyOrderArsActivity::class.java))
                    }
                    else -> {
                    }
                }
            R.id.cdkOrder ->
                when {
                    Config.CHINA_AREA == Config.getAreaName() -> {
                        //中国区
                        startActivity(Intent(activity, CDKOrderActivity::class.java))
                    }
                    // The ARS area only gets a toast, and no screen opens.
                    Config.ARS_AREA == Config.getAreaName() -> {
                        //阿根廷区
                        toastShow("您当前无阿根廷区CDKey购买记录")
                    }
                    else -> {
                    }
                }
            R.id.steamCardOrder -> startActivity(Intent(activity, BuyChargeOrderActivity::class.java))

            R.id.pySuccess -> startActivity(Intent(activity, PySuccessActivity::class.java))
            R.id.cdkSuccess -> when {
                Config.CHINA_AREA == Config.getAreaName() -> {
                    //中国区
                    startActivity(Intent(activity, CDKSuccessActivity::class.java))
                }
                Config.ARS_AREA == Config.getAreaName() -> {
                    //阿根廷区
                    toastShow("您当前无阿根廷区CDKey记录")
                }
                else -> {
                }
            }
            // Both withdraw rows only show a toast and start no activity.
            R.id.withDraw -> //暂不做
                toastShow("app端功能待开放,可以网页端查看")
            R.id.withdrawRecord -> //暂不做
                toastShow("app端功能待开放,可以网页端查看")
            R.id.setting -> startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    /**
     * isAdded guards the resources lookup, which throws once the fragment is detached from its
     * context.
     */
    override fun getError() {
        if (isAdded)
            toastShow(resources.getString(R.string.net_error))
    }

    /**
     * model must not be null, because !! throws. For example, totalElements 3 shows the dot, while
     * 0 or a failed response hides it.
     */
    override fun getMessageSuccess(model: MessageModel?) {
        if (model!!.isSuccess) {
            if (model.result.totalElements > 0) {
                msgDot?.visibility = View.VISIBLE
            } else {
                msgDot?.visibility = View.GONE
            }
        } else {
            msgDot?.visibility = View.GONE
        }

    }

    /**
     * On success the profile fields are copied into Config, and initView redraws from those
     * values.
     */
    override fun getUserInfoSuccess(model: UserinfoModel?) {

        if (model!!.isSuccess) {
            Config.setLoginName(model.result.username)
            Config.setLoginAvator(model.result.avatar)
            Config.setUserId(model.result.id)
            Config.setUserSign(model.result.description)
            Config.setLoginAvator(model.result.avatar)
            Config.setNickName(model.result.nickName)

            initView()
        } else if (model.code == 401) {
            //退出登录
            Config.setLoginPhone("")
            Config.setLoginToken("")
            Config.setLoginAvator("")
            Config.setNickName("")
            Config.setUserSign("")
            Config.setUserId("")
            Config.setLoginName("")
            Config.setUserBind(false)
            Config.setUserBindArs(false)
            initView()
            // This fragment is registered too, so it gets its own event. That runs initView again,
            // while initData does nothing because the token is now empty.
            EventBus.getDefault().post(MessageEvent("USER_UNLOGIN"))
        }

    }


    /**
     * The balance is saved to Config so that handler message 1 can show it again later without
     * another request. A null result leaves both the stored and the shown balance unchanged.
     */
    @SuppressLint("SetTextI18n")
    override fun getBalanceSuccess(model: BanlanceModel?) {
        if (model!!.isSuccess) {
            if (model.result != null) {
                Config.setPYBalance(model.result.balance.toString())
                balance?.text = "${Config.MONEY} ${model.result.balance}"
            }
        }
    }

    /**
     * Public entry for callers outside the fragment. It does the same full redraw and reload as a
     * login event.
     */
    fun upDateMeLayout() {
        log.e("更新me页面")
        initView()
        initData()
    }

    /**
     * finishRefresh(1000) closes the refresh header after 1000 ms, whether or not the presenter's
     * requests have answered by then.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(1000)
        upDateMeLayout()
    }

    /**
     * As an inner class it reads the fragment's view fields directly. Any what value other than 1
     * or 2 is ignored.
     */
    @SuppressLint("HandlerLeak")
    internal inner class MyHandler : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1 //显示用户布局，隐藏登录布局
                -> {
                    layout?.visibility = View.VISIBLE
                    // Nickname wins over phone, so an empty nickname shows the stored phone number
                    // instead.
                    glideManager?.loadCircleImage(Config.getLoginAvator(), this@MeFragment.avatar)
                    if (userName != null) {
                        if (Config.getNickName().isEmpty()) {
                            userName!!.text = Config.getLoginPhone()
                        } else {
                            userName!!.text = Config.getNickName()
                        }
                    }

                    // Shows the balance cached by getBalanceSuccess, which may be out of date
                    // until the new balance request answers.
                    balance?.text = "￥ ${Config.getPYBalance()}"

                    // An empty signature shows a prompt to write one in place of blank text.
                    if (sign != null)
                        if (Config.getUserSign().isEmpty()) {
                            sign!!.text = "编辑个性签名"
                        } else {
                            sign!!.text = Config.getUserSign()
                        }
                }
                2 //显示登录布局，隐藏用户布局
                -> {
                    // Hides the logged-in layout and puts fixed placeholder text and the default
                    // avatar into the shared views.
                    layout?.visibility = View.GONE
                    avatar?.setImageResource(R.mipmap.icon_default_avator)
                    userName?.text = "点击登录"
                    balance?.text = "￥ 0"
                    sign?.text = "登录解锁更多精彩内容"
                }
            }

        }
    }


    /**
     * Unregistering here, not in onDestroyView, keeps events arriving while the view is destroyed.
     * Handlers then use safe calls on the stale view fields.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {

        const val TAG = "MeFragment"
    }

}
