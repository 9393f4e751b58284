/*
 * Shows the user's local Steam buyer accounts, one row per entry in areaCodes, and drives binding,
 * rebinding, area switching and a multi-step Steam login through SteamBindPresenter, which reports
 * back through the AccountListView callbacks. onResume loads the local rows into showAccountList;
 * when fewer than four exist, it seeds one PY_TYPE "1" row per area and reloads. Row clicks record
 * selectedIndex and selectedArea, which later asynchronous callbacks read back. Three login
 * callbacks each set one flag, and only when all three are set does saveLoginState store the
 * cookies and open the check dialog through message 101. pendingAction chooses which step
 * showMessageWithTitle resumes, and an EventBus keep-alive result leads to finalizeLogin through
 * message 107.
 */
package com.fentavio.app.activity.me.steambind.accountlist

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity
import com.fentavio.app.activity.me.steambind.accountlogin.AccountLoginActivity
import com.fentavio.app.activity.sell.setting.SaleSettingActivity
import com.fentavio.app.adapter.py.SteamAccountAdapter
import com.fentavio.app.adapter.userinfo.ChatSteamAreaAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.base.callback.ResultCallback
import com.fentavio.app.entity.SteanBuyerUserBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.userinfo.ChatPYAreaBean
import com.fentavio.app.entity.userinfo.ChatPYInfoBean
import com.fentavio.app.model.database.SteamAccountBuyerBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.plugin.richedit.popup.PopupDialog
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity
import com.fentavio.app.steam.database.DaoManager
import com.fentavio.app.steam.database.DaoUtilsStore
import com.fentavio.app.steam.database.SteamAccountBuyerBeanDao
import com.fentavio.app.steam.database.SteamLoginBeanDao
import com.fentavio.app.steam.database.SteamSessionHelper
import com.fentavio.app.steam.utils.LoginPrefs
import com.fentavio.app.util.AESUtils
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.magnet.FloatingViewManager
import com.fentavio.app.widget.magnet.MagnetView
import com.fentavio.app.widget.magnet.MagnetViewListener
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.Locale

/**
 * Acts as the presenter's view, the adapter's bind listener, a ResultCallback and the floating
 * magnet's listener, so most of its methods are entry points called from those objects.
 */
class AccountSteamListActivity : BaseActivity(), AccountListView, SteamAccountAdapter.BindActionListener, ResultCallback, MagnetViewListener {
    private var presenter: SteamBindPresenter? = null
    private var loadingDialog: LayoutDialog? = null
    private var accountAdapter: SteamAccountAdapter? = null
    /**
     * Row positions are taken to match areaCodes: both click handlers turn a row index v directly
     * into areaCodes[v].
     */
    private var accountList: List<SteamAccountBuyerBean>? = null

    //各区常量
    private val areaCodes = arrayOf(Constant.AREA_CHINA, Constant.AREA_ARS, Constant.AREA_RU, Constant.AREA_TL)
    /**
     * Shared by both click handlers as a 1500 ms debounce. For example, a click at 10000 followed
     * by one at 11200 gives a gap of 1200, which is rejected without updating this field, so a
     * click at 11600 (gap 1600) goes through.
     */
    private var lastClickTime: Long = 0
    /**
     * Set on each row click and read later by showBuyerUser, onAccountPicked, openLoginPage,
     * showLoadingDialog and showSubmitParams, so a newer click changes the target of any flow
     * still in progress.
     */
    private var selectedArea: String? = null
    private var selectedIndex = 0 //点击当前索引
    private var steamArea: String? = null

    private var steamName: String? = null
    private var steamId: String? = null
    private var refreshToken: String? = null
    /**
     * Refreshed in initViews and in showLoadingDialog, and passed to checkAccountArea together
     * with the area.
     */
    private var vpnConnected = false //VPN是否连接
    private var loginName: String? = null
    private var loginPassword: String? = null
    private var loginExtra: String? = null
    private var loginToken: String? = null
    /**
     * Filled by the 107 handler branch and passed to finalizeLogin there and in the pendingAction
     * "1" branch.
     */
    private var steamAccount: String? = null //解密后的 refreshToken

    //自定义弹窗
    private var checkLayout: LinearLayout? = null
    private var errorLayout: LinearLayout? = null
    private var contentView: TextView? = null
    /**
     * Recreated each time the check dialog opens, and holds the notice lines collected from
     * messages 102 to 104.
     */
    private var logBuilder: StringBuilder? = null
    private var closeImage: ImageView? = null

    //弹窗
    private var regionPopup: PopupDialog? = null

    //登陆状态
    private var sessionId: String? = null
    private var steamLoginSecure: String? = null
    private var steamLoginSecureAlt: String? = null
    /**
     * Set by showMessage, onFinish and remove respectively, and cleared by the pendingAction "1"
     * branch, so saveLoginState waits until all three have arrived since the last reset.
     */
    private var hasSessionData = false
    private var containsSecureCookie = false
    private var hasSessionId = false

    //待执行的动作
    private var pendingAction: String? = "0"

    private val logger = LogUtil.getInstance()
    /**
     * Lifecycle provider for this activity, handed to the presenter in providePresenter.
     */
    private val lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)

    /**
     * Returns the same lazily built instance that the rest of the class reaches through the
     * presenter field.
     */
    override fun createPresenter(): RxLifecycleBase {
        return providePresenter()
    }

    /**
     * Builds the presenter once and reuses it afterwards; the cast cannot fail because the field
     * was just assigned or was already set.
     */
    protected fun providePresenter(): SteamBindPresenter {
        if (presenter == null) {
            presenter = SteamBindPresenter(this, this, lifecycleProvider)
        }
        return presenter as SteamBindPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_account_refresh)
        // Registers for EventBus and reads the extras before the views are built; any exception is
        // printed and swallowed so that bad extras do not stop creation.
        readIntentArgs()
        initViews()
    }

    private fun readIntentArgs() {
        try {
            // EventBus throws when a subscriber registers twice, so the check guards against that.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            if (intent.extras != null) {
                // A non-empty steamArea extra shows a notice asking the user to bind that area
                // first.
                steamArea = intent?.extras?.getString("steamArea")
                if (!TextUtils.isEmpty(steamArea)) {
                    presenter?.showNotice(this, "\n请先点击 ${steamArea} 绑定对应区账号\n")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.setting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@AccountSteamListActivity, SaleSettingActivity::class.java))
            }
        })


        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setBackgroundColor(getColor(R.color.text_gray9))
        accountList = mutableListOf()
        val layoutManager = LinearLayoutManager(BaseApplication.getInstance())
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = layoutManager
        // The adapter reports row actions to this activity, so bind and rebind taps arrive in
        // onBindClick and onChangeBindClick.
        accountAdapter = SteamAccountAdapter(BaseApplication.getInstance())
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = accountAdapter
        accountAdapter?.setListener(this)

        findViewById<LinearLayout>(R.id.switchArea).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Shows the spinner and asks for the server's bound areas; the answer arrives in
                // showAreaList.
                showLoading()
                presenter?.loadChatAreas()
            }
        })

        // The floating magnet's clicks go to onMagnetClicked; it is attached and detached in
        // onStart and onStop.
        FloatingViewManager.getInstance().show()
        FloatingViewManager.getInstance().setMagnetViewListener(this)
        // Posted to the main looper so that it runs only after onCreate has returned and the
        // content view with rootLayout is in place; it then opens the bind-type dialog and warns
        // when no VPN is detected.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                showRootPopup()
                vpnConnected = Util.checkVpn()
                if (!vpnConnected) {
                    presenter?.showVpnNotice(this@AccountSteamListActivity)
                }
            }
        })
    }

    private fun showRootPopup() {
        presenter?.showBindTypeDialog(this@AccountSteamListActivity, findViewById<RelativeLayout>(R.id.rootLayout))
    }

    /**
     * Reloads the rows on every return to this screen, for example after the login or keep-alive
     * screens close.
     */
    override fun onResume() {
        super.onResume()
        presenter?.loadLocalAccounts()
    }

    /**
     * 账号列表展示
     */
    override fun showAccountList(mList: List<SteamAccountBuyerBean>) {
        // With fewer than four rows, the list stays hidden and seeding is attempted. It happens
        // only when the tableExists check for the PY_TYPE '1' clause passes and the query finds no
        // such rows; one row is then inserted for each of the four area codes, and a reload
        // follows one second later. For example, with no rows, cn, ars, ru and tl are inserted,
        // and the reload comes back with four rows and takes the else branch.
        if (mList.size < 4) {
            if (DaoUtilsStore.getInstance().steamAccountBuyerBeanQueryBuilder.tableExists("STEAM_ACCOUNT_BUYER_BEAN", "where PY_TYPE = '1'")) {
                // 查询是否已经存在
                val steamAccountBuyerBeanList = DaoUtilsStore.getInstance().steamAccountBuyerBeanQueryBuilder.query(SteamAccountBuyerBeanDao.Properties.PyType.eq("1"))
                if (steamAccountBuyerBeanList.size == 0) { // 如果不存在，则进行插入
                    var i = 0
                    // 插入成功后才处理下一个区
                    while (i < 4) {
                        val bean = SteamAccountBuyerBean()
                        bean.pyType = "1"
                        bean.area = areaCodes[i] // 使用不同的 area 常量

                        val accountId = DaoManager.getInstance().daoSession.steamAccountBuyerBeanDao.insert(bean)
                        if (accountId >= 1) {
                            i++
                        }
                    }
                    Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                        override fun run() {
                            presenter?.loadLocalAccounts()
                        }
                    }, 1000)
                }
            }
        } else {
            //显示切换区
            findViewById<LinearLayout>(R.id.switchArea).visibility = View.VISIBLE
            // With four or more rows, the area switcher is shown and the whole list is handed to
            // the adapter and redrawn.
            accountList = mList
            accountAdapter?.setAccounts(mList)
            accountAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * accountList is non-null once initViews has run, which the !! relies on. After the debounce,
     * the row index becomes an area code for bindSteamArea, whose answer comes back in
     * showBuyerUser.
     */
    override fun onBindClick(v: Int) {
        if (accountList!!.size > 0 && v >= 0) {
            System.currentTimeMillis().apply {
                if (this - lastClickTime <= 1500) {
                    toastShow("获取绑定信息,请勿连续点击")
                    return
                }
                lastClickTime = this
            }
            showLoading()
            selectedIndex = v
            selectedArea = areaCodes[v]
            presenter?.bindSteamArea(selectedArea)
        }
    }

    /**
     * 点击更换STEAM绑定账号
     */
    override fun onChangeBindClick(v: Int) {
        // Uses the same debounce and records the selection like onBindClick, but shows no spinner
        // and only opens the VPN notice; later presenter callbacks continue using selectedArea.
        if (accountList!!.size > 0 && v >= 0) {
            System.currentTimeMillis().apply {
                if (this - lastClickTime <= 1500) {
                    toastShow("获取绑定信息,请勿连续点击")
                    return
                }
                lastClickTime = this
            }
            selectedIndex = v
            selectedArea = areaCodes[v]
            presenter?.showVpnNotice(this@AccountSteamListActivity)
        }
    }

    /**
     * 查询对应区的本地账号并保存买家信息
     */
    override fun showBuyerUser(model: BaseModel<SteanBuyerUserBean>) {
        // A success needs both isSuccess and code 200; then the local rows for selectedArea are
        // passed to saveBuyerAccount with the returned buyer. On any other result,
        // openInventoryPrivacy is queued on the calling thread's looper instead of running inline.
        hideLoading()
        if (model.isSuccess() && model.code == 200) {
            val steamAccountBuyerBeans = DaoUtilsStore.getInstance().steamAccountBuyerBeanQueryBuilder.query(SteamAccountBuyerBeanDao.Properties.Area.eq(selectedArea))
            presenter?.saveBuyerAccount(model.result, selectedArea, steamAccountBuyerBeans)
        } else {
            Handler().post(object : Runnable {
                override fun run() {
                    presenter?.openInventoryPrivacy()
                }
            })
        }
    }

    override fun onAccountPicked(bean: SteamAccountBuyerBean, area: String) {
        // Removing and then re-inserting at the same index keeps the size unchanged, so only that
        // one position is redrawn.
        val list = accountList as MutableList<SteamAccountBuyerBean>
        list.remove(list[selectedIndex])
        list.add(selectedIndex, bean)
        accountAdapter!!.notifyItemChanged(selectedIndex)
        hideLoading()
    }

    /**
     * Also closes the check dialog if it is open, on top of what showError does.
     */
    override fun showToast(message: String?) {
        hideLoading()
        toastShow(message)
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    override fun showError(message: String?) {
        hideLoading()
        toastShow(message)
    }

    /**
     * For a non-empty area, clears the account fields of the first PY_TYPE "1" row for that area
     * while keeping the row, and reloads the list only if the update succeeds.
     * openInventoryPrivacy runs in every case.
     */
    override fun showResult(message: String?, area: String?) {
        hideLoading()
        toastShow(message)
        if (!TextUtils.isEmpty(area)) {
            // 查询数据库以获取账号，并根据 PyType 和 Area 进行过滤
            val accountList = DaoUtilsStore.getInstance().steamAccountBuyerBeanQueryBuilder.query(SteamAccountBuyerBeanDao.Properties.PyType.eq("1"), SteamAccountBuyerBeanDao.Properties.Area.eq(area))
            if (accountList.size > 0) {
                val steamAccountBuyerBean = accountList[0]
                steamAccountBuyerBean.area = steamAccountBuyerBean.area
                steamAccountBuyerBean.accountName = Config.EMPTY
                steamAccountBuyerBean.avatarUrl = Config.EMPTY
                steamAccountBuyerBean.steamId = Config.EMPTY
                steamAccountBuyerBean.steamUrl = Config.EMPTY
                steamAccountBuyerBean.pyType = "1"
                steamAccountBuyerBean.fentaVioId = Config.EMPTY

                // 更新数据库记录
                val result = DaoUtilsStore.getInstance().steamAccountBuyerBeanQueryBuilder.update(steamAccountBuyerBean)
                if (result) {
                    presenter?.loadLocalAccounts()
                }
            }
        }
        presenter?.openInventoryPrivacy()
    }

    /**
     * Opens the login screen after a 500 ms delay and passes selectedArea as the "area" extra.
     */
    override fun openLoginPage() {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                startActivity(Intent(this@AccountSteamListActivity, AccountLoginActivity::class.java).putExtra("area", selectedArea))
            }
        }, 500)
    }

    override fun requestVpnNotice() {
        presenter?.showVpnNotice(this@AccountSteamListActivity)
    }

    /**
     * 启动保活登录页面
     */
    override fun onSyncStarted() {
        // Stores this class name under STEAM_PY_FROM_TYPE, the same string that onEventMainThread
        // expects as the event type of the keep-alive result.
        Util.saveObject(
            BaseApplication.getInstance(), "AccountSteamListActivity", "STEAM_PY_FROM_TYPE"
        )
        startActivity(Intent(this@AccountSteamListActivity, FentaVioKeepAliveActivity::class.java))
    }


    /**
     * With the default thread mode, EventBus calls this on the posting thread, so the work is
     * handed to the main-looper handler with message 107. Only a keep-alive login result whose
     * type is this class and whose data is 20 is acted on.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        logger.i("message=$event")
        if ("STEAM_LOGIN_RESULT_KEEP_ALIVE" == event.message && "AccountSteamListActivity" == event.type && 20 == event.data) {
            steamName =Config.getLastSteamName()
            handler.sendEmptyMessage(107)
        }
    }

    /**
     * Message codes: 107 finishes a keep-alive login, 101 swaps the spinner for the check dialog
     * after cookies are saved, and 102 to 104 carry presenter notices, sent through showNotice,
     * into the dialog's log.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 107) {
                // Looks up the saved login for the current user and the upper-cased last Steam
                // name, so "abc" is matched as "ABC". With no match, nothing happens and no
                // spinner is shown.
                val user = DaoUtilsStore.getInstance().steamLoginBeanQueryBuilder.query(
                    SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                    SteamLoginBeanDao.Properties.AccountName.eq(steamName?.uppercase(Locale.getDefault()))
                )
                if (user.size > 0) {
                    //更新详情
                    val decryptedToken = AESUtils.aesDecrypt(user[0].refreshToken, SteamSessionHelper.aesKey)
                    showLoading()
                    presenter?.setPendingArea(steamName?.uppercase(Locale.getDefault()))
                    steamAccount = decryptedToken
                    presenter?.finalizeLogin(steamAccount)
                }
            }  else if (msg.what == 101) {
                hideLoading()
                showLoadingDialog()
            } else if (msg.what == 102 || msg.what == 103 || msg.what == 104) {
                // A line is appended only when the log does not already contain it, so a repeated
                // notice, or one that is a substring of an earlier line, appears once. The dialog
                // then switches from its checking view to its error view, which needs the views
                // that showLoadingDialog assigned.
                val data = msg.data
                val info = data?.getString("message")
                if (!"$logBuilder".contains("$info")) {
                    logBuilder?.append("$info\n")
                }
                contentView?.text = "$logBuilder"
                errorLayout?.visibility = View.VISIBLE
                closeImage!!.visibility = View.VISIBLE
                checkLayout!!.visibility =  View.GONE
            }
        }
    }

    /**
     * 检查steamID 切换区
     */
    private fun showLoadingDialog() {
        // Does nothing once the activity is finishing or destroyed, because a dialog cannot be
        // shown on it then.
        if (isDestroyed || isFinishing) {
            return
        }
        // The dialog object is reused, but its views and listeners are looked up and set again
        // after each show.
        if (loadingDialog == null) {
            loadingDialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info_check)
        }
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.show()
        checkLayout = loadingDialog?.findViewById(R.id.checkLayout)
        errorLayout = loadingDialog?.findViewById(R.id.errorLayout)
        checkLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE

        contentView = loadingDialog?.findViewById(R.id.content)
        contentView?.movementMethod = ScrollingMovementMethod.getInstance()
        val linkButton: Button? = loadingDialog?.findViewById(R.id.errorBtn)
        linkButton!!.text = "关闭"
        linkButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                loadingDialog?.dismiss()
            }
        })
        closeImage = loadingDialog?.findViewById(R.id.imgClose)
        closeImage?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                loadingDialog?.dismiss()
            }
        })
        logBuilder = StringBuilder()
        // With a VPN up, the area check starts at once. Otherwise pendingAction becomes "5", so
        // the next showMessageWithTitle call runs checkAccountArea.
        vpnConnected = Util.checkVpn()
        if (vpnConnected) {
            presenter?.checkAccountArea(selectedArea, vpnConnected)
        } else {
            pendingAction = "5"
            presenter?.showVpnNotice(this@AccountSteamListActivity)
        }
    }

    /**
     * Closes the check dialog and reloads the rows to show the updated binding.
     */
    override fun hideDialog() {
        onComplete()
        presenter?.loadLocalAccounts()
    }

    /**
     * 区选择
     */
    override fun showAreaList(model: BaseModel<List<ChatPYAreaBean>>?) {
        // model must be non-null. Only entries with an integer steamId are kept, and known area
        // codes are turned into labels while unknown ones are dropped. For example, cn with "123"
        // and ru with "" gives only the label for cn.
        hideLoading()
        model!!
        if (model.result != null && model.result!!.size > 0) {
            val areaList = mutableListOf<String>()
            for (bean in model.result!!) {
                if (!StringUtil.isInteger(bean.steamId)) {
                    continue
                }
                when(bean.area) {
                    "cn" -> areaList.add("国区")
                    "ars" -> areaList.add("阿根廷区")
                    "ru" -> areaList.add("俄罗斯区")
                    "tl" -> areaList.add("土耳其区")
                }
            }

            val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_user_steam_region, null)
            val recyclerview = dialogView.findViewById<RecyclerView>(R.id.recyclerview)


            val layoutManager = LinearLayoutManager(BaseApplication.getInstance())
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerview.layoutManager = layoutManager

            val adapter = ChatSteamAreaAdapter(BaseApplication.getInstance(), areaList)
            recyclerview.adapter = adapter
            dialogView.findViewById<View>(R.id.linear_cancle_two).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    regionPopup?.dismiss()
                }
            })
            // Turns the tapped label back into its area code, fetches bind info for that code (the
            // answer arrives in showChatInfo), and closes the popup in every case.
            adapter.setListener(object : ChatSteamAreaAdapter.SteamAreaListener{
                override fun onAreaItem(position: Int) {
                    var region = ""
                    when(areaList[position]) {
                        "国区" -> region = "cn"
                        "阿根廷区" -> region = "ars"
                        "俄罗斯区" -> region = "ru"
                        "土耳其区" -> region = "tl"
                    }
                    if (!TextUtils.isEmpty(region)) {
                        showLoading()
                        presenter?.fetchSteamBindInfo(region)
                    }
                    regionPopup?.dismiss()
                }
            })
            // Full-width popup anchored to rootLayout, with the background dimmed to 0.5.
            regionPopup = PopupDialog.Builder(this)
                .setView(dialogView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimation(R.style.pop_animation)
                .build()
            regionPopup?.setOnDismissListener(EmptyDismissListener)
            regionPopup?.showWithDim(findViewById<RelativeLayout>(R.id.rootLayout), 0.5f)
        } else {
            toastShow("当前用户未绑定Steam账号")
        }
    }

    /**
     * 切换区信息
     */
    override fun showChatInfo(model: BaseModel<ChatPYInfoBean>) {
        // Turns the server's area code into the local constant, then sets pyStatus "1" on PY_TYPE
        // "1" rows with that area and "0" on the rest, saving each row. An unknown code gives
        // null, so every row with a non-null area gets "0". When there are no such rows, no toast
        // appears, and the spinner is hidden on every path.
        if (model.isSuccess() && model.result != null) {
            val chatInfo = model.result
            if (TextUtils.isEmpty(chatInfo!!.area)) {
                hideLoading()
                return
            }
            var buyerArea = when (chatInfo.area) {
                "cn" -> Constant.AREA_CHINA
                "ru" -> Constant.AREA_RU
                "ars" -> Constant.AREA_ARS
                "tl" -> Constant.AREA_TL
                else -> null
            }
            val buyerBeans = DaoUtilsStore.getInstance().steamAccountBuyerBeanQueryBuilder.query(SteamAccountBuyerBeanDao.Properties.PyType.eq("1"))
            if (buyerBeans.size > 0) {
                for (bean in buyerBeans) {
                    if (bean.area == buyerArea) {
                        bean.pyStatus = "1"
                    } else {
                        bean.pyStatus = "0"
                    }
                    DaoUtilsStore.getInstance().steamAccountBuyerBeanQueryBuilder.update(bean)
                }
                accountAdapter?.notifyDataSetChanged()
                toastShow("切换区成功")
            }
        } else {
            toastShow("切换区失败")
        }
        hideLoading()
    }

    /**
     * 登陆信息，随后按待执行的动作继续
     */
    override fun showMessageWithTitle(name: String?, password: String?, extra: String?, token: String?) {
        // Stores the credentials and always reloads the profile. Then "1" clears the collected
        // session flags and cookies so saveLoginState waits for a fresh set, resets the action to
        // "0" and finalizes with steamAccount; "5" reruns the area check; "6" reopens inventory
        // privacy; any other value does nothing more.
        loginName = name
        loginPassword = password
        loginExtra = extra
        loginToken = token
        presenter?.loadSteamProfile()
        if ("1" == pendingAction) {
            hasSessionData = false
            containsSecureCookie = false
            hasSessionId = false
            sessionId = null
            steamLoginSecureAlt = null
            steamLoginSecure = null
            pendingAction = "0"
            presenter?.finalizeLogin(steamAccount)
        } else if ("5" == pendingAction) {
            presenter?.checkAccountArea(selectedArea, vpnConnected)
        } else if ("6" == pendingAction) {
            presenter?.openInventoryPrivacy()
        }
    }

    /**
     * The warning string becomes pendingAction, so it is meant to hold one of the codes that
     * showMessageWithTitle checks.
     */
    override fun onWarning(warning: String) {
        presenter?.showVpnNotice(this@AccountSteamListActivity)
        pendingAction = warning
    }

    override fun onRetry() {
        presenter?.openInventoryPrivacy()
    }

    override fun onRefresh() {
        presenter?.loadSteamProfile()
    }

    /**
     * Sends the name, the steamId from showMessage and selectedArea, together with the presenter's
     * response, to queryPyBinding.
     */
    override fun showSubmitParams(response: Map<String, Any>) {
        presenter?.queryPyBinding(steamName, steamId, selectedArea, response)
    }

    /**
     * The floating view is attached only while the activity is visible; onStop detaches it.
     */
    override fun onStart() {
        super.onStart()
        FloatingViewManager.getInstance().attachToActivity(this)
    }

    override fun onStop() {
        super.onStop()
        FloatingViewManager.getInstance().detachFromActivity(this)
    }


    override fun onMagnetClicked(icon: MagnetView?) {
        startActivity(Intent(this@AccountSteamListActivity, TipinfoActivity::class.java).putExtra("type", "PY_ANSWER"))
    }

    /**
     * Dismisses the check dialog so no window outlives the activity, unregisters from EventBus,
     * and detaches and closes the floating view.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideLoading()
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        EventBus.getDefault().unregister(this)
        FloatingViewManager.getInstance().detachFromActivity(this).dismiss()
    }

    override fun onComplete() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * First of the three login pieces: the secure cookie value for the store site.
     */
    override fun onFinish(data: String) {
        steamLoginSecure = data
        containsSecureCookie = true
    }

    /**
     * Second piece: the community cookie value, plus the steamId and refresh token that
     * saveLoginState passes to setSteamAccount.
     */
    override fun showMessage(data: String, steamId: String, refreshToken: String) {
        this.steamId = steamId
        this.refreshToken = refreshToken
        steamLoginSecureAlt = data
        hasSessionData = true
    }

    /**
     * Third piece: the session id, and the only callback that tries to save the login state.
     */
    override fun remove(session: String?) {
        sessionId = session
        hasSessionId = true
        saveLoginState()
    }

    /**
     * Puts the text under the "message" key read by the 102 to 104 branch, and sending through the
     * handler runs the update on the main looper.
     */
    override fun showNotice(message: String?, code: String?) {
        val msg = Message()
        val data = Bundle()
        data.putString("message", message)
        msg.data = data
        // code must be a numeric what code. A null or non-numeric value throws.
        msg.what = code!!.toInt()
        handler.sendMessage(msg)
    }

    /**
     * Hides the spinner and starts the keep-alive login again.
     */
    override fun clear() {
        hideLoading()
        onSyncStarted()
    }

    /**
     * Runs only when all three flags are set. For example, a cookie "A" with session "S" is stored
     * as "steamLoginSecure=A;sessionid=S;", and either cookie is skipped when empty. After storing
     * the session id, it refreshes steamName, passes the account to the presenter and sends 101 to
     * open the check dialog.
     */
    private fun saveLoginState() {
        if (hasSessionData && containsSecureCookie && hasSessionId) {
            if (!TextUtils.isEmpty(steamLoginSecure)) {
                val cookieValue = "steamLoginSecure=$steamLoginSecure;sessionid=$sessionId;"
                LoginPrefs.setLoginSecureStore(cookieValue)
            }
            if (!TextUtils.isEmpty(steamLoginSecureAlt)) {
                val cookieValue = "steamLoginSecure=$steamLoginSecureAlt;sessionid=$sessionId;"
                LoginPrefs.setLoginSecureCommunity(cookieValue)
            }
            LoginPrefs.setSessionId(sessionId)
            steamName = Config.getLastSteamName()
            presenter?.setSteamAccount(steamId, refreshToken)
            handler.sendEmptyMessage(101)
        }
    }

    /**
     * Does nothing on dismiss.
     */
    internal object EmptyDismissListener : PopupWindow.OnDismissListener {
        override fun onDismiss() {}
    }
}
