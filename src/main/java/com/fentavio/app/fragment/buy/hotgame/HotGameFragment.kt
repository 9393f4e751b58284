/*
 * Shows a scrolling list of game cards under a header of banners, shortcut entries, a countdown
 * tip strip and a horizontal today-buy row, and opens the matching screen when one is tapped. The
 * fragment is the HotGameView for HotGamePresenter. loadData builds the header once and calls
 * refreshData, which asks the presenter for data, and the show* overrides apply the results to the
 * views. Guests get banners and the hot-game list, while a logged-in user also gets popular games,
 * today-buy items, push registration and mall categories. pageNum and loadType are shared between
 * the request methods and showHotGames/showError, which decide whether a page replaces or extends
 * the list. Login and logout events rerun refreshData, and onDestroy stops timers, auto play and
 * the event subscription.
 */
package com.fentavio.app.fragment.buy.hotgame

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.activity.account.accountlist.AccountListActivity
import com.fentavio.app.activity.buy.blindbox.main.BlindBoxListActivity
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity
import com.fentavio.app.activity.buy.cdkall.todaybuy.detail.CdkTodayBuyDetailActivity
import com.fentavio.app.activity.buy.cdkpack.main.CdkPackActivity
import com.fentavio.app.activity.buy.comesoon.main.ComingSoonActivity
import com.fentavio.app.activity.buy.mall.main.MallMainActivity
import com.fentavio.app.activity.buy.otherplatform.main.OtherPlatformActivity
import com.fentavio.app.activity.buy.steamcharge.main.BalanceListActivity
import com.fentavio.app.activity.buy.zeropurchase.main.ZeroBuyMainActivity
import com.fentavio.app.activity.chat.message.ChannelMessageActivity
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity
import com.fentavio.app.adapter.HotGameCardAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BannerBean
import com.fentavio.app.entity.TipInfoNetModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.HotGameBean
import com.fentavio.app.entity.py.HotTodayBuyBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.net.api.service.PyApiService
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import com.fentavio.app.widget.cardgallery.BannerViewPager
import com.fentavio.app.widget.countdown.CountDownView
import com.fentavio.app.widget.emotion.GameTodayBuyView
import com.fentavio.app.widget.scan.ScanningLinearLayout
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Besides the presenter's view callbacks, the fragment is itself the click listener for the header
 * entries and card items, and the pull-to-refresh and load-more listener for the refresh layout.
 */
class HotGameFragment : LazyLoadFragments(), View.OnClickListener, com.chad.library.adapter.base.listener.OnItemClickListener,
    com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, HotGameView {
    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * Built from this fragment so that the presenter's requests can be tied to the fragment's
     * lifecycle events.
     */
    private val lifecycleProvider: LifecycleProvider<Lifecycle.Event> =
        AndroidLifecycle.createLifecycleProvider(this)
    /**
     * The presenter that every request in this class goes through; loadData replaces it with a new
     * instance each time it runs.
     */
    private var presenter: HotGamePresenter = newPresenter()
    private var cardAdapter: HotGameCardAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: VeilRecyclerFrameView
    private var bannerViewPager: BannerViewPager? = null
    private var otherPlatformText: TextView? = null
    private var cdkPackLayout: TextView? = null
    private var balanceLayout: TextView? = null
    private var zeroPurchaseLayout: TextView? = null
    private var blindBoxLayout: TextView? = null
    private var cdkPackText: TextView? = null
    private var balanceText: TextView? = null
    private var accountText: TextView? = null
    private var couponText: TextView? = null
    private var otherText: TextView? = null

    /**
     * Receives onPageChanged(0) on most taps and scrolls, and onPageChanged(1) when the today-buy
     * row is scrolled to its right end; it stays null until setPageListener is called.
     */
    private var listener: HotGameFragment.PageListener? = null
    /**
     * Assigned an empty list in initView, then replaced by each non-empty banner result, so banner
     * clicks always index the latest list.
     */
    private lateinit var bannerList: MutableList<BannerBean>
    private var contentList: MutableList<HotGameBean.ContentBean>? = null
    /**
     * Page number of the last hot-game request; refresh resets it to 1, load-more adds 1 first,
     * and failed or empty appends subtract 1 again.
     */
    private var pageNum = 1
    /**
     * 1 means the next hot-game result replaces the list, 2 means it is appended as another page.
     */
    private var loadType = 1
    /**
     * Time in milliseconds of the last accepted tap on the change-other control, used for its
     * three-second throttle.
     */
    private var lastChangeClickTime = 0L
    private var todayLayout: RelativeLayout? = null
    private var gameTodayBuyView: GameTodayBuyView? = null
    private var countDownView: CountDownView? = null
    private var countDownLayout: ScanningLinearLayout? = null
    private var countDownInfo: TextView? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Holds the delayed start of the scan effect so that showTipInfo and onDestroy can cancel it
     * with removeCallbacksAndMessages(null).
     */
    private val scanHandler = Handler()
    /**
     * Stays null until showTodayBuy succeeds; today-buy clicks look their item up here by
     * position.
     */
    private var todayBuyList: MutableList<HotTodayBuyBean>? = null
    /**
     * Last vertical delta that triggered onPageChanged(0) in the card list's scroll listener.
     */
    private var lastScrollY = 0
    private var scrolledToEnd = false

    /**
     * Hands the base class a fresh instance, separate from the presenter field that this fragment
     * calls.
     */
    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    /**
     * The host activity must be a MainActivity, or the cast throws when the fragment attaches; the
     * listener it registers only writes a log line.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (this.getActivity() as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logger.i("热门游戏 -监听更改个人登录信息>>")
            }
        })
    }

    protected fun newPresenter(): HotGamePresenter {
        return HotGamePresenter(this, lifecycleProvider)
    }

    /**
     * Runs before loadData; it sets up the refresh listeners, the empty lists and the card adapter
     * that initHeader and the show* methods depend on.
     */
    override fun initView(view: View) {
        recycleView = view.findViewById(R.id.recycleView) as VeilRecyclerFrameView
        refreshLayout = view.findViewById(R.id.refreshLayout) as SmartRefreshLayout
        // The explicit casts name which of the fragment's listener interfaces each call receives.
        refreshLayout?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)

        bannerList = ArrayList<BannerBean>()
        contentList = ArrayList<HotGameBean.ContentBean>()


        // The application context is used for the layout manager and adapter, not the activity.
        val layoutManager = LinearLayoutManager(BaseApplication.getAppContext())
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recycleView.setLayoutManager(layoutManager)
        cardAdapter = HotGameCardAdapter(BaseApplication.getAppContext())
        recycleView.setAdapter(cardAdapter)
        // Ten placeholder rows are shown whenever veil() is called, until showHotGames or
        // showError calls unVeil().
        recycleView.addVeiledItems(10)
    }

    /**
     * Can run more than once; the EventBus check avoids a second registration and the header check
     * avoids a second header, while refreshData reloads every time.
     */
    override fun loadData() {
        presenter = this.newPresenter()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (cardAdapter?.hasHeaderLayout() != true) {
            initHeader()
        }
        refreshData()
    }

    /**
     * Inflates the list header, finds its views, wires their clicks and scroll listeners, adds it
     * to the card adapter, and then applies version visibility and asks for tip info. The header
     * views only exist after this runs, so the show* methods reach them through nullable fields.
     */
    private fun initHeader() {
        val inflater = this.layoutInflater
        // The parent is passed only for layout parameters (attachToRoot is false); the view is
        // attached later as the adapter's header.
        val parent = recycleView.getParent() as ViewGroup
        val headView = inflater.inflate(R.layout.header_hot_game, parent, false)
        val frame: FrameLayout = headView.findViewById(R.id.frame)
        // The banner pager is created in code and placed into the header's frame rather than
        // declared in the layout.
        bannerViewPager = BannerViewPager(BaseApplication.getAppContext())
        frame.addView(bannerViewPager)
        cdkPackLayout =headView.findViewById(R.id.cdkPackLayout) as TextView
        balanceLayout =headView.findViewById(R.id.balanceLayout) as TextView
        zeroPurchaseLayout = headView.findViewById(R.id.zeroPurchaseLayout) as TextView
        zeroPurchaseLayout?.setOnClickListener(this)
        blindBoxLayout = headView.findViewById(R.id.blindBoxLayout) as TextView
        otherPlatformText=headView.findViewById(R.id.otherPlatform) as TextView
        cdkPackText = headView.findViewById(R.id.cdkPackText) as TextView
        balanceText = headView.findViewById(R.id.balanceText) as TextView
        accountText = headView.findViewById(R.id.accountText) as TextView
        couponText = headView.findViewById(R.id.couponText) as TextView
        otherText = headView.findViewById(R.id.otherText) as TextView
        (headView.findViewById(R.id.allBuy) as TextView).setOnClickListener(this)
        countDownView = headView.findViewById(R.id.countDownTime) as CountDownView
        countDownLayout = headView.findViewById(R.id.countDownLayout) as ScanningLinearLayout
        countDownInfo = headView.findViewById(R.id.countDownInfo) as TextView
        val changeImg = headView.findViewById(R.id.imgChangeOther) as SimpleDraweeView
        changeImg.setImageURI(Config.PY_NET_URL + "/static/78c521e18cc44bfeb8e17553cd3439e7.png")
        (headView.findViewById(R.id.changeOther) as TextView).setOnClickListener(this)
        changeImg.setOnClickListener(this)
        todayLayout = headView.findViewById(R.id.todayLayout) as RelativeLayout
        gameTodayBuyView = (headView.findViewById(R.id.gameTodayBuyView) as GameTodayBuyView)
        // A tap on a today-buy item first notifies page 0, then sends a guest to login or opens
        // the detail screen for that item's appId.
        gameTodayBuyView?.setOnHotTodayItemClickListener(object: GameTodayBuyView.HotTodayClickListener {
            override fun onItemClick(position: Int, bean: HotTodayBuyBean?) {
                listener?.onPageChanged(0)
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    requireLogin()
                    return
                }
                // position indexes todayBuyList, the list last passed to the view in showTodayBuy.
                if (todayBuyList!!.size > 0 && position >= 0) {
                    val data = todayBuyList!!.get(position)
                    this@HotGameFragment.startActivity(
                        Intent(this@HotGameFragment.getActivity(), CdkTodayBuyDetailActivity::class.java)
                            .putExtra("appId", data.appId)
                    )
                }
            }
        })
        // Tracks the horizontal today-buy row. Scrolling left notifies page 0, and scrolling right
        // notifies page 1 only once the row can no longer scroll further right.
        gameTodayBuyView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // On idle, the flag records whether the row sits at its right end; starting a
                    // drag sets it to true.
                    scrolledToEnd = !recyclerView.canScrollHorizontally(1)
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolledToEnd = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dx < 0) { listener?.onPageChanged(0) } else if (dx > 0) {
                    if (!recyclerView.canScrollHorizontally(1)) {
                        scrolledToEnd = true
                        listener?.onPageChanged(1)
                    } else { listener?.onPageChanged(0) }
                }
            }
        })
        // Vertical scrolling of the card list notifies page 0 when dy exceeds the last triggering
        // delta by more than 2. For example, with lastScrollY at 0, dy 5 fires and stores 5; a
        // following dy of 6 differs by 1 and does not fire.
        recycleView.getRecyclerView().addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy - lastScrollY > 2) { lastScrollY = dy; listener?.onPageChanged(0) }
            }
        })
        // Likewise, the cast to OnItemClickListener selects the item-click overload. The header view goes into the
        // adapter, not the parent layout.
        cardAdapter?.addHeaderView(headView)
        cardAdapter?.setOnItemClickListener(this as OnItemClickListener)
        otherPlatformText?.setOnClickListener(this)
        cdkPackLayout?.setOnClickListener(this)
        balanceLayout?.setOnClickListener(this)
        blindBoxLayout?.setOnClickListener(this)
        // Runs after every header view has been found, since it changes their visibility.
        this.applyVersionVisibility()
        // The tip strip is requested once here when the header is built, and again on each
        // pull-to-refresh.
        presenter.loadTipInfo("ApkCdCall")
    }

    /**
     * Veils the list and reloads from page 1 with loadType 1, so the next hot-game result replaces
     * the list. Guests load only banners and hot games; with a token, popular games, today-buy
     * items, push registration and mall categories are requested. Tip info is not reloaded here.
     */
    private fun refreshData() {
        recycleView.veil()
        presenter.loadBanners()
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadType = 1
            pageNum = 1
            presenter.loadHotGames(pageNum)
        } else {
            loadType = 1
            pageNum = 1
            presenter.loadPopularGames(pageNum)
            presenter.loadTodayBuy()
            presenter.registerPush()
            presenter.loadMallCategories()
        }
    }

    /**
     * Only a successful result with a non-empty list replaces the banners; an empty success keeps
     * the current ones, and a failure shows the server message. model must not be null.
     */
    override fun showBanners(model: BaseModel<MutableList<BannerBean?>?>?) {
        if (model!!.isSuccess() && model.getResult() != null) {
            if ((model.getResult() as MutableList<BannerBean>).size > 0) {
                bannerList.clear()
                bannerList = model.getResult() as MutableList<BannerBean>
                // Old pages are removed before the new data is attached, so repeated results do
                // not stack views.
                bannerViewPager!!.removeAllViews()
                bannerViewPager!!.setData(bannerList,false)
                        .setPageSpacing(6, 10)
                        .startAutoPlay(6 * 2 + 3)
                        .setPosition(0)
                        .attachView()
                        .setOnPageClickListener(object : BannerViewPager.OnBannerClickListener {
                            // Ignores rapid repeat taps, sends guests to login, and otherwise
                            // routes by the banner's type string. Unknown types show a toast, and
                            // "picture" does nothing.
                            override fun onPageClick(position: Int) {
                                if (Util.isFastDoubleClick()) {
                                    return
                                }
                                if (TextUtils.isEmpty(Config.getLoginToken())) {
                                    requireLogin()
                                } else {
                                    val type = bannerList[position].type
                                    when (type) {
                                        "coupon" -> startActivity(
                                            Intent(activity, CouponMainActivity::class.java)
                                        )
                                        "zeroLottery" -> startActivity(
                                            Intent(activity, ZeroBuyMainActivity::class.java)
                                        )
                                        "bannerTreasureBox" -> startActivity(
                                            Intent(activity, AccountListActivity::class.java)
                                        )
                                        "appRedEnvelope" -> {
                                            // The login token, invite value and the banner's
                                            // nextId are passed as query parameters of a page
                                            // under PyApiService.netUrl.
                                            val bannerUrl = PyApiService.netUrl + "/appRedEnvelope?data=" +
                                                    Config.getLoginToken() + "&data1=" + Config.getLoginInvite() + "&data2=" +
                                                    bannerList[position].nextId
                                            startActivity(
                                                Intent(activity, SteamWebActivity::class.java)
                                                    .putExtra("url", bannerUrl)
                                                    .putExtra("title", "PlayMart-分享红包")
                                            )
                                        }
                                        "steamOrder" -> startActivity(
                                            Intent(activity, GameDetailActivity::class.java)
                                                .putExtra("appId", bannerList[position].appId)
                                        )
                                        "shopxbox" ->
                                            EventBus.getDefault()
                                                .post(MessageEvent("Banner_To_Mall_Xbox"))
                                        "STEAM" ->
                                            EventBus.getDefault()
                                                .post(MessageEvent("Banner_To_Mall_Steam"))
                                        "manghe" -> {
                                            // Each value is an integer from 1000 to 9999, four
                                            // digits. With nonce 1234, a token "abc" and nonce2
                                            // 5678, the token becomes "1234abc5678".
                                            val nonce = (Math.random()*9000 + 1000).toInt()
                                            val nonce2 = (Math.random()*9000 + 1000).toInt()
                                            val token = nonce.toString() + Config.getLoginToken() + nonce2
                                            val id = bannerList[position].nextId
                                            // arsId is appended straight after the base URL, so
                                            // the page path comes from the banner data.
                                            val bannerUrl = PyApiService.netUrl + bannerList[position].arsId + "?data=" + token + "&dataOne=" + id
                                            // The page opens only when the built URL keeps the
                                            // base URL's scheme and authority; otherwise a toast
                                            // is shown.
                                            if (isServiceUrl(bannerUrl)) {
                                                startActivity(
                                                    Intent(activity, SteamWebActivity::class.java)
                                                        .putExtra("url", bannerUrl)
                                                        .putExtra("title", "PlayMart-肥皂盒")
                                                )
                                            } else {
                                                toastShow("活动待开放")
                                            }
                                        }
                                        "event" -> {
                                            // Same URL construction and check as the "manghe"
                                            // branch; only the page title differs.
                                            val nonce = (Math.random()*9000 + 1000).toInt()
                                            val nonce2 = (Math.random()*9000 + 1000).toInt()
                                            val token = nonce.toString() + Config.getLoginToken() + nonce2
                                            val id = bannerList[position].nextId
                                            val bannerUrl = PyApiService.netUrl + bannerList[position].arsId + "?data=" + token + "&dataOne=" + id
                                            if (isServiceUrl(bannerUrl)) {
                                                startActivity(
                                                    Intent(activity, SteamWebActivity::class.java)
                                                        .putExtra("url", bannerUrl)
                                                        .putExtra("title", "PlayMart-抽奖")
                                                )
                                            } else {
                                                toastShow("活动待开放")
                                            }
                                        }
                                        "lottery" -> {
                                            // This page gets the token without the four-digit
                                            // padding used by the "manghe" and "event" branches.
                                            val bannerUrl = PyApiService.netUrl +
                                                    "/appLottery?token=" + Config.getLoginToken()
                                            startActivity(
                                                Intent(activity, SteamWebActivity::class.java)
                                                    .putExtra("url", bannerUrl)
                                                    .putExtra("title", "PlayMart-抽奖")
                                            )
                                        }
                                        "blindbox" ->
                                            startActivity(
                                                Intent(activity, BlindBoxListActivity::class.java)
                                            )
                                        "bannerrecharge" -> startActivity(
                                            Intent(activity, BalanceListActivity::class.java)
                                        )
                                        "bannermall" -> startActivity(
                                            Intent(activity, MallMainActivity::class.java)
                                        )
                                        "channelRoom" -> startActivity(
                                            Intent(activity, ChannelMessageActivity::class.java)
                                                .putExtra("roomId", bannerList[position].roomId)
                                                .putExtra("fname", bannerList[position].fname)
                                                .putExtra("name", bannerList[position].channelName)
                                        )
                                        "bannerrecommend" ->
                                            EventBus.getDefault()
                                                .post(MessageEvent("PY_SWITCH_RECOMMEND"))
                                        "bannercard" -> startActivity(
                                            Intent(activity, CdkPackActivity::class.java)
                                        )
                                        "youbangbang" -> {
                                            // For this type and "urlLink", nextId holds the full
                                            // URL, which opens without the isServiceUrl check.
                                            val bannerUrl = bannerList[position].nextId
                                            val title = bannerList[position].title
                                            startActivity(
                                                Intent(activity, SteamWebActivity::class.java)
                                                    .putExtra("url", bannerUrl)
                                                    .putExtra("title", title)
                                            )
                                            // Only this web-link type also sends an app log
                                            // through the presenter.
                                            presenter.uploadAppLog("youbangbang_android")
                                        }
                                        "urlLink" -> {
                                            val bannerUrl = bannerList[position].nextId
                                            val title = bannerList[position].title
                                            startActivity(
                                                Intent(activity, SteamWebActivity::class.java)
                                                    .putExtra("url", bannerUrl)
                                                    .putExtra("title", title)
                                            )
                                        }
                                        "picture" -> {}
                                        "bannerorg" -> {
                                            startActivity(
                                                Intent(activity, OtherPlatformActivity::class.java)
                                            )
                                        }
                                        else -> {
                                            toastShow("活动待开放")
                                        }
                                    }
                                }
                            }
                        })
            }
        } else {
            toastShow(model.getMessage())
        }
    }



    override fun showMessage(msg: String?) {
        toastShow(msg)
    }

    /**
     * A failed append gives back the page that onLoadMore added, so the next load-more asks for
     * the same page again.
     */
    override fun showError(msg: String?) {
        if (loadType == 2) pageNum--
        recycleView.unVeil()
        toastShow(msg)
    }

    /**
     * loadType 1 replaces the list with the page's content, or hides the whole refresh layout when
     * that page is empty. loadType 2 appends a non-empty page and otherwise rolls pageNum back.
     * Any exception, including one from the non-null assertions, is caught and printed, so the
     * list keeps its previous state.
     */
    override fun showHotGames(model: BaseModel<HotGameBean?>?) {
        try {
            recycleView.unVeil()
            if (model!!.isSuccess() && model.getResult() != null) {
                val data = model.getResult()
                if (loadType == 1) {
                    contentList?.clear()
                    // contentList now refers to the result's own list, and the adapter is given
                    // that same list.
                    contentList = data!!.content as MutableList<HotGameBean.ContentBean>
                    if (contentList!!.size > 0) {
                        refreshLayout?.setVisibility(View.VISIBLE)
                        cardAdapter?.setNewInstance(contentList)
                    } else {
                        refreshLayout?.setVisibility(View.GONE)
                    }
                } else if (loadType == 2) {
                    val list = data!!.content
                    if (list.size > 0) {
                        cardAdapter?.addData(list)
                    } else {
                        // For example, onLoadMore raises pageNum from 2 to 3; an empty page 3 sets
                        // it back to 2, so the next load-more requests page 3 again.
                        pageNum--
                    }
                }
            } else if (model.getCode() == 509) {
                // Code 509 gets a dialog rather than a toast, and pageNum is not rolled back in
                // this branch.
                showNet509Dialog(model.getMessage())
            } else {
                toastShow(model.getMessage())
                if (loadType == 2) pageNum--
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The section stays visible only after a successful result; any failure hides the whole
     * today-buy layout.
     */
    override fun showTodayBuy(model: BaseModel<MutableList<HotTodayBuyBean?>?>) {
        if (model.isSuccess() && model.getResult() != null) {
            todayLayout?.setVisibility(View.VISIBLE)
            // The list is kept so that item clicks can look up appId by position.
            todayBuyList = model.getResult() as MutableList<HotTodayBuyBean>
            gameTodayBuyView?.setData(model.getResult())
        } else {
            todayLayout?.setVisibility(View.GONE)
        }
    }

    /**
     * Stops any running countdown, scan, pending scan start and timer before starting new ones, so
     * repeated results do not stack effects. The close time is read from between two markers in
     * the result's context text and compared with the response timestamp; the strip shows only
     * while that time is ahead.
     */
    override fun showTipInfo(model: BaseModel<TipInfoNetModel?>) {
        if (model.isSuccess() && model.getResult() != null) {
            countDownView?.stop()
            countDownLayout?.stopScan()
            scanHandler.removeCallbacksAndMessages(null)
            if (countDownTimer != null) {
                countDownTimer?.cancel()
            }
            countDownLayout?.setVisibility(View.VISIBLE)
            val context = model.getResult()!!.context
            val title = model.getResult()!!.title
            val serverTime = model.timestamp
            countDownInfo?.setText(title)
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // 11 is the length of "<closeTime>"
            val startIndex = context.indexOf("<closeTime>") + 11
            // Both markers must be present, with the end marker after the start. For "<closeTime>
            // 5000 <closeTime/>", startIndex is 11 and endIndex is 17, giving " 5000 ", which
            // trims to "5000".
            val endIndex = context.indexOf("<closeTime/>")
            val closeTime = context.substring(startIndex, endIndex).trim()
            // closeTime and the response timestamp are subtracted directly, and closeTime is later
            // formatted as epoch milliseconds, so both must be in milliseconds. remainingMs > 0 means the
            // close time is still ahead of server time.
            val remainingMs = closeTime.toLong() - serverTime
            if (remainingMs > 0) {
                countDownView!!.setBackgroundRes(R.color.text_blue3)
                    .setColonTextColor("#ffffff")
                    .setTextColor("#ffffff")
                    .setColonTextSize(9f)
                    .setTextSize(9f)
                    .setTargetDate(simpleDateFormat.format(Date(closeTime.toLong())))
                    .calculateRemaining()
                    .start()
                    .setListener(object : CountDownView.CountDownListener {})
                //扫光
                scanHandler.postDelayed({
                    countDownLayout?.startScan()
                    // Three seconds after the countdown starts, the scan effect runs for 9000 ms
                    // with an unused one-second tick, and onFinish stops it.
                    countDownTimer = object : CountDownTimer(9000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            countDownLayout?.stopScan()
                            this.cancel()
                        }
                    }
                    countDownTimer?.start()
                }, 3000)
            } else {
                countDownLayout?.setVisibility(View.GONE)
            }
        } else {
            countDownLayout?.setVisibility(View.GONE)
        }
    }

    /**
     * The header closes after a fixed 1000 ms, whatever the requests return. Refresh reloads
     * banners, tip info and page 1 of the list, but not today-buy, push registration or mall
     * categories.
     */
    override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        recycleView.veil()
        refreshLayout.finishRefresh(1000)
        presenter.loadBanners()
        presenter.loadTipInfo("ApkCdCall")
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadType = 1
            pageNum = 1
            presenter.loadHotGames(pageNum)
        } else {
            loadType = 1
            pageNum = 1
            presenter.loadPopularGames(pageNum)
        }

    }

    /**
     * pageNum is raised before the request, so showHotGames and showError subtract it again when
     * the page fails or comes back empty.
     */
    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        pageNum++
        loadType = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotGames(pageNum)
        } else {
            presenter.loadPopularGames(pageNum)
        }
    }

    /**
     * Login and logout events rebuild the data through refreshData on the UI thread, so the list
     * switches between the guest and logged-in request paths. Other messages only reach the
     * superclass handler.
     */
    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        logger.i("热门游戏页面 广播 监听>> " + event.getMessage());
        super.onEventMainThread(event)
        val type = event.getMessage()
        if (type != null) {
            when (type) {
                "USER_LOGIN", "USER_UNLOGIN" -> getActivity()?.runOnUiThread(object :
                    Runnable {
                    override fun run() {
                        refreshData()
                    }
                })
            }
        }
    }

    /**
     * Rapid repeat taps are dropped first, then page 0 is notified for every remaining tap. Each
     * entry sends a guest to login instead of opening its screen.
     */
    override fun onClick(view: View?) {
        if (Util.isFastDoubleClick()) {
            return
        }
        listener?.onPageChanged(0)
        when (view?.getId()) {
            R.id.cdkPackLayout -> if (TextUtils.isEmpty(Config.getLoginToken())) {
                requireLogin()
            } else {
                startActivity(
                    Intent(this.getActivity(), CdkPackActivity::class.java)
                )
            }
            R.id.balanceLayout -> if (TextUtils.isEmpty(Config.getLoginToken())) {
                requireLogin()
            } else {
                startActivity(
                    Intent(this.getActivity(), BalanceListActivity::class.java)
                )
            }
            R.id.zeroPurchaseLayout -> if (TextUtils.isEmpty(Config.getLoginToken())) {
                requireLogin()
            } else {
                startActivity(
                    Intent(this.getActivity(), ZeroBuyMainActivity::class.java)
                )
            }
            R.id.blindBoxLayout -> if (TextUtils.isEmpty(Config.getLoginToken())) {
                requireLogin()
            } else {
                startActivity(
                    Intent(this.getActivity(), BlindBoxListActivity::class.java)
                )
            }
            R.id.otherPlatform -> if (TextUtils.isEmpty(Config.getLoginToken())) {
                requireLogin()
            } else {
                startActivity(
                    Intent(this.getActivity(), ComingSoonActivity::class.java)
                )
            }
            R.id.imgChangeOther, R.id.changeOther -> if (TextUtils.isEmpty(Config.getLoginToken())) {
                requireLogin()
            } else {
                val now = System.currentTimeMillis()
                // For example, with the last accepted tap at 10000 ms, a tap at 12000 ms is 2000
                // ms later, not more than 3000, so it gets a toast instead of a reload.
                if (now - lastChangeClickTime > 3000) {
                    lastChangeClickTime = now
                    presenter.loadTodayBuy()
                } else {
                    toastShow("请不要连续点击")
                }
            }
        }
    }

    private fun requireLogin() {
        goOneLogin()
    }

    /**
     * Shows the server's message for a 509 answer in a dialog the user closes.
     */
    private fun showNet509Dialog(msg: String?) {
        // Does nothing if the fragment is no longer attached to an activity.
        val context = activity ?: return
        AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show()
    }

    /**
     * True only when the base URL has a scheme and an encoded authority, and the target has the
     * same scheme (ignoring case) and exactly the same encoded authority; the path and query are
     * not compared.
     */
    private fun isServiceUrl(url: String): Boolean {
        val base = Uri.parse(PyApiService.netUrl.toString())
        val target = Uri.parse(url)
        return base.scheme != null && target.scheme.equals(base.scheme, ignoreCase = true) &&
                base.encodedAuthority != null && target.encodedAuthority == base.encodedAuthority
    }

    /**
     * Splits the stored version string on "-" and reads entries 0, 1, 3 and 4, so it needs at
     * least five parts. "0" hides an entry (except entry 0), "1" shows it, and "2" or "3" show a
     * text label with one of two strings. For "1-1-0-2-3", the card pack and balance entries show,
     * the account and coupon labels get the first string, the other label gets the second, and
     * blind box visibility is then set from Util.isPackVersion.
     */
    private fun applyVersionVisibility() {
        if (!TextUtils.isEmpty(Config.getBaiBaoVersion())) {
            val versionInfo = Config.getBaiBaoVersion()
            val split = versionInfo.split("-").toTypedArray()
            // the first entry is forced to "0", so the card pack entry always shows
            split[0] = "0"
            if (split[0] == "0") {
                cdkPackLayout?.setVisibility(View.VISIBLE)
            } else if (split[0] == "1") {
                cdkPackLayout?.setVisibility(View.VISIBLE)
            } else if (split[0] == "2") {
                cdkPackText?.setVisibility(View.VISIBLE)
                cdkPackText?.setText(resources.getString(R.string.hot_game_hot_gone))
            } else if (split[0] == "3") {
                cdkPackText?.setVisibility(View.VISIBLE)
                cdkPackText?.setText(resources.getString(R.string.hot_game_new_gone))
            }
            // A value other than "0" to "3" leaves that entry's visibility unchanged.
            if (split[1] == "0") {
                balanceLayout?.setVisibility(View.GONE)
            } else if (split[1] == "1") {
                balanceLayout?.setVisibility(View.VISIBLE)
            } else if (split[1] == "2") {
                balanceText?.setVisibility(View.VISIBLE)
                balanceText?.setText(resources.getString(R.string.hot_game_hot_gone))
            } else if (split[1] == "3") {
                balanceText?.setVisibility(View.VISIBLE)
                balanceText?.setText(resources.getString(R.string.hot_game_new_gone))
            }
            if (split[3] == "0") {
                zeroPurchaseLayout?.setVisibility(View.GONE)
            } else if (split[3] == "1") {
                zeroPurchaseLayout?.setVisibility(View.VISIBLE)
            } else if (split[3] == "2") {
                accountText?.setVisibility(View.VISIBLE)
                accountText?.setText(resources.getString(R.string.hot_game_hot_gone))
            } else if (split[3] == "3") {
                accountText?.setVisibility(View.VISIBLE)
                accountText?.setText(resources.getString(R.string.hot_game_new_gone))
            }
            if (split[3] == "0") {
                blindBoxLayout?.setVisibility(View.GONE)
            } else if (split[3] == "1") {
                blindBoxLayout?.setVisibility(View.VISIBLE)
            } else if (split[3] == "2") {
                couponText?.setVisibility(View.VISIBLE)
                couponText?.setText(resources.getString(R.string.hot_game_hot_gone))
            } else if (split[3] == "3") {
                couponText?.setVisibility(View.VISIBLE)
                couponText?.setText(resources.getString(R.string.hot_game_new_gone))
            }
            if (split[4] == "0") {
                otherPlatformText?.setVisibility(View.GONE)
            } else if (split[4] == "1") {
                otherPlatformText?.setVisibility(View.VISIBLE)
            } else if (split[4] == "2") {
                otherText?.setVisibility(View.VISIBLE)
                otherText?.setText(resources.getString(R.string.hot_game_hot_gone))
            } else if (split[4] == "3") {
                otherText?.setVisibility(View.VISIBLE)
                otherText?.setText(resources.getString(R.string.hot_game_new_gone))
            }
            // Overrides whatever entry 3 set for the blind box entry.
            blindBoxLayout?.setVisibility(if (Util.isPackVersion(this.getActivity(), "oppo")) View.GONE else View.VISIBLE)
        } else {
            // Without a version string, only the zero-purchase entry changes, depending on
            // Util.isPackVersion.
            zeroPurchaseLayout?.setVisibility(if (Util.isPackVersion(this.getActivity(), "hu")) View.GONE else View.VISIBLE)
        }
    }

    /**
     * Rapid repeat taps are dropped, guests go to login, and otherwise the tapped card's game
     * detail opens. Page 0 is notified unless the tap was dropped.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (Util.isFastDoubleClick()) {
            return
        }
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            requireLogin()
        } else {
            // position indexes contentList, the list the adapter shows (every page loaded).
            if (contentList!!.size > 0 && position >= 0) {
                val data = contentList!!.get(position)
                startActivity(
                    Intent(getActivity(), GameDetailActivity::class.java)
                        .putExtra("appId", data.appId)
                )
            }
        }
        listener?.onPageChanged(0)
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setPageListener(listener: HotGameFragment.PageListener) {
        this.listener = listener
    }

    /**
     * Releases the adapter listeners, banner auto play, countdown, scan, pending handler work and
     * timer, then unregisters from EventBus, which loadData registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (cardAdapter != null) {
            cardAdapter!!.clearListener()
        }
        bannerViewPager?.stopAutoPlay()
        countDownView?.stop()
        countDownLayout?.stopScan()
        scanHandler.removeCallbacksAndMessages(null)
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hotgame
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host to learn which page the user's gestures in this fragment point to:
     * 0, or 1 when the today-buy row reaches its end.
     */
    interface PageListener {
        fun onPageChanged(page: Int)
    }

    companion object

}
