/*
 * Shows the sell screen for the current area and runs a multi-step account-binding flow. Which
 * panel is visible depends on Config: with no login token the login prompt shows; with a token but
 * no binding for the current area the unbind panel shows; once bound, the tab layout and ViewPager
 * hold that area's pages. Tapping the unbind panel opens a username/password dialog. The presenter
 * answers through bindLoginSuccess, bindTokenSuccess, bindPicSuccess or checkSuccess, whose result
 * codes move on to the token dialog, the image-code dialog or beginCheck, until a
 * getSteamInfoSuccess callback stores the area's binding flag and calls initLayout again. Login
 * changes from MainActivity and the area-switch EventBus message also rebuild the layout.
 */
package com.fentavio.app.fragment.sell.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.androidkun.xtablayout.XTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.adapter.CommonTabNocacheAdapter
import com.fentavio.app.adapter.SellAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.BindFirstBean
import com.fentavio.app.entity.BindSteamBean
import com.fentavio.app.entity.BindSteamTokenBean
import com.fentavio.app.fragment.me.login.LoginFragment
import com.fentavio.app.fragment.sell.py.sellpyars.PySellArsFragment
import com.fentavio.app.fragment.sell.py.sellpyru.PySellRuFragment
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog.CustomerDialog
import com.fentavio.app.widget.loadingdialog.LoadingDialog

import kotlin.TypeCastException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the view for SellPresenter and as the tab listener for every tab layout it builds. It
 * also handles clicks on the login button and the unbind panel, and is the refresh listener for
 * the pull-to-refresh container, so all UI events and presenter callbacks come back to this one
 * object.
 */
class SellFragment : BaseFragment<SellPresenter>(), SellView, XTabLayout.OnTabSelectedListener, View.OnClickListener, OnRefreshListener {

    private var log: LogUtil = LogUtil.getInstance()
    /**
     * Adapter for the two-tab layout built by initView. A new instance replaces it on each
     * rebuild.
     */
    private var adapter: SellAdapter? = null
    private var tabLayout: XTabLayout? = null
    private var tabTitle: TextView? = null
    private var viewpager: ViewPager? = null
    /**
     * Single-page adapter built by initArsView. It is replaced on each rebuild and holds the
     * fragments list.
     */
    private var adapterArs: CommonTabNocacheAdapter? = null
    /**
     * Single-page adapter built by initRUView. It is replaced on each rebuild and holds the
     * fragmentRu list.
     */
    private var adapterRu: CommonTabNocacheAdapter? = null
    /**
     * Each of the three input dialogs is created on its first show and then reused.
     * closeLoginDialog and onDestroy dismiss them only when they are showing.
     */
    private var dialogLogin: CustomerDialog? = null
    /**
     * Loading dialog that stays up while a bind request is pending. Most callback branches dismiss
     * it, either directly or through closeDialog.
     */
    private var dialogLoad: LoadingDialog? = null
    /**
     * Loading dialog shown before beginCheck starts the area check. closeDialog dismisses it when
     * a getSteamInfo callback or an error arrives.
     */
    private var dialogCircle: LoadingDialog? = null
    private var dialogToken: CustomerDialog? = null
    private var dialogPic: CustomerDialog? = null
    /**
     * The image-code and token submit buttons are kept as fields so the async callbacks can show
     * them again and hide the matching progress bar after a request ends.
     */
    private var picButton: Button? = null
    private var tokenButton: Button? = null
    private var login: Button? = null
    private var noLogin: LinearLayout? = null
    private var unBind: LinearLayout? = null
    private var progressBarPic: ProgressBar? = null
    private var progressBar: ProgressBar? = null
    /**
     * Set by the login dialog's submit. The token and image-code steps and beginCheckBind send
     * these values again, so those steps depend on the login dialog having run first.
     */
    private var steamAccount: String? = null
    private var steamPassword: String? = null
    private var steamCode: String? = null
    private var steamToken: String? = null
    /**
     * Path taken from data.capUrl in a "202" result. showLoginPicDialog appends it to
     * Config.PY_NET_URL + "/xboot" to load the image, so it must be assigned before that call.
     */
    private var imgCode: String? = null
    /**
     * Created when the fragment is constructed, then replaced with a fresh instance in
     * onViewCreated.
     */
    private var presenter: SellPresenter = createPresenter()
    private var glideManager: GlideManager? = null
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Each list is cleared and refilled with one fragment on every rebuild, so repeated initLayout
     * calls never add extra pages.
     */
    private val fragments = ArrayList<Fragment>()
    private val fragmentRu = ArrayList<Fragment>()

    /**
     * Hands BaseFragment this instance as its fragment object.
     */
    override fun getFragmentObject(): BaseFragment<SellPresenter> {
        return this
    }

    /**
     * The host activity must be a MainActivity; any other host makes this cast throw
     * ClassCastException. The listener registered here calls initLayout whenever MainActivity
     * reports a login state change.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                log.i("卖家 -监听更改个人登录>>")
                initLayout()
            }
        })
    }

    /**
     * Returns a new presenter bound to this fragment as its view on every call.
     */
    override fun createPresenter(): SellPresenter {
        return SellPresenter(this)
    }

    /**
     * Inflates the layout and casts each found view to its widget type. If an id is missing or has
     * a different type, the cast throws here instead of later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sell, container, false)
        tabLayout = view.findViewById<View>(R.id.tabLayout) as XTabLayout
        tabTitle = view.findViewById<View>(R.id.tab_text) as TextView
        viewpager = view.findViewById<View>(R.id.viewPagers) as ViewPager
        noLogin = view.findViewById<View>(R.id.noLogin) as LinearLayout
        unBind = view.findViewById<View>(R.id.unBind) as LinearLayout
        login = view.findViewById<View>(R.id.login) as Button
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        // Pull-to-refresh runs onRefresh, which reruns initData. The login button and the unbind
        // panel both go to onClick.
        refreshLayout?.setOnRefreshListener(this)
        login?.setOnClickListener(this)
        unBind?.setOnClickListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        // The guard avoids registering twice when the view is recreated, because the only
        // unregister call is in onDestroy. EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        presenter = createPresenter()
        // Needs the attached activity, so it is created here rather than at field initialisation.
        glideManager = GlideManager(activity)
        // initData can start a presenter request before initDialog runs. The callbacks reach
        // dialogLoad and dialogCircle only through null-safe calls, so no dialog has to exist yet.
        initData()
        initDialog()
    }

    /**
     * Builds the two cancelable loading dialogs. dialogLoad is a 120 by 120 dp box. dialogCircle
     * is 190 dp wide and 150 dp high, with start-aligned text and an extra info line. dip2px
     * converts each dp size to pixels for the current screen.
     */
    private fun initDialog() {
        dialogLoad = LoadingDialog.Builder(activity)
                .setLayoutHeight(Util.dip2px(activity, 120f))
                .setLayoutWidth(Util.dip2px(activity, 120f))
                .setMessage("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setMessageSize(10)
                .setCancelable(true)
                .create()

        dialogCircle = LoadingDialog.Builder(activity)
                .setLayoutHeight(Util.dip2px(activity, 150f))
                .setLayoutWidth(Util.dip2px(activity, 190f))
                .setMessage("Steam账号信息同步中，估计60秒左右，请耐心等待...")
                .setMessageGravity(Gravity.START)
                .setInfo("(若长时间同步无反应,退出重新进入)")
                .setMessageSize(10)
                .setCancelable(true)
                .create()
    }


    /**
     * Builds the layout for the first area: two titled tabs backed by SellAdapter.
     * setupWithViewPager makes one tab per adapter page, so the adapter must have at least as many
     * pages as the title list. Otherwise getTabAt returns null and tab!! throws.
     */
    private fun initView() {
        //固定宽度
        val layoutParams = tabLayout!!.layoutParams
        // Fixes the tab strip at 210 dp, converted to pixels with the application context.
        layoutParams.width = Util.dip2px(BaseApplication.get(), 210f)
        tabLayout!!.layoutParams = layoutParams

        val list = ArrayList<String>()
        list.add("代购")
        list.add("CDKey")
        adapter = SellAdapter(activity, activity!!.supportFragmentManager)
        viewpager?.adapter = adapter
        // Re-creates the tabs from the newly set adapter, so any custom views from an earlier
        // build are replaced.
        tabLayout?.setupWithViewPager(viewpager)
        val count = list.size
        for (i in 0 until count) {
            val tab = tabLayout?.getTabAt(i)
            // Gives each tab the shared custom view. onTabSelected and onTabUnselected find their
            // TextView through its tab_text id.
            tab?.setCustomView(R.layout.item_sell_tab_layout)
            val tabLayout = tab!!.customView
            val tabTextView = tabLayout?.findViewById<TextView>(R.id.tab_text)
                    ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
            tabTextView.text = list[i]
            // Only the first tab gets the selected style here (black, 16sp), which matches what
            // onTabSelected applies. The other tabs keep the layout's default look.
            if (i == 0) {
                tabTextView.isSelected = true
                tabTextView.setTextColor(Color.BLACK)
                tabTextView.textSize = 16f
            }
        }
        // Set after the tabs exist, so styling later selections goes through onTabSelected and
        // onTabUnselected.
        tabLayout!!.setOnTabSelectedListener(this)
    }

    /**
     * Builds a single "代购" page holding a new PySellRuFragment. It follows the same tab setup and
     * first-tab styling as initView.
     */
    private fun initRUView() {
        //固定宽度
        val layoutParams = tabLayout!!.layoutParams
        layoutParams.width = Util.dip2px(BaseApplication.get(), 210f)
        tabLayout!!.layoutParams = layoutParams

        val list = ArrayList<String>()
        list.clear()
        list.add("代购")
        adapterRu = CommonTabNocacheAdapter(activity, activity!!.supportFragmentManager)
        adapterRu?.setList(list)
        val pySellRuFragment = PySellRuFragment()
        // Clearing the list first keeps exactly one fragment in it, even after several rebuilds.
        fragmentRu.clear()
        fragmentRu.add(pySellRuFragment)
        adapterRu?.setFragment(fragmentRu)
        viewpager?.adapter = adapterRu
        tabLayout?.setupWithViewPager(viewpager)
        val count = list.size
        for (i in 0 until count) {
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_sell_tab_layout)
            val tabLayout = tab!!.customView
            val tabTextView = tabLayout?.findViewById<TextView>(R.id.tab_text)
                    ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
            tabTextView.text = list[i]
            if (i == 0) {
                tabTextView.isSelected = true
                tabTextView.setTextColor(Color.BLACK)
                tabTextView.textSize = 16f
            }
        }
        tabLayout!!.setOnTabSelectedListener(this)
    }

    /**
     * Builds a single "代购" page holding a new PySellArsFragment through adapterArs. The steps
     * match initRUView.
     */
    private fun initArsView() {
        //固定宽度
        val layoutParams = tabLayout!!.layoutParams
        layoutParams.width = Util.dip2px(BaseApplication.get(), 210f)
        tabLayout!!.layoutParams = layoutParams

        val list = ArrayList<String>()
        list.clear()
        list.add("代购")
        adapterArs = CommonTabNocacheAdapter(activity, activity!!.supportFragmentManager)
        adapterArs?.setList(list)
        val pySellArsFragment = PySellArsFragment()
        // Clearing the list first keeps exactly one fragment in it, even after several rebuilds.
        fragments.clear()
        fragments.add(pySellArsFragment)
        adapterArs?.setFragment(fragments)
        viewpager?.adapter = adapterArs
        tabLayout?.setupWithViewPager(viewpager)
        val count = list.size
        for (i in 0 until count) {
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_sell_tab_layout)
            val tabLayout = tab!!.customView
            val tabTextView = tabLayout?.findViewById<TextView>(R.id.tab_text)
                    ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
            tabTextView.text = list[i]
            if (i == 0) {
                tabTextView.isSelected = true
                tabTextView.setTextColor(Color.BLACK)
                tabTextView.textSize = 16f
            }
        }
        tabLayout!!.setOnTabSelectedListener(this)
    }

    /**
     * Sets visibility from the login token, the area name and that area's binding flag. Example: a
     * token exists, the area is the literal "国区" and getUserBind is true. Then the tabs and pager
     * show, refresh turns off and initView runs. If the flag is false, only the unbind panel shows
     * and refresh stays on. The area checks use literal names, and the RU check uses
     * Config.RU_AREA. An area matching none of them leaves visibility unchanged.
     */
    private fun initLayout() {
        log.e(TextUtils.isEmpty(Config.getLoginToken()))
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            noLogin?.visibility = View.VISIBLE
            tabLayout?.visibility = View.GONE
            viewpager?.visibility = View.GONE
            unBind?.visibility = View.GONE
            // Refresh is enabled only in the login-prompt and unbind states, where pulling reruns
            // initData.
            refreshLayout?.setEnableRefresh(true)
        } else {
            log.e(Config.getAreaName() == "国区")
            if (Config.getAreaName() == "国区") {
                log.e(Config.getUserBind())
                if (Config.getUserBind()) {
                    noLogin?.visibility = View.GONE
                    tabLayout?.visibility = View.VISIBLE
                    viewpager?.visibility = View.VISIBLE
                    unBind?.visibility = View.GONE
                    // Refresh is turned off once the bound pages are showing.
                    refreshLayout?.setEnableRefresh(false)
                    initView()
                } else {
                    noLogin?.visibility = View.GONE
                    tabLayout?.visibility = View.GONE
                    viewpager?.visibility = View.GONE
                    unBind?.visibility = View.VISIBLE
                    refreshLayout?.setEnableRefresh(true)
                }
            } else if (Config.getAreaName() == "阿根廷区") {
                log.e(Config.getUserBindArs())
                if (Config.getUserBindArs()) {
                    noLogin?.visibility = View.GONE
                    tabLayout?.visibility = View.VISIBLE
                    viewpager?.visibility = View.VISIBLE
                    unBind?.visibility = View.GONE
                    refreshLayout?.setEnableRefresh(false)
                    initArsView()
                } else {
                    noLogin?.visibility = View.GONE
                    tabLayout?.visibility = View.GONE
                    viewpager?.visibility = View.GONE
                    unBind?.visibility = View.VISIBLE
                    refreshLayout?.setEnableRefresh(true)
                }
            } else if (Config.getAreaName() == Config.RU_AREA) {
                log.e(Config.getUserBindRU())
                if (Config.getUserBindRU()) {
                    noLogin?.visibility = View.GONE
                    tabLayout?.visibility = View.VISIBLE
                    viewpager?.visibility = View.VISIBLE
                    unBind?.visibility = View.GONE
                    refreshLayout?.setEnableRefresh(false)
                    initRUView()
                } else {
                    noLogin?.visibility = View.GONE
                    tabLayout?.visibility = View.GONE
                    viewpager?.visibility = View.GONE
                    unBind?.visibility = View.VISIBLE
                    refreshLayout?.setEnableRefresh(true)
                }
            }
        }
    }

    /**
     * Sets the area title. If logged in and already bound for the current area, it goes straight
     * to initLayout. Otherwise it asks the presenter for this area's self data and leaves the
     * layout until a callback rebuilds it. With no token it shows the login prompt through
     * initLayout. An area outside the three Config constants only updates the title.
     */
    private fun initData() {
        tabTitle?.apply {
            val string = this@SellFragment.resources.getString(R.string.sell_area_title)
            // Puts the current area name into the sell_area_title resource template.
            text = String.format(string, Config.getAreaName())
        }
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            when {
                Config.getAreaName() == Config.CHINA_AREA -> {
                    log.e(Config.getUserBind())
                    if (Config.getUserBind()) initLayout() else presenter.getSelfData()
                }
                Config.getAreaName() == Config.ARS_AREA -> {
                    log.e(Config.getUserBindArs())
                    if (Config.getUserBindArs()) initLayout() else presenter.getSelfDataArs()
                }
                Config.getAreaName() == Config.RU_AREA -> {
                    log.e(Config.getUserBindRU())
                    if (Config.getUserBindRU()) initLayout() else presenter.getSelfDataRU()
                }
            }
        } else {
            initLayout()
        }

    }

    companion object {
        const val TAG = "SellFragment"
    }

    /**
     * Only "PY_SWITCH_AREA" changes the UI: it rebuilds the layout for the new area and rewrites
     * the title. "USER_LOGIN" only logs, and any other message is ignored.
     */
    @Subscribe
    override fun onEventMainThread(messageEvent: MessageEvent) {
        when {
            messageEvent.message === "USER_LOGIN" -> log.i("广播 监听个人登录成功>>")
            messageEvent.message == "PY_SWITCH_AREA" -> {
                log.e("广播 监听切换区成功>> ${Config.getAreaName()}")
                initLayout()
                tabTitle?.apply {
                    val string = this@SellFragment.resources.getString(R.string.sell_area_title)
                    text = String.format(string, Config.getAreaName())
                }
            }
        }
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {

    }

    /**
     * Resets a tab to the unselected style (gray, 13sp). The tab must be non-null and carry the
     * custom view with tab_text, otherwise this throws.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val tabLayout = tab!!.customView
        val tabTextView = tabLayout?.findViewById<TextView>(R.id.tab_text)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
        tabTextView.isSelected = false
        tabTextView.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
        tabTextView.textSize = 13f
    }

    /**
     * Applies the selected style and moves the pager to the tab's position, which keeps tab and
     * page in step when a tab is tapped.
     */
    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val tabLayout = tab!!.customView
        val tabTextView = tabLayout?.findViewById<TextView>(R.id.tab_text)
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
        tabTextView.setTextColor(Color.BLACK)
        tabTextView.textSize = 16f
        tabTextView.isSelected = true
        viewpager?.currentItem = tab.position
    }

    /**
     * The login button opens the login dialog fragment only when there is no login token. The
     * unbind panel opens showLoginDialog only when the current area's binding flag is false.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login -> {
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    val fragment = LoginFragment.newInstanceLoginment("login")
                    fragment.show(activity!!.supportFragmentManager, "Dialog")
                }
            }
            R.id.unBind -> {
                when {
                    Config.getAreaName() == Config.CHINA_AREA -> if (!Config.getUserBind()) showLoginDialog()
                    Config.getAreaName() == Config.ARS_AREA -> if (!Config.getUserBindArs()) showLoginDialog()
                    Config.getAreaName() == Config.RU_AREA -> if (!Config.getUserBindRU()) showLoginDialog()
                }
            }
        }
    }

    /**
     * Public entry point that lets other code rebuild the layout from the current Config state.
     */
    fun upDateSellLayout() {
        log.e("更新Sell页面")
        initLayout()
    }


    /**
     * Starts the area-specific check that follows a "306" or "200" result. An area outside the
     * three constants starts no check.
     */
    private fun beginCheck() {
        when (Config.getAreaName()) {
            Config.CHINA_AREA -> presenter.checkSelfData()
            Config.ARS_AREA -> presenter.checkSelfDataArs()
            Config.RU_AREA -> presenter.checkSelfDataRu()
        }
    }

    /**
     * Shows the username/password dialog, reusing the same instance. Its views are looked up after
     * show(), and each call sets new click listeners that replace the earlier ones. Submit sends
     * the trimmed credentials to the bind call for the current area.
     */
    private fun showLoginDialog() {
        if (dialogLogin == null) dialogLogin = CustomerDialog(activity, R.style.customDialog, R.layout.dialog_steamcharge_login)
        dialogLogin?.setCanceledOnTouchOutside(false)
        dialogLogin?.show()
        val submit = dialogLogin?.findViewById<View>(R.id.loginBtn) as Button
        val cancel = dialogLogin?.findViewById<View>(R.id.cancel) as ImageView
        val username = dialogLogin?.findViewById<View>(R.id.username) as EditText
        val password = dialogLogin?.findViewById<View>(R.id.password) as EditText
        val info = dialogLogin?.findViewById<View>(R.id.info) as TextView
        val passwordToggle = dialogLogin?.findViewById<View>(R.id.ad) as ImageView

        val string = resources.getString(R.string.sell_area_account)
        // Puts the current area name into the sell_area_account template.
        info.text = String.format(string, Config.getAreaName())
        username.setText(null)
        password.setText(null)
        // The visibility flag, the EditText's transformation and the toggle icon are reset on
        // each show.
        var isShowPassword = false
        password.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordToggle.isSelected = false

        submit.setOnClickListener {
            try {
                // The trimmed values are stored in fields so the later token and image-code steps
                // can send them again.
                steamAccount = username.text.toString().trim()
                steamPassword = password.text.toString().trim()
                when {
                    TextUtils.isEmpty(steamAccount) || TextUtils.isEmpty(steamPassword) -> toastShow("Steam账号密码输入不为空")
                    else -> {
                        // A second tap within Util's double-click window is dropped, so only one
                        // bind request goes out.
                        if (Util.isFastDoubleClick()) {
                            return@setOnClickListener
                        }
                        // Stays up until bindLoginSuccess, getError or a related callback
                        // dismisses it.
                        dialogLoad?.show()
                        when {
                            Config.getAreaName() == Config.CHINA_AREA -> presenter.bindFirstLogin(steamAccount, steamPassword)
                            Config.getAreaName() == Config.ARS_AREA -> presenter.bindFirstLoginArs(steamAccount, steamPassword)
                            Config.getAreaName() == Config.RU_AREA -> presenter.bindFirstLoginRu(steamAccount, steamPassword)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Toggles between showing and hiding the password
        passwordToggle.setOnClickListener {
            // isShowPassword is a local captured by this lambda. Because showLoginDialog resets it
            // on each show, the dialog always reopens with the password hidden.
            isShowPassword = !isShowPassword
            password.transformationMethod = if (isShowPassword) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            // Moves the cursor back to the end after swapping the transformation method.
            password.setSelection(password.text.length)
            passwordToggle.isSelected = isShowPassword
        }
        cancel.setOnClickListener { dialogLogin?.dismiss() }
    }

    /**
     * Shows the token dialog, reusing the instance. tokenButton and progressBar are stored in
     * fields so bindTokenSuccess can restore them. Submit sends the stored account and password
     * together with the trimmed token.
     */
    private fun showLoginTokenDialog() {
        if (dialogToken == null) dialogToken = CustomerDialog(activity, R.style.customDialog, R.layout.dialog_steamcharge_login_token)
        dialogToken?.setCanceledOnTouchOutside(false)
        dialogToken?.show()
        tokenButton = dialogToken?.findViewById<View>(R.id.tokenBtn) as Button
        progressBar = dialogToken?.findViewById<View>(R.id.progressBar) as ProgressBar
        val cancel = dialogToken?.findViewById<View>(R.id.cancel) as ImageView
        val token = dialogToken?.findViewById<View>(R.id.token) as EditText
        val knowDetail = dialogToken?.findViewById<View>(R.id.knowDetail) as LinearLayout
        token.setText(null)
        tokenButton?.setOnClickListener {
            try {
                steamToken = token.text.toString().trim()
                when {
                    TextUtils.isEmpty(steamToken) -> {
                        toastShow("Steam令牌输入不为空")
                    }
                    else -> {
                        if (Util.isFastDoubleClick()) {
                            return@setOnClickListener
                        }
                        dialogLoad?.show()
                        // The submit button is replaced by a progress bar until bindTokenSuccess
                        // shows it again.
                        tokenButton?.visibility = View.GONE
                        progressBar?.visibility = View.VISIBLE
                        when {
                            Config.getAreaName() == Config.CHINA_AREA -> presenter.bindTokenLogin(steamAccount, steamPassword, steamToken)
                            Config.getAreaName() == Config.ARS_AREA -> presenter.bindTokenLoginArs(steamAccount, steamPassword, steamToken)
                            Config.getAreaName() == Config.RU_AREA -> presenter.bindTokenLoginRu(steamAccount, steamPassword, steamToken)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        knowDetail.setOnClickListener {
            // Opens the tip screen with type STEAM_TOKEN.
            startActivity(Intent(activity, TipinfoActivity::class.java).putExtra("type", "STEAM_TOKEN"))
        }
        cancel.setOnClickListener { dialogToken?.dismiss() }
    }


    /**
     * Shows the image-code dialog and reloads the image each time. Example: imgCode "/c" gives the
     * URL Config.PY_NET_URL + "/xboot/c". Submit sends the stored credentials with the trimmed
     * code.
     */
    private fun showLoginPicDialog() {
        if (dialogPic == null) dialogPic = CustomerDialog(activity, R.style.customDialog, R.layout.dialog_py_login_pic)
        dialogPic?.setCanceledOnTouchOutside(false)
        dialogPic?.show()
        picButton = dialogPic?.findViewById<View>(R.id.picBtn) as Button
        progressBarPic = dialogPic?.findViewById<View>(R.id.progressBar) as ProgressBar
        val cancel = dialogPic?.findViewById<View>(R.id.cancel) as ImageView
        val pic = dialogPic?.findViewById<View>(R.id.pic) as EditText
        val picImage = dialogPic?.findViewById<View>(R.id.picImage) as ImageView
        pic.setText(null)
        glideManager?.loadUrlImageOptionNoCache(Config.PY_NET_URL + "/xboot$imgCode", picImage, R.color.text_gray)
        picButton?.setOnClickListener(View.OnClickListener {
            try {
                steamCode = pic.text.toString().trim()
                when {
                    TextUtils.isEmpty(steamCode) -> {
                        toastShow("Steam图片验证码输入不为空")
                    }
                    else -> {
                        if (Util.isFastDoubleClick()) {
                            // The label refers to the SAM-constructed OnClickListener, so only
                            // this click handler returns.
                            return@OnClickListener
                        }
                        dialogLoad?.show()
                        // The submit button is replaced by a progress bar until bindPicSuccess
                        // shows it again.
                        picButton?.visibility = View.GONE
                        progressBarPic?.visibility = View.VISIBLE
                        when {
                            Config.getAreaName() == Config.CHINA_AREA -> presenter.bindCaptchaLogin(steamAccount, steamPassword, steamCode)
                            Config.getAreaName() == Config.ARS_AREA -> presenter.bindCaptchaLoginArs(steamAccount, steamPassword, steamCode)
                            Config.getAreaName() == Config.RU_AREA -> presenter.bindCaptchaLoginRu(steamAccount, steamPassword, steamCode)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        cancel.setOnClickListener { dialogPic?.dismiss() }
    }

    /**
     * Shows the message and dismisses only the two loading dialogs, so any open input dialog stays
     * for a retry.
     */
    override fun getError(msg: String?) {
        toastShow(msg)
        closeDialog()
    }

    override fun getSteamInfoError(model: BaseModel<BindSteamBean>?) {
        closeDialog()
        toastShow(model!!.message)
    }

    /**
     * Handles three levels of result. If isSuccess is false, it closes the loading dialogs and
     * shows the message. If model.code is not 200, it dismisses dialogLoad and shows the message.
     * Otherwise data.code picks the next step. Example: "201" closes the loading, image and login
     * dialogs and opens the token dialog. "000" calls beginCheckBind and leaves dialogLoad
     * showing. A code without a branch only shows its message.
     */
    override fun bindLoginSuccess(model: BaseModel<BindFirstBean>?) {
        if (model!!.isSuccess) {
            if (model.code != 200) {
                dialogLoad?.dismiss()
                toastShow(model.message)
            } else {
                val data = model.result
                // These checks match substrings, so the server text must contain these exact
                // English phrases, including the double space in the second one. Any other
                // non-"000" message is shown as it is.
                if (data.msg.contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误")
                } else if (data.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                } else if (data.code != "000") {
                    toastShow(data.msg)
                }
                when (data.code) {
                    "000" -> {
                        // dialogLoad is left up here while the binding check runs.
                        presenter.beginCheckBind(steamAccount)
                    }
                    "201" -> {
                        dialogLoad?.dismiss()
                        dialogPic?.dismiss()
                        dialogLogin?.dismiss()
                        showLoginTokenDialog()
                    }
                    "202" -> { //需要继续输入图片验证
                        dialogLoad?.dismiss()
                        // Assigned before showLoginPicDialog, because that call builds the image
                        // URL from it.
                        imgCode = data.capUrl
                        showLoginPicDialog()
                        dialogToken?.dismiss()
                    }
                    "306" -> {
                        // "306" and "200" are handled the same way: swap dialogLoad for
                        // dialogCircle, close the login dialog and start beginCheck.
                        dialogLoad?.dismiss()
                        dialogCircle?.show()
                        dialogLogin?.dismiss()
                        beginCheck()
                    }
                    "200" -> {
                        dialogLoad?.dismiss()
                        dialogCircle?.show()
                        dialogLogin?.dismiss()
                        beginCheck()
                    }
                    "300" -> {
                        // Only the loading dialog closes, so the login dialog stays open for
                        // another attempt.
                        dialogLoad?.dismiss()
                    }
                    "303" -> {
                        // "303" and "203" are handled the same way: close the loading, token and
                        // login dialogs.
                        dialogLoad?.dismiss()
                        dialogToken?.dismiss()
                        dialogLogin?.dismiss()
                    }
                    "203" -> {
                        dialogLoad?.dismiss()
                        dialogToken?.dismiss()
                        dialogLogin?.dismiss()
                    }
                }
            }
        } else {
            closeDialog()
            toastShow(model.message)
        }
    }


    /**
     * Has the same three-level structure as bindLoginSuccess. Every branch also shows the token
     * button again and hides its progress bar. For "000" this happens 8000 ms later through a
     * Handler on the calling thread's Looper, while beginCheckBind runs. data.msg is shown for
     * every result code, including "000".
     */
    override fun bindTokenSuccess(model: BaseModel<BindSteamTokenBean>?) {
        if (model!!.isSuccess) {
            if (model.code != 200) {
                tokenButton?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
                toastShow(model.message)
                dialogLoad?.dismiss()
            } else {
                val data = model.result
                toastShow(data.msg)
                when (data.code) {
                    "000" -> {
                        presenter.beginCheckBind(steamAccount)
                        Handler().postDelayed({
                            tokenButton?.visibility = View.VISIBLE
                            progressBar?.visibility = View.GONE
                        }, 8000)
                    }
                    "201" -> {
                        tokenButton?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        // "201" keeps or re-shows the token dialog for another token and closes
                        // the image dialog.
                        dialogToken?.show()
                        dialogPic?.dismiss()
                    }
                    "202" -> { //需要继续输入图片验证
                        tokenButton?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        imgCode = data.capUrl
                        // Opens the image dialog with the new path and closes the token dialog.
                        showLoginPicDialog()
                        dialogToken?.dismiss()
                    }
                    "306" -> {
                        tokenButton?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        // "306" closes only the token dialog. The "200" branch below also closes
                        // the login dialog. Both show dialogCircle and start beginCheck.
                        dialogCircle?.show()
                        dialogToken?.dismiss()
                        beginCheck()
                    }
                    "200" -> {
                        tokenButton?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        dialogCircle?.show()
                        dialogToken?.dismiss()
                        dialogLogin?.dismiss()
                        beginCheck()
                    }
                    "300" -> {
                        tokenButton?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        dialogLoad?.dismiss()
                    }
                    "303" -> {
                        tokenButton?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        dialogToken?.dismiss()
                        dialogLogin?.dismiss()
                    }
                    "203" -> {
                        tokenButton?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        dialogToken?.dismiss()
                        dialogLogin?.dismiss()
                    }
                }
            }
        } else {
            tokenButton?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
            closeDialog()
            toastShow(model.message)
        }
    }

    /**
     * Has the same structure as bindTokenSuccess, but it restores picButton and progressBarPic.
     * Unlike the login and token callbacks, "306" and "200" close all input dialogs through
     * closeLoginDialog and start beginCheck without showing dialogCircle.
     */
    override fun bindPicSuccess(model: BaseModel<BindSteamTokenBean>?) {
        if (model!!.isSuccess) {
            if (model.code != 200) {
                picButton?.visibility = View.VISIBLE
                progressBarPic?.visibility = View.GONE
                dialogLoad?.dismiss()
                toastShow(model.message)
            } else {
                val data = model.result
                toastShow(data.msg)
                when (data.code) {
                    "000" -> {
                        presenter.beginCheckBind(steamAccount)
                        // For "000" the button comes back after 8000 ms, while beginCheckBind
                        // runs.
                        Handler().postDelayed({
                            picButton?.visibility = View.VISIBLE
                            progressBarPic?.visibility = View.GONE
                        }, 8000)
                    }
                    "201" -> {
                        picButton?.visibility = View.VISIBLE
                        progressBarPic?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        // Opens the token step and closes the image dialog.
                        dialogToken?.show()
                        dialogPic?.dismiss()
                    }
                    "202" -> { //需要继续输入图片验证
                        picButton?.visibility = View.VISIBLE
                        progressBarPic?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        // imgCode is updated and dialogPic is re-shown through showLoginPicDialog,
                        // which loads the new image and clears the input.
                        imgCode = data.capUrl
                        showLoginPicDialog()
                        dialogToken?.dismiss()
                    }
                    "306" -> {
                        picButton?.visibility = View.VISIBLE
                        progressBarPic?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        closeLoginDialog()
                        beginCheck()
                    }
                    "200" -> {
                        picButton?.visibility = View.VISIBLE
                        progressBarPic?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        closeLoginDialog()
                        beginCheck()
                    }
                    "300" -> {
                        picButton?.visibility = View.VISIBLE
                        progressBarPic?.visibility = View.GONE
                        dialogLoad?.dismiss()
                    }
                    "303" -> {
                        picButton?.visibility = View.VISIBLE
                        progressBarPic?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        // "303" and "203" close the loading and token dialogs, but the image
                        // dialog stays open.
                        dialogToken?.dismiss()
                    }
                    "203" -> {
                        picButton?.visibility = View.VISIBLE
                        progressBarPic?.visibility = View.GONE
                        dialogLoad?.dismiss()
                        dialogToken?.dismiss()
                    }
                }
            }
        } else {
            picButton?.visibility = View.VISIBLE
            progressBarPic?.visibility = View.GONE
            closeDialog()
            toastShow(model.message)
        }
    }


    /**
     * Handles the result of the binding check with the same message mapping as bindLoginSuccess.
     * dialogLoad is dismissed for every code except "000", so "000" changes nothing and keeps the
     * loading dialog up. The other codes move on to the token or image step, close the input
     * dialogs, or start beginCheck.
     */
    override fun checkSuccess(model: BaseModel<BindFirstBean>?) {
        if (model!!.isSuccess) {
            if (model.code != 200) {
                toastShow(model.message)
            } else {
                val data = model.result
                if (data.msg.contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误")
                } else if (data.msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试")
                } else if (data.code != "000") {
                    toastShow(data.msg)
                }
                if (data.code != "000") dialogLoad?.dismiss()
                when (data.code) {
                    "000" -> {
                    }
                    "201" -> {
                        dialogPic?.dismiss()
                        dialogLogin?.dismiss()
                        showLoginTokenDialog()
                    }
                    "303" -> {
                        dialogToken?.dismiss()
                        dialogLogin?.dismiss()
                    }
                    "203" -> {
                        dialogToken?.dismiss()
                        dialogLogin?.dismiss()
                    }
                    "202" -> {
                        // Reloads the image dialog with the new path and closes the token dialog.
                        imgCode = data.capUrl
                        showLoginPicDialog()
                        dialogToken?.dismiss()
                    }

                    "306" -> {
                        // "306" and "200" are handled the same way: show dialogCircle, close all
                        // input dialogs and start beginCheck.
                        dialogCircle?.show()
                        closeLoginDialog()
                        beginCheck()
                    }

                    "200" -> {
                        dialogCircle?.show()
                        closeLoginDialog()
                        beginCheck()
                    }

                    "300" -> {
                        dialogLoad?.dismiss()
                    }
                }
            }
        } else {
            closeDialog()
            toastShow(model.message)
        }
    }

    /**
     * Closes both loading dialogs first. If the result succeeds with code 200, it marks the first
     * area as bound, rebuilds the layout and closes every input dialog. A successful result with
     * another code changes nothing more. A failure shows the message, clears the flag and
     * rebuilds, which shows the unbind panel.
     */
    override fun getSteamInfoSuccess(model: BaseModel<BindSteamBean>?) {
        closeDialog()
        if (model!!.isSuccess) {
            if (model.code == 200) {
                Config.setUserBind(true)
                initLayout()
                closeLoginDialog()
            }
        } else {
            toastShow(model.message)
            Config.setUserBind(false)
            initLayout()
        }
    }

    /**
     * Works like getSteamInfoSuccess but sets the Ars binding flag, and on success it leaves the
     * input dialogs as they are.
     */
    override fun getSteamInfoSuccessArs(model: BaseModel<BindSteamBean>?) {
        closeDialog()
        if (model!!.isSuccess) {
            if (model.code == 200) {
                Config.setUserBindArs(true)
                initLayout()
            }
        } else {
            toastShow(model.message)
            Config.setUserBindArs(false)
            initLayout()
        }
    }

    /**
     * Works like getSteamInfoSuccess but sets the RU binding flag, and on success it leaves the
     * input dialogs as they are.
     */
    override fun getSteamInfoSuccessRu(model: BaseModel<BindSteamBean>?) {
        closeDialog()
        if (model!!.isSuccess) {
            if (model.code == 200) {
                Config.setUserBindRU(true)
                initLayout()
            }
        } else {
            toastShow(model.message)
            Config.setUserBindRU(false)
            initLayout()
        }
    }

    /**
     * Asks the refresh header to finish after a 1000 ms delay, then reruns initData to reread
     * login and binding state.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(1000)
        initData()
    }

    /**
     * Dismisses only the two loading dialogs, and only those currently showing. Input dialogs are
     * left open.
     */
    private fun closeDialog() {
        if (dialogLoad != null && dialogLoad!!.isShowing) dialogLoad!!.dismiss()
        if (dialogCircle != null && dialogCircle!!.isShowing) dialogCircle!!.dismiss()
    }

    /**
     * Dismisses whichever of the three input dialogs are showing. Loading dialogs are not touched.
     */
    private fun closeLoginDialog() {
        if (dialogLogin != null && dialogLogin!!.isShowing) dialogLogin!!.dismiss()
        if (dialogToken != null && dialogToken!!.isShowing) dialogToken!!.dismiss()
        if (dialogPic != null && dialogPic!!.isShowing) dialogPic!!.dismiss()
    }

    /**
     * Unregisters from EventBus to match the registration in onViewCreated, then dismisses every
     * dialog that is still showing.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (dialogLogin != null && dialogLogin!!.isShowing) dialogLogin!!.dismiss()
        if (dialogLoad != null && dialogLoad!!.isShowing) dialogLoad!!.dismiss()
        if (dialogToken != null && dialogToken!!.isShowing) dialogToken!!.dismiss()
        if (dialogPic != null && dialogPic!!.isShowing) dialogPic!!.dismiss()
        if (dialogCircle != null && dialogCircle!!.isShowing) dialogCircle!!.dismiss()
    }
}
