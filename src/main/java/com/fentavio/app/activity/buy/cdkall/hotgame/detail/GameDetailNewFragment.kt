/*
 * Shows one game's detail page, keyed by the "appId" argument, as a DLC RecyclerView under one
 * large header. The header holds the names, image, rating, regional price rows, player data,
 * update log, packs and similar games. initView creates the list and its adapter, then fetchDlc
 * inflates the header and footer, binds their views, points a second set of field names at them
 * and attaches listeners; loadData then fires the presenter requests. Results come back through
 * the HotGameDetailView callbacks, and page plus loadType carry DLC paging between onLoadMore,
 * showDlcs and showError. Price clicks store an area name and currency in Config, load version
 * lists and open bottom dialogs that start purchase screens.
 */
package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.adapter.CDKShelfAdapter
import com.fentavio.app.adapter.cdk.CdkMoreLikeAdapter
import com.fentavio.app.adapter.cdk.CdkPackListAdapter
import com.fentavio.app.adapter.py.GameAppLogAdapter
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.cdk.CdkPackInfoBean
import com.fentavio.app.entity.py.GameBean
import com.fentavio.app.entity.py.GameDetailsBean
import com.fentavio.app.entity.py.SteamAppLogBean
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.dialog.CommonDialog
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.emotion.GameDetailPicView
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import java.math.BigDecimal
import java.util.ArrayList
import android.view.ViewGroup
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import android.annotation.SuppressLint
import android.content.Intent
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.fentavio.app.activity.buy.py.gamedes.GameDesActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.widget.click.DebouncedClickListener
import android.os.Handler
import android.os.Looper
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.GameDLCBean
import com.fentavio.app.entity.py.GameVersionBean
import android.text.TextUtils
import com.fentavio.app.util.StringUtil
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import com.fentavio.app.activity.buy.cdkey.sellerlist.CDKSellerListActivity
import com.fentavio.app.activity.buy.cdkpre.sellerlist.CDKSellPreListActivity
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity
import com.fentavio.app.activity.buy.py.pylist.PyListActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.adapter.py.GameVersionAdapter
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity
import com.fentavio.app.activity.buy.cdkall.cdkbuy.detail.CdkBuyGameDetailActivity
import com.fentavio.app.activity.sell.cdk.putonlast.CDKForSaleActivity
import com.fentavio.app.fragment.buy.py.gamedetail.dlc.GameDlcFragment
import com.fentavio.app.model.database.SteamGameWishBean
import android.os.Message
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentavio.app.activity.buy.cdkall.all.morelike.CdkMoreLikeAllActivity
import com.fentavio.app.activity.buy.cdkpack.allpack.CdkPackAllActivity
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity
import com.fentavio.app.entity.base.BaseModelList

/**
 * Game detail screen built around the DLC list. fetchDlc inflates one header holding the price,
 * rating, log, pack and recommend sections and hands it to dlcAdapter. The loadData override then
 * requests the data for the "appId" argument. Results come in through HotGameDetailView, and
 * clicks through the listener interfaces it implements.
 *
 * Detail screen for one game. It shows region price rows, regional tabs and a DLC list. Every
 * listener here calls back into the fragment through the same static-style helpers, such as
 * presenterOf, selectArea and currentGameId, and passes this fragment explicitly.
 *
 * This fragment renders one game's detail page. Every view reference is nullable, and each write
 * is skipped when its view is not bound, so a partially bound layout still fills what it can.
 */
class GameDetailNewFragment : LazyLoadFragments(),View.OnClickListener, OnItemClickListener,
    com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, HotGameDetailView, GameDetailDLCAdapter.ItemClickListener {

    companion object {
        // Static-style accessors the click listeners call with the fragment passed explicitly.
        private fun presenterOf(fragment: GameDetailNewFragment): HotGameDetailPresenter = fragment.presenter
        private fun currentGameId(fragment: GameDetailNewFragment): String? = fragment.gameId
        private fun currentAppId(fragment: GameDetailNewFragment): String? = fragment.appId
        private fun currentPage(fragment: GameDetailNewFragment): Int = fragment.page
        private fun setDlcPage(fragment: GameDetailNewFragment, page: Int) {
            fragment.page = page
        }
        private fun setShelfPage(fragment: GameDetailNewFragment, page: Int) {
            fragment.shelfPage = page
        }
        private fun isRecyclerLocked(fragment: GameDetailNewFragment): Boolean = fragment.recyclerLocked
        private fun selectArea(fragment: GameDetailNewFragment, area: String) {
            fragment.areaType = area
        }
        private fun selectedArea(fragment: GameDetailNewFragment): String? = fragment.areaType
        private fun tabCn(fragment: GameDetailNewFragment): TextView? = fragment.cnArea
        private fun tabUa(fragment: GameDetailNewFragment): TextView? = fragment.uaArea
        private fun tabArs(fragment: GameDetailNewFragment): TextView? = fragment.arsArea
        private fun tabRu(fragment: GameDetailNewFragment): TextView? = fragment.ruArea
        private fun tabTl(fragment: GameDetailNewFragment): TextView? = fragment.tlArea
        private fun tabAll(fragment: GameDetailNewFragment): TextView? = fragment.allArea
        private fun cnPanel(fragment: GameDetailNewFragment): LinearLayout? = fragment.cnLayout
        private fun uaPanel(fragment: GameDetailNewFragment): LinearLayout? = fragment.uaLayout
        private fun arsPanel(fragment: GameDetailNewFragment): LinearLayout? = fragment.arsLayout
        private fun ruPanel(fragment: GameDetailNewFragment): LinearLayout? = fragment.ruLayout
        private fun tlPanel(fragment: GameDetailNewFragment): LinearLayout? = fragment.tlLayout
        private fun allPanel(fragment: GameDetailNewFragment): LinearLayout? = fragment.allLayout
        /**
         * Finishes the hosting activity, not just this fragment. While the fragment is detached,
         * activity is null and the call does nothing.
         */
        private fun goBack(fragment: GameDetailNewFragment) {
            fragment.activity?.finish()
        }
        private fun descText(fragment: GameDetailNewFragment): String? = fragment.aboutTheGame
        private fun miniText(fragment: GameDetailNewFragment): String? = fragment.pcRequirementsMini
        private fun reText(fragment: GameDetailNewFragment): String? = fragment.pcRequirementsRe
        /**
         * These three return the stored key prices set by showGameDetails, not counts. The area
         * button reads a non-null value above zero as meaning that region has CDKey stock worth
         * requesting.
         */
        private fun cnKeyCount(fragment: GameDetailNewFragment): BigDecimal? = fragment.cnKeyPriceValue
        private fun ruKeyCount(fragment: GameDetailNewFragment): BigDecimal? = fragment.ruKeyPriceValue
        private fun tlKeyCount(fragment: GameDetailNewFragment): BigDecimal? = fragment.tlKeyPriceValue
    }

    private var tvTitle: TextView? = null
    private var arsDaiPrice: TextView? = null
    private var arsDaiDis: TextView? = null
    private var cnArea: TextView? = null
    private var uaArea: TextView? = null
    private var arsArea: TextView? = null
    private var ruArea: TextView? = null
    private var tlArea: TextView? = null
    private var allArea: TextView? = null
    private var arsBPrice: TextView? = null
    private var arsBDis: TextView?= null

    private var ruDaiPrice: TextView?= null
    private var ruDaiDis: TextView? = null
    private var ruBPrice: TextView? = null
    private var ruBDis: TextView? = null
    private var ruKeyPrice: TextView? = null
    private var ruKeyDis: TextView? = null
    private var ruKeyFlag: TextView? = null
    private var tlBPrice: TextView? = null
    private var tlDaiPrice: TextView? = null
    private var tlDaiDis: TextView? = null
    private var tlBDis: TextView? = null
    private var tlKeyPrice: TextView? = null
    private var tlKeyDis: TextView? = null

    private var dlcLayout:RelativeLayout? = null

    private var cnLayout: LinearLayout? = null
    private var uaLayout: LinearLayout? = null
    private var arsLayout: LinearLayout? = null
    private var ruLayout: LinearLayout? = null
    private var tlLayout: LinearLayout? = null
    private var allLayout: LinearLayout? = null

    private var rateLayout: LinearLayout? = null

    private var couponView: TextView? = null
    private var backButton: ImageView? = null
    private var gameAvatar: SimpleDraweeView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var footerView: View? = null
    private var addMoreDlc: TextView? = null
    private var areaButton: TextView? = null
    private var veilLayout: VeilLayout? = null

    /**
     * Set to true by onLoadMore. It is cleared again only on the loadType 2 paths of
     * handleDlcResult and showError, so it marks a page-2-or-later request in flight.
     */
    private var loadingMore: Boolean = false
    /**
     * Display name written by showGameDetails, which falls back to the 未知 placeholder when the
     * result has no name. showCdkDialog copies it into the shelf dialog's title view.
     */
    private var gameName: String? = null


    private var discountText: String? = null
    private var bottomDialog: CommonDialog.Builder? = null

    /**
     * Written by showGameDetails only when the China key row is flagged "1" and carries a price. A
     * result without that price leaves the previous value in place; the area button's cnKey case
     * checks it before requesting.
     */
    private var cnKeyPriceValue: BigDecimal? = null

    private var priceB: BigDecimal? = null

    private var allKeyPriceValue: BigDecimal? = null
    private var tlKeyFlag: TextView? = null
    private var allKeyDis: TextView? = null
    private var allKeyPrice: TextView? = null
    private var allKeyFlag: TextView? = null
    private var gamePic: TextView? = null
    private var gameDisAll: TextView? = null
    private var descButton: TextView? = null
    private var sortUploadButton: TextView? = null
    private var ownedButton: TextView? = null
    private var wishView: TextView? = null
    private var buyKeyText: TextView? = null
    private var helpView: TextView? = null
    private var cnDaiLayout: RelativeLayout? = null
    private var cnKeyLayout: RelativeLayout? = null
    private var cnKeyPreFlagLayout: RelativeLayout? = null
    private var cnMkLayout: RelativeLayout? = null
    private var uaDaiLayout: RelativeLayout? = null
    private var arsDaiLayout: RelativeLayout? = null
    private var arsMkLayout: RelativeLayout? = null
    private var ruDaiLayout: RelativeLayout? = null
    private var ruMkLayout: RelativeLayout? = null
    private var ruKeyLayout: RelativeLayout? = null

    private var tlMkLayout: RelativeLayout? = null
    private var tlDaiLayout: RelativeLayout? = null
    private var tlKeyLayout: RelativeLayout? = null
    private var allKeyLayout: RelativeLayout? = null

    private var priceD: BigDecimal? = null
    private var saleText: String? = null
    private var cnMkFlag: String? = null

    private var arsMkFlag: String? = null
    private var developerText: String? = null
    private var publisherText: String? = null
    private var languageText: String? = null
    private var cdkDialog: CommonDialog.Builder? = null
    private var gameUser: TextView? = null
    private var gameEvaIcon: ImageView? = null

    private var cdkPackRecyclerView: RecyclerView? = null
    private var cdkPackAdapter: CdkPackListAdapter? = null
    private var gamePackTitle: TextView? = null // 游戏代包标题
    private var gamePackMore: TextView? = null
    private var count: Int = 0

    //相似游戏
    private var moreLikeTitle: TextView? = null
    private var moreLikeMore: TextView? = null
    private var moreLikeRecyclerView: RecyclerView? = null
    private var moreLikeCount: Int = 0
    /**
     * Replaced as a whole by showGameList. The item click indexes it by adapter position, so it
     * has to be the same list the moreLike adapter was last given.
     */
    private var moreLikeList: MutableList<GameBean>? = ArrayList()
    private var moreLikeAdapter: CdkMoreLikeAdapter? = null

    private var gameDetails: GameDetailsBean? = null
    private var isWished: Boolean = false//当前是否已经想玩

    /**
     * Starts as the number of log rows first shown (1 or 2). AppLogHandler then uses it as a
     * running counter, taken modulo the list size, to pick the next entry to append.
     */
    private var logShowCount: Int = 0


    private var cdkShelfAdapter: CDKShelfAdapter? = null
    private var aboutTheGame:String?= null
    private var genreText:String?= null
    private var pcRequirementsRecommended:String?= null

    private var picView: GameDetailPicView?= null
    private var gameEvaluate:TextView?=null
    private var gameEvaluateNum:TextView?=null
    private var gameRecommend:TextView?=null
    private var rcLayout:RelativeLayout? = null

    private var appLogRecyclerView:RecyclerView?=null
    /**
     * Holds the full log from showAppLog. The adapter only ever holds a sliding window of it, and
     * the handler reads entries from here by index.
     */
    private var appLogList: ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>?=null// 日志
    private var appLogAdapter: GameAppLogAdapter?=null
    private var detailHelper: HotGameDetailView?=null


    private var estimatedSalesView: TextView?= null

    private var avgTimeView: TextView?= null

    /**
     * loadData gives gameId, appId and cdkGameId the same argument value. gameId keys the version
     * and DLC reload requests, appId the wish toggle and the "see all" screens, and cdkGameId the
     * shelf dialog's area tabs.
     */
    private var gameId: String?=null
    private var appId: String?=null
    private var gameName2: String?=null
    /**
     * Raw "appId" argument as read in loadData. onLoadMore pages DLCs with this id, while the
     * addMoreDlc reload uses gameId; both hold the same value after loadData.
     */
    private var appId2: String?=null

    /**
     * Created in initView before fetchDlc runs, because fetchDlc adds the header to it. Reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var dlcAdapter: GameDetailDLCAdapter
    /**
     * Mirrors the DLC rows held by dlcAdapter, without the header. handleDlcResult and
     * showGameDetails keep it in step with the adapter, and the row click indexes it.
     */
    private var gameList: MutableList<GameBean> = ArrayList()

    /**
     * Created on the first loadDetails call and reused afterwards, with its button listeners set
     * again on each call. onDestroy dismisses it.
     */
    private var loadingDialog: LayoutDialog?=null
    //游戏的信息区域
     private var gameNameCn: TextView? = null          // 游戏名称（中文）
     private var gameNameEn: TextView? = null          // 游戏名称（英文）
     private var countText: TextView? = null
     private var gamePrice: TextView? = null

     //历史价格
    private var cnHisPriceView: TextView?=null
    private var lowPriceTagOne: TextView?=null
    //定价区域
    private var cnDaiMin:TextView? = null
    private var cnDaiPrice:TextView? = null
    private var cnDaiDis:TextView? = null
    private var cnBPrice:TextView? = null
    private var cnBDis:TextView? = null
    private var cnBMin:TextView? = null
    //key价格
    private var cnKeyPrice:TextView? = null
    private var cnKeyDis:TextView? = null
    private var cnKeyFlagBtn:TextView? = null
    //kEY预约原
    private var cnKeyPrePrice:TextView? = null
    private var cnKeyPreDis:TextView? = null
    private var cnKeyPreFlag:TextView? = null
    private var cnKeyPreFlagBtn: TextView? = null

    /**
     * onLoadMore increments this before requesting. handleDlcResult and showError step it back by
     * one when a later page comes back empty or fails, so the next load-more asks for that same
     * page again.
     */
    private var page: Int = 1 // 页码
    /**
     * With 1, handleDlcResult replaces the rows. With 2, it appends them, and showError also rolls
     * page back.
     */
    private var loadType: Int = 1// 加载类别，1首次加载，2次次加载
    private var shelfPage: Int = 1
    // true keeps the list from following touches (see the recyclerView touch listener)
    private var recyclerLocked: Boolean = false
    /**
     * Rows of the CDK shelf dialog. showCdkShelf sets it before the dialog opens, and
     * showCdkShelfWithExtra replaces it on each area tab. The dialog's item click reads whatever
     * list is current, which is the one the adapter was last given.
     */
    private var cdkContents:  MutableList<CDKShelfBean.ContentBean>? = ArrayList()
    /**
     * Pack rows from showCdkPacks. The pack list's item click indexes this list by adapter
     * position.
     */
    private var packList: MutableList<CdkPackInfoBean>? = ArrayList()

    private var loadingA: LayoutDialog? = null

    /**
     * Property initialisers run in declaration order, so lifecycleProvider has to stay above
     * presenter. newPresenter reads it while the presenter field is built during construction,
     * and moving it lower would hand the presenter an unset provider.
     */
    private var lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
    private var lifecycleProviderCopy: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * Set during construction, so the field is non-null before any listener can run. loadData
     * replaces it with a fresh instance, and later clicks and onLoadMore send their requests
     * through that replacement.
     */
    private var presenter: HotGameDetailPresenter = newPresenter()

    /**
     * Base-class hook. It returns yet another new presenter; every request in this class goes
     * through the presenter field instead of this returned instance.
     */
    public override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Each call builds a separate presenter with this fragment as its view. It is tied to
     * lifecycleProvider, so its Rx work follows this fragment's lifecycle events.
     */
    protected fun newPresenter(): HotGameDetailPresenter {
        return HotGameDetailPresenter(this, lifecycleProvider)
    }

    /**
     * Binds the bottom action buttons and the DLC list. dlcAdapter has to exist before fetchDlc is
     * called, because fetchDlc hands the header to it.
     */
    override fun initView(view: View) {
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        sortUploadButton = view.findViewById<TextView>(R.id.upload)
        ownedButton = view.findViewById<TextView>(R.id.owner)
        wishView = view.findViewById<TextView>(R.id.wish)
        buyKeyText = view.findViewById<TextView>(R.id.buyKey)
        areaButton = view.findViewById<TextView>(R.id.quickBuy)
        // Load-more events reach onLoadMore. showGameDetails turns load-more off while the
        // three-row DLC preview is shown, and handleDlcResult turns it back on once paged loading
        // starts.
        refreshLayout?.setOnLoadMoreListener(this)

        // gameList is reset here, so a recreated view starts with an empty mirror of the DLC rows
        // instead of stale ones.
        gameList = ArrayList()
        val layoutManager = LinearLayoutManager(BaseApplication.getInstance())
        // 1 is the value of LinearLayoutManager.VERTICAL.
        layoutManager.orientation = 1
        recyclerView?.layoutManager = layoutManager
        dlcAdapter = GameDetailDLCAdapter(BaseApplication.getInstance())
        recyclerView?.adapter = dlcAdapter
        dlcAdapter.setItemClickListener(this)
        fetchDlc()
    }
    private var gameDisDetail: TextView? = null
    private var tvRegisterStatus: TextView? = null
    private var wishBtn: ImageView? = null
    private var minHis: TextView? = null
    private var minPrice: TextView? = null
    private var uaDaiPrice: TextView? = null
    private var uaDaiDis: TextView? = null

    private var uaDaiFlagLayout: RelativeLayout? = null
    private var arsDaiFlagLayout: RelativeLayout? = null
    private var ruDaiFlagLayout: RelativeLayout? = null
    private var ruMkFlagLayout: RelativeLayout? = null
    private var tlMkFlagLayout: RelativeLayout? = null
    private var gameInfo: TextView? = null
    private var tlDaiFlagLayout: RelativeLayout? = null
    private var tlKeyFlagLayout: RelativeLayout? = null
    private var allKeyFlagLayout: RelativeLayout? = null
    private var ruKeyFlagLayout: RelativeLayout? = null
    private var cnDaiFlagLayout: RelativeLayout? = null
    private var cnKeyFlagLayout: RelativeLayout? = null
    private var cnMkFlagLayout: RelativeLayout? = null
    private var arsMkFlagLayout: RelativeLayout? = null

    private var gamePicVideo: GameDetailPicView? = null
    private var appLogHandler: AppLogHandler? = null
    private var gamePyTotal: TextView? = null
    private var gameTime: TextView? = null
    private var addMoreDLC: TextView? = null

    /**
     * Reads the game id and fires six independent presenter requests: details, app log, player
     * count, CDK packs, similar games and wish state. Each request answers through its own
     * callback, which fills its own part of the header.
     */
    override fun loadData() {
        // Replaces the presenter built during construction. All later requests in this class,
        // including clicks and onLoadMore, go through this instance.
        presenter = newPresenter()
        // Without the argument, appId2 is null, and that null id is passed to every request below
        // and copied into the three id fields.
        appId2 = arguments?.getString("appId")
        // The three ids set here are the ones the rest of the class reads. appId2 itself is used
        // again only by onLoadMore.
        gameId = appId2; appId = appId2; cdkGameId = appId2
        // 显示加载占位效果
        veilLayout?.veil()
        presenter.loadGameDetails(appId2)
        presenter.loadAppLog(appId2 )
        presenter.loadPlayerCount(appId2 )
        presenter.loadCdkPacks(appId2 )
        presenter.loadGameList(appId2 )
        presenter.checkWish(appId2)
    }

    /**
     * Inflates the DLC footer and the header, binds every header view, creates the pack,
     * similar-game and log lists, maps the alias fields, attaches listeners and adds the header to
     * dlcAdapter. The steps must run in this order, because the listeners are attached through the
     * aliases.
     */
    private fun fetchDlc() {
        // The parent is passed only so the inflated root gets layout params (attachToRoot is
        // false). The cast throws if recyclerView or its parent is null.
        footerView = layoutInflater.inflate(R.layout.footer_game_dlc, recyclerView?.parent as ViewGroup, false)
        addMoreDLC = footerView?.findViewById(R.id.addMoreDLC)
        val headerDLC = layoutInflater.inflate(R.layout.header_game_detail_new, recyclerView?.parent as ViewGroup, false)
        veilLayout = headerDLC.findViewById(R.id.veilLayout)
        // gameImage is declared further down. showGameDetails loads the game picture into it.
        gameImage = headerDLC.findViewById(R.id.gameAva)
        // 游戏名
        gameNameCn = headerDLC.findViewById<View>(R.id.tvGameNameCN) as TextView
        gameNameEn = headerDLC.findViewById<View>(R.id.tvGameNameEn) as TextView
        gameDisDetail = headerDLC.findViewById<View>(R.id.gameDisDetail) as TextView
        tvRegisterStatus = headerDLC.findViewById<View>(R.id.tvRegisterStatus) as TextView
        wishBtn = headerDLC.findViewById<View>(R.id.wishBtn) as ImageView
        gamePrice = headerDLC.findViewById<View>(R.id.tvGamePrice) as TextView
        minPrice = headerDLC.findViewById<View>(R.id.min) as TextView
        minHis = headerDLC.findViewById<View>(R.id.minHis) as TextView
        gameDisAll = headerDLC.findViewById<View>(R.id.gameDisAll) as TextView

        // 中国代包
        cnDaiMin = headerDLC.findViewById<View>(R.id.cnDaiMin) as TextView
        cnDaiPrice = headerDLC.findViewById<View>(R.id.cnDaiPrice) as TextView
        cnDaiDis = headerDLC.findViewById<View>(R.id.cnDaiDis) as TextView

        cnBPrice = headerDLC.findViewById<View>(R.id.cnBPrice) as TextView
        cnBDis = headerDLC.findViewById<View>(R.id.cnBDis) as TextView
        cnBMin = headerDLC.findViewById<View>(R.id.cnBMin) as TextView

        // 中国key
        cnKeyPrice = headerDLC.findViewById<View>(R.id.cnKeyPrice) as TextView
        cnKeyDis = headerDLC.findViewById<View>(R.id.cnKeyDis) as TextView
        cnKeyFlagBtn = headerDLC.findViewById<View>(R.id.cnKeyFlagBtn) as TextView
        cnKeyPrePrice = headerDLC.findViewById<View>(R.id.cnKeyPrePrice) as TextView
        cnKeyPreDis = headerDLC.findViewById<View>(R.id.cnKeyPreDis) as TextView
        cnKeyPreFlagBtn = headerDLC.findViewById<View>(R.id.cnKeyPreFlagBtn) as TextView

        //各个区域展示
        cnLayout = headerDLC.findViewById<View>(R.id.cnLayout) as LinearLayout
        uaLayout = headerDLC.findViewById<View>(R.id.uaLayout) as LinearLayout
        arsLayout = headerDLC.findViewById<View>(R.id.arsLayout) as LinearLayout
        ruLayout = headerDLC.findViewById<View>(R.id.ruLayout) as LinearLayout
        tlLayout = headerDLC.findViewById<View>(R.id.tlLayout) as LinearLayout
        allLayout = headerDLC.findViewById<View>(R.id.allLayout) as LinearLayout
        // Tab labels paired one-to-one with the panels above. The tab listeners restyle all six on
        // each tap.
        cnArea = headerDLC.findViewById<View>(R.id.cnArea) as TextView
        uaArea = headerDLC.findViewById<View>(R.id.uaArea) as TextView
        arsArea = headerDLC.findViewById<View>(R.id.arsArea) as TextView
        ruArea = headerDLC.findViewById<View>(R.id.ruArea) as TextView
        tlArea = headerDLC.findViewById<View>(R.id.tlArea) as TextView
        allArea = headerDLC.findViewById<View>(R.id.allArea) as TextView

        uaDaiPrice = headerDLC.findViewById<View>(R.id.uaDaiPrice) as TextView
        uaDaiDis = headerDLC.findViewById<View>(R.id.uaDaiDis) as TextView

        arsDaiPrice = headerDLC.findViewById<View>(R.id.arsDaiPrice) as TextView
        arsDaiDis = headerDLC.findViewById<View>(R.id.arsDaiDis) as TextView
        arsBPrice = headerDLC.findViewById<View>(R.id.arsBPrice) as TextView
        arsBDis = headerDLC.findViewById<View>(R.id.arsBDis) as TextView

        ruDaiPrice = headerDLC.findViewById<View>(R.id.ruDaiPrice) as TextView
        ruDaiDis = headerDLC.findViewById<View>(R.id.ruDaiDis) as TextView
        ruBPrice = headerDLC.findViewById<View>(R.id.ruBPrice) as TextView
        ruBDis = headerDLC.findViewById<View>(R.id.ruBDis) as TextView
        ruKeyPrice = headerDLC.findViewById<View>(R.id.ruKeyPrice) as TextView
        ruKeyDis = headerDLC.findViewById<View>(R.id.ruKeyDis) as TextView
        ruKeyFlag = headerDLC.findViewById<View>(R.id.ruKeyFlag) as TextView

        tlDaiPrice = headerDLC.findViewById<View>(R.id.tlDaiPrice) as TextView
        tlDaiDis = headerDLC.findViewById<View>(R.id.tlDaiDis) as TextView
        tlBPrice = headerDLC.findViewById<View>(R.id.tlBPrice) as TextView
        tlBDis = headerDLC.findViewById<View>(R.id.tlBDis) as TextView
        tlKeyPrice = headerDLC.findViewById<View>(R.id.tlKeyPrice) as TextView
        tlKeyDis = headerDLC.findViewById<View>(R.id.tlKeyDis) as TextView
        tlKeyFlag = headerDLC.findViewById<View>(R.id.tlKeyFlag) as TextView
        // 全球key
        allKeyPrice = headerDLC.findViewById<View>(R.id.allKeyPrice) as TextView
        allKeyDis = headerDLC.findViewById<View>(R.id.allKeyDis) as TextView
        allKeyFlag = headerDLC.findViewById<View>(R.id.allKeyFlag) as TextView
        // 各区域标签
        cnDaiFlagLayout = headerDLC.findViewById<View>(R.id.cnDaiFlagLayout) as RelativeLayout
        cnKeyFlagLayout = headerDLC.findViewById<View>(R.id.cnKeyFlagLayout) as RelativeLayout
        cnKeyPreFlagLayout = headerDLC.findViewById<View>(R.id.cnKeyPreFlagLayout) as RelativeLayout
        cnMkFlagLayout = headerDLC.findViewById<View>(R.id.cnMkFlagLayout) as RelativeLayout
        uaDaiFlagLayout = headerDLC.findViewById<View>(R.id.uaDaiFlagLayout) as RelativeLayout
        arsDaiFlagLayout = headerDLC.findViewById<View>(R.id.arsDaiFlagLayout) as RelativeLayout
        arsMkFlagLayout = headerDLC.findViewById<View>(R.id.arsMkFlagLayout) as RelativeLayout
        ruDaiFlagLayout = headerDLC.findViewById<View>(R.id.ruDaiFlagLayout) as RelativeLayout
        ruMkFlagLayout = headerDLC.findViewById<View>(R.id.ruMkFlagLayout) as RelativeLayout
        ruKeyFlagLayout = headerDLC.findViewById<View>(R.id.ruKeyFlagLayout) as RelativeLayout
        tlDaiFlagLayout = headerDLC.findViewById<View>(R.id.tlDaiFlagLayout) as RelativeLayout
        tlMkFlagLayout = headerDLC.findViewById<View>(R.id.tlMkFlagLayout) as RelativeLayout
        tlKeyFlagLayout = headerDLC.findViewById<View>(R.id.tlKeyFlagLayout) as RelativeLayout
        allKeyFlagLayout = headerDLC.findViewById<View>(R.id.allKeyFlagLayout) as RelativeLayout
        dlcLayout = headerDLC.findViewById<View>(R.id.dlcLayout) as RelativeLayout
        gameInfo = headerDLC.findViewById<View>(R.id.info) as TextView
        // 游戏预览图展示
        gamePicVideo = headerDLC.findViewById<View>(R.id.gamePicVideo) as GameDetailPicView
        gamePic = headerDLC.findViewById<View>(R.id.gamePic) as TextView
        gameEvaluate = headerDLC.findViewById<View>(R.id.gameEvaluate) as TextView
        gameEvaluateNum = headerDLC.findViewById<View>(R.id.gameEvaluateNum) as TextView
        gameRecommend = headerDLC.findViewById<View>(R.id.gameRecommend) as TextView
        rcLayout = headerDLC.findViewById<View>(R.id.rc) as RelativeLayout
        // Update log list. showAppLog fills it, and AppLogHandler rotates its rows.
        appLogRecyclerView = headerDLC.findViewById<View>(R.id.appLog) as RecyclerView
        gamePyTotal = headerDLC.findViewById<View>(R.id.gamePyTotal) as TextView
        gameTime = headerDLC.findViewById<View>(R.id.gameTime) as TextView
        gameUser = headerDLC.findViewById<View>(R.id.gameUser) as TextView
        gameEvaIcon = headerDLC.findViewById<View>(R.id.gameEvaIcon) as ImageView

        // 游戏代包标题
        gamePackTitle = headerDLC.findViewById<View>(R.id.gamePackTitle) as TextView
        gamePackMore = headerDLC.findViewById<View>(R.id.gamePackMore) as TextView
        // gamePackMore and moreLikeMore both route to onClick, which tells them apart by view id.
        gamePackMore?.setOnClickListener(this)
        cdkPackRecyclerView = headerDLC.findViewById(R.id.cdkPackRecyclerView)
        val packLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        packLayoutManager.orientation = LinearLayoutManager.VERTICAL
        cdkPackRecyclerView?.layoutManager = packLayoutManager
        cdkPackAdapter = CdkPackListAdapter(BaseApplication.getInstance())
        cdkPackRecyclerView?.adapter = cdkPackAdapter
        // Both this adapter and moreLikeAdapter register this fragment through setOnItemClickListener(this). Their tag
        // strings differ, and any code that tells the two lists apart by tag relies on that.
        cdkPackAdapter?.recyclerView?.tag = "RecyclerViewCDKPack"
        // Pack row taps arrive in onItemClick(BaseQuickAdapter, View, Int), the same method that
        // receives similar-game taps.
        cdkPackAdapter?.setOnItemClickListener(this)

        // 推荐游戏
        moreLikeTitle = headerDLC.findViewById<View>(R.id.moreLikeTitle) as TextView
        moreLikeMore = headerDLC.findViewById<View>(R.id.moreLikeMore) as TextView
        moreLikeMore?.setOnClickListener(this)
        moreLikeRecyclerView = headerDLC.findViewById(R.id.moreLikeRecyclerView)
        val moreLikeLinearLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        // Similar games scroll sideways, unlike the vertical pack and log lists.
        moreLikeLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        moreLikeRecyclerView?.layoutManager = moreLikeLinearLayoutManager
        moreLikeAdapter = CdkMoreLikeAdapter(BaseApplication.getInstance())
        moreLikeRecyclerView?.adapter = moreLikeAdapter
        moreLikeAdapter?.recyclerView?.tag = "RecyclerViewMoreLike"
        moreLikeAdapter?.setOnItemClickListener(this)
        // 游戏日志列表
        appLogHandler = AppLogHandler()
        appLogList = ArrayList()
        // This list uses the activity as its context, while the other lists here use the
        // application instance.
        val appLogLayoutManager = XLinearLayoutManager(activity)
        appLogLayoutManager.orientation = LinearLayoutManager.VERTICAL
        appLogRecyclerView?.layoutManager = appLogLayoutManager
        appLogAdapter = GameAppLogAdapter(BaseApplication.getInstance())
        appLogRecyclerView?.adapter = appLogAdapter

        // The detail, price and click code joined into this class names the same header views
        // differently; point those names at the views found above.
        gameNameText = gameNameCn
        gameNameEnText = gameNameEn
        miniPriceText = minPrice
        cnHisPriceText = minHis
        cnDaiPriceText = cnDaiPrice
        cnDaiDiscountText = cnDaiDis
        cnMkPriceText = cnBPrice
        cnMkDiscountText = cnBDis
        cnKeyPriceText = cnKeyPrice
        cnKeyDiscountText = cnKeyDis
        cnKeyLabelText = cnKeyFlagBtn
        prkPriceText = cnKeyPrePrice
        prkDiscountText = cnKeyPreDis
        prkLabelText = cnKeyPreFlagBtn
        uaDaiPriceText = uaDaiPrice
        uaDaiDiscountText = uaDaiDis
        arsDaiPriceText = arsDaiPrice
        arsDaiDiscountText = arsDaiDis
        arsMkPriceText = arsBPrice
        arsMkDiscountText = arsBDis
        ruDaiPriceText = ruDaiPrice
        ruDaiDiscountText = ruDaiDis
        ruMkPriceText = ruBPrice
        ruMkDiscountText = ruBDis
        ruKeyPriceText = ruKeyPrice
        ruKeyDiscountText = ruKeyDis
        ruKeyLabelText = ruKeyFlag
        tlDaiPriceText = tlDaiPrice
        tlDaiDiscountText = tlDaiDis
        tlMkPriceText = tlBPrice
        tlMkDiscountText = tlBDis
        tlKeyPriceText = tlKeyPrice
        tlKeyDiscountText = tlKeyDis
        tlKeyLabelText = tlKeyFlag
        allKeyPriceText = allKeyPrice
        allKeyDiscountText = allKeyDis
        allKeyLabelText = allKeyFlag
        cnDaiLayout = cnDaiFlagLayout
        cnKeyLayout = cnKeyFlagLayout
        prkLayout = cnKeyPreFlagLayout
        cnMkLayout = cnMkFlagLayout
        uaDaiLayout = uaDaiFlagLayout
        arsDaiLayout = arsDaiFlagLayout
        arsMkLayout = arsMkFlagLayout
        ruDaiLayout = ruDaiFlagLayout
        ruMkLayout = ruMkFlagLayout
        ruKeyLayout = ruKeyFlagLayout
        tlDaiLayout = tlDaiFlagLayout
        tlMkLayout = tlMkFlagLayout
        tlKeyLayout = tlKeyFlagLayout
        allKeyLayout = allKeyFlagLayout
        reviewIcon = gameEvaIcon
        reviewDescText = gameEvaluate
        reviewCountText = gameEvaluateNum
        recommendText = gameRecommend
        reviewLayout = rcLayout
        salesText = gamePyTotal
        avgTimeText = gameTime
        picView = gamePicVideo
        mediaEmptyText = gamePic
        descriptionText = gameInfo
        // descButton now points at gameDisDetail, so the listener attached below opens the full
        // description screen from that header view.
        descButton = gameDisDetail
        moreDlcText = addMoreDLC
        // moreDlcText and addMoreDlc both reference addMoreDLC from the footer. showGameDetails
        // sets its text and visibility through the first name, and initClickListeners attaches the
        // reload click through the second.
        addMoreDlc = addMoreDLC

        // Must come after the alias assignments above. Every listener is attached through a
        // nullable field, and a field still null at this point gets no listener.
        initClickListeners()

        // 将头部视图加入DLC列表
        dlcAdapter.addHeaderView(headerDLC)
    }
    private var latestPriceView: TextView? = null
    private var originalPriceText: TextView? = null
    private var ruMkPrice: TextView? = null
    private var tlMkPrice: TextView? = null
    private var priceRange: String? = null
    private var areaType: String? = null


    /**
     * Attaches every header, footer and bottom-bar listener. The ClickableViewAccessibility
     * suppression is for the touch listener on recyclerView, which does not call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initClickListeners() {
        // Opens TipInfoNetActivity with type NEWBUYHELP, and changes no state here.
        helpView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(Intent(activity, TipInfoNetActivity::class.java).putExtra("type", "NEWBUYHELP"))
            }
        })

        couponView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(Intent(activity, CouponMainActivity::class.java))
            }
        })

        // The only plain lambda listener in this method; it finishes the activity through goBack.
        backButton?.setOnClickListener { goBack(this@GameDetailNewFragment) }

        // Every tab listener follows one pattern. It records the area code in areaType, gives the
        // tapped tab the discuss_reply background and white text, resets the other five to the
        // platform_version background with gray8 text, and shows only the matching panel. A new
        // tab would have to be added to every listener.
        cnArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "cn")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        // Same pattern, with "ua" recorded and uaLayout the only visible panel.
        uaArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "ua")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        // Same pattern, with "ars" recorded and arsLayout shown.
        arsArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "ars")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        // Same pattern, with "ru" recorded and ruLayout shown.
        ruArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "ru")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        // Same pattern, with "tl" recorded and tlLayout shown.
        tlArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "tl")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
                allPanel(this@GameDetailNewFragment)?.visibility = View.GONE
            }
        })

        // Same pattern, with "all" recorded and allLayout shown.
        allArea?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                selectArea(this@GameDetailNewFragment, "all")
                tabCn(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabCn(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabUa(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabUa(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabArs(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabArs(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabRu(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabRu(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabTl(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_platform_version)
                tabTl(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8))
                tabAll(this@GameDetailNewFragment)?.setBackgroundResource(R.drawable.background_discuss_reply)
                tabAll(this@GameDetailNewFragment)?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white))
                cnPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                uaPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                arsPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                ruPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                tlPanel(this@GameDetailNewFragment)?.visibility = View.GONE
                allPanel(this@GameDetailNewFragment)?.visibility = View.VISIBLE
            }
        })

        // Restarts DLC paging from the preview. Both page counters go back to 1, and loadDlcs asks
        // for page 1 by gameId. The reply reaches showDlcs, which removes the footer and, while
        // loadType is 1, replaces the three preview rows with the first full page.
        addMoreDlc?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // 请求新的数据
                showLoading()
                setDlcPage(this@GameDetailNewFragment, 1)
                setShelfPage(this@GameDetailNewFragment, 1)
                presenterOf(this@GameDetailNewFragment).loadDlcs(currentGameId(this@GameDetailNewFragment), currentPage(this@GameDetailNewFragment))
            }
        })

        // recyclerView 锁定,也就是限制recyclerView 是否跟随滚动!
        recyclerView?.setOnTouchListener { _: View?, _: MotionEvent? ->
            isRecyclerLocked(this@GameDetailNewFragment)
        }

        // Only shows a toast; no request is made and no state changes.
        ownedButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                toastShow("游戏拥有功能待开放")
            }
        })

        // Loads page 1 of the China shelf, sorted by createTime ascending, as UPLOADKEY. The reply
        // goes to showCdkShelf, which opens the shelf dialog in upload mode.
        sortUploadButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                showLoading()
                presenterOf(this@GameDetailNewFragment).loadCdkShelf(currentAppId(this@GameDetailNewFragment), 1, "createTime", "asc", Constant.AREA_CHINA, "UPLOADKEY")
            }
        })

        // Same request as the upload button, but sorted newest first and typed WANTKEY, so the
        // dialog opens in request mode.
        buyKeyText?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                showLoading()
                presenterOf(this@GameDetailNewFragment).loadCdkShelf(currentAppId(this@GameDetailNewFragment), 1, "createTime", "desc", Constant.AREA_CHINA, "WANTKEY")
            }
        })

        // Wish taps go to onClick, which calls addWish or removeWish depending on isWished.
        wishView?.setOnClickListener(this)

        // Reloads the list of the currently selected area and listing type
        areaButton?.setOnClickListener(object : DebouncedClickListener() {
            // showLoading runs first. Each branch below then either starts a request, whose
            // callback hides the indicator, or hides it itself, so the indicator is never left
            // spinning by this handler.
            override fun onSafeClick() {
                showLoading()
                // miniFlag (the cheapest listing code from the details, e.g. "cnDai"); null skips the whole when block.
                if (miniFlag == null) hideLoading()
                // Values without a case, such as "tlDai" or "allKey", reach the else branch. That
                // branch only hides the loading indicator, so no dialog opens for them from this
                // button.
                miniFlag?.let { area ->
                when (area) {
                    "cnDai" -> {
                        // Config keeps the area name and currency globally. jumpToBalanceBuy later
                        // reads the name back, so each branch sets it before the request whose
                        // dialog can lead there.
                        Config.setAreaName("国区")
                        Config.setAreaMoney(Constant.MONEY)
                        presenterOf(this@GameDetailNewFragment).loadGameVersions(currentGameId(this@GameDetailNewFragment), 1, "cnDai")
                    }
                    "cnKey" -> {
                        // Key cases are gated on the stored key price. For example, a
                        // cnKeyPriceValue of 12.5 passes and loads the key list, while null or 0
                        // skips the request, hides loading and shows the no-CDKey toast.
                        val count = cnKeyCount(this@GameDetailNewFragment)
                        if (count != null && count > BigDecimal.ZERO) {
                            Config.setAreaName("国区")
                            Config.setAreaMoney(Constant.MONEY)
                            presenterOf(this@GameDetailNewFragment).loadGameVersionsSorted(currentGameId(this@GameDetailNewFragment), 1, "cnKey")
                        } else {
                            hideLoading()
                            toastShow("查询当前区暂无CDKey数据")
                        }
                    }
                    "uaDai" -> {
                        Config.setAreaName("乌克兰区")
                        Config.setAreaMoney(Constant.MONEY_UA)
                        presenterOf(this@GameDetailNewFragment).loadGameVersions(currentGameId(this@GameDetailNewFragment), 1, "uaDai")
                    }
                    "arsDai" -> {
                        Config.setAreaName("阿根廷区")
                        Config.setAreaMoney(Constant.MONEY_ARS)
                        presenterOf(this@GameDetailNewFragment).loadGameVersions(currentGameId(this@GameDetailNewFragment), 1, "arsDai")
                    }
                    "ruDai" -> {
                        Config.setAreaName("俄罗斯区")
                        Config.setAreaMoney(Constant.MONEY_RU)
                        presenterOf(this@GameDetailNewFragment).loadGameVersions(currentGameId(this@GameDetailNewFragment), 1, "ruDai")
                    }
                    "ruKey" -> {
                        // Same gate as cnKey, but reading ruKeyPriceValue, and it sets the Russian
                        // area name and currency only once the check passes.
                        val count = ruKeyCount(this@GameDetailNewFragment)
                        if (count != null && count > BigDecimal.ZERO) {
                            Config.setAreaName("俄罗斯区")
                            Config.setAreaMoney(Constant.MONEY_RU)
                            presenterOf(this@GameDetailNewFragment).loadGameVersionsSorted(currentGameId(this@GameDetailNewFragment), 1, "ruKey")
                        } else {
                            hideLoading()
                            toastShow("查询当前区暂无CDKey数据")
                        }

                    }
                    "tlKey" -> {
                        // Same gate, using tlKeyPriceValue and the Turkish area name and currency.
                        val count = tlKeyCount(this@GameDetailNewFragment)
                        if (count != null && count > BigDecimal.ZERO) {
                            Config.setAreaName("土耳其区")
                            Config.setAreaMoney(Constant.MONEY_TL)
                            presenterOf(this@GameDetailNewFragment).loadGameVersionsSorted(currentGameId(this@GameDetailNewFragment), 1, "tlKey")
                        } else {
                            hideLoading()
                            toastShow("查询当前区暂无CDKey数据")
                        }
                    }
                    "cnMk" -> {
                        Config.setAreaName("国区")
                        Config.setAreaMoney(Constant.MONEY)
                        // Mk cases go through loadGameVersionsWithDiscount, unlike the Dai cases
                        // (loadGameVersions) and the Key cases (loadGameVersionsSorted).
                        // showVersionDialog later sends their rows to the balance-buy screen.
                        presenterOf(this@GameDetailNewFragment).loadGameVersionsWithDiscount(currentGameId(this@GameDetailNewFragment), 1, "cnMk")
                    }
                    "ruMk" -> {
                        Config.setAreaName("俄罗斯区")
                        Config.setAreaMoney(Constant.MONEY_RU)
                        presenterOf(this@GameDetailNewFragment).loadGameVersionsWithDiscount(currentGameId(this@GameDetailNewFragment), 1, "ruMk")
                    }
                    "arsMk" -> {
                        Config.setAreaName("阿根廷区")
                        Config.setAreaMoney(Constant.MONEY_ARS)
                        presenterOf(this@GameDetailNewFragment).loadGameVersionsWithDiscount(currentGameId(this@GameDetailNewFragment), 1, "arsMk")
                    }
                    "tlMk" -> {
                        Config.setAreaName("土耳其区")
                        Config.setAreaMoney(Constant.MONEY_TL)
                        presenterOf(this@GameDetailNewFragment).loadGameVersionsWithDiscount(currentGameId(this@GameDetailNewFragment), 1, "tlMk")
                    }
                    else -> hideLoading()
                }
            }
        }
    })

    // Row listeners call the same loaders as the area button, but without any price gate. Each
    // sets Config before showing the indicator, and the reply opens the version dialog through
    // showGameVersions.
    cnDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("国区")
            Config.setAreaMoney(Constant.MONEY)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersions(currentGameId(this@GameDetailNewFragment), 1, "cnDai")
        }
    })

    cnMkLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("国区")
            Config.setAreaMoney(Constant.MONEY)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersionsWithDiscount(currentGameId(this@GameDetailNewFragment), 1, "cnMk")
        }
    })

    // Unlike the area button's cnKey case, this row requests without checking cnKeyPriceValue. An
    // empty reply shows the dialog's empty text instead of a toast.
    cnKeyLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("国区")
            Config.setAreaMoney(Constant.MONEY)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersionsSorted(currentGameId(this@GameDetailNewFragment), 1, "cnKey")
        }
    })

    // Pre-sale keys use loadGameVersionsByTime with type cnKeyPre. The listener is attached to
    // cnKeyPreFlagLayout directly, the same view that prkLayout references.
    cnKeyPreFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("国区")
            Config.setAreaMoney(Constant.MONEY)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersionsByTime(currentGameId(this@GameDetailNewFragment), 1, "cnKeyPre")
        }
    })

    // Ukrainian proxy-purchase row. It has no panel-specific gate and always loads uaDai versions.
    uaDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("乌克兰区")
            Config.setAreaMoney(Constant.MONEY_UA)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersions(currentGameId(this@GameDetailNewFragment), 1, "uaDai")
        }
    })

    arsDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("阿根廷区")
            Config.setAreaMoney(Constant.MONEY_ARS)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersions(currentGameId(this@GameDetailNewFragment), 1, "arsDai")
        }
    })

    arsMkLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("阿根廷区")
            Config.setAreaMoney(Constant.MONEY_ARS)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersionsWithDiscount(currentGameId(this@GameDetailNewFragment), 1, "arsMk")
        }
    })

    ruDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("俄罗斯区")
            Config.setAreaMoney(Constant.MONEY_RU)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersions(currentGameId(this@GameDetailNewFragment), 1, "ruDai")
        }
    })

    ruMkLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("俄罗斯区")
            Config.setAreaMoney(Constant.MONEY_RU)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersionsWithDiscount(currentGameId(this@GameDetailNewFragment), 1, "ruMk")
        }
    })

    ruKeyLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("俄罗斯区")
            Config.setAreaMoney(Constant.MONEY_RU)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersionsSorted(currentGameId(this@GameDetailNewFragment), 1, "ruKey")
        }
    })

    tlDaiLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("土耳其区")
            Config.setAreaMoney(Constant.MONEY_TL)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersions(currentGameId(this@GameDetailNewFragment), 1, "tlDai")
        }
    })

    tlMkLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("土耳其区")
            Config.setAreaMoney(Constant.MONEY_TL)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersionsWithDiscount(currentGameId(this@GameDetailNewFragment), 1, "tlMk")
        }
    })

    tlKeyLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("土耳其区")
            Config.setAreaMoney(Constant.MONEY_TL)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersionsSorted(currentGameId(this@GameDetailNewFragment), 1, "tlKey")
        }
    })

    // The world-key row is the only way to request "allKey" versions, since the area button has no
    // allKey case.
    allKeyLayout?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            Config.setAreaName("全球区")
            Config.setAreaMoney(Constant.MONEY_ALL_WORLD)
            showLoading()
            presenterOf(this@GameDetailNewFragment).loadGameVersionsSorted(currentGameId(this@GameDetailNewFragment), 1, "allKey")
        }
    })

    // The three extras stay null until showGameDetails has read a Steam detail block. A tap before
    // then opens GameDesActivity with null extras.
    descButton?.setOnClickListener(object : DebouncedClickListener() {
        override fun onSafeClick() {
            startActivity(Intent(activity, GameDesActivity::class.java).putExtra("des", descText(this@GameDetailNewFragment)).putExtra("mini", miniText(this@GameDetailNewFragment)).putExtra("re", reText(this@GameDetailNewFragment)))
        }
    })
    }

    fun getGameDetails(): GameDetailsBean? {
        return gameDetails
    }

    /**
     * hideLoading runs before the success check, and again on a deferred retry. That way a failed
     * result also clears the indicator, and only a success reaches handleDlcResult.
     */
    override fun showDlcs(model: BaseModel<GameDLCBean>) {
        hideLoading()
        if (model.isSuccess) {
            // Defer the update while the RecyclerView is still laying out
            if (recyclerView!!.isComputingLayout) {
                // Posting re-enters showDlcs on a later main-loop pass. Changing adapter data
                // while RecyclerView computes layout makes it throw IllegalStateException, and
                // this deferral avoids that.
                Handler(Looper.getMainLooper()).post { showDlcs(model) }
            } else {
                handleDlcResult(model)
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Switches the list from the three-row preview to paged loading. It removes the footer with
     * the more-DLC link, enables load-more, then replaces or appends rows according to loadType.
     */
    private fun handleDlcResult(model: BaseModel<GameDLCBean>) {
        if (model.isSuccess) {
            // footerView!! throws if fetchDlc has not run yet.
            dlcAdapter.removeFooterView(footerView!!)
            refreshLayout?.setEnableLoadMore(true)
            // An empty first page leaves the current rows in place rather than clearing the list.
            if (loadType == 1) {
                val gameBean: GameDLCBean = model.result
                val list: List<GameBean> = gameBean.content
                if (list.isNotEmpty()) {
                    gameList.clear()
                    gameList.addAll(list)
                    dlcAdapter.setList(list)
                }
            } else if (loadType == 2) {
                // Clearing the flag first means a later tap can start another load-more even if
                // this page turns out empty.
                loadingMore = false
                val moreGameModel: GameDLCBean = model.result
                val moreGameList: List<GameBean> = moreGameModel.content
                // New rows go into both gameList and the adapter, keeping the row click's index
                // lookup aligned with what is displayed.
                if (moreGameList.isNotEmpty()) {
                    gameList.addAll(moreGameList)
                    dlcAdapter.addData(moreGameList)
                    refreshLayout?.finishLoadMore()
                } else {
                    // An empty later page marks the end. page steps back by one, for example from
                    // 4 to 3, and setNoMoreData stops further load-more requests.
                    page--
                    refreshLayout?.setNoMoreData(true)
                }
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Presenter error hook shared by every request.
     */
    override fun showError(message: String) {
        // Toasts and view updates run only while an activity is attached and not finishing.
        if (activity != null && !requireActivity().isFinishing) {
            toastShow(message)
            veilLayout?.unVeil()
            hideLoading()
            if (loadType == 2) {
                loadingMore = false
                // Rolls back the increment made in onLoadMore. If page 3 fails, page returns to 2,
                // so the next pull requests 3 again; finishLoadMore(false) marks the attempt as
                // failed.
                page--
                refreshLayout?.finishLoadMore(false)
            }
        }
    }

    /**
     * The type string is passed through unchanged, and showVersionDialog uses it to pick both the
     * dialog title and where a row tap leads.
     */
    override fun showGameVersions(model: GameVersionBean, type: String) {
        hideLoading()
        val contentBeans = model.content
        showVersionDialog(contentBeans, type)
    }

    /**
     * From here down, most TextView and layout fields are the alias names assigned near the end of
     * fetchDlc. showGameDetails writes only through these names and skips any that are still null.
     */
    private var prkLabelText: TextView? = null
    private var uaDaiPriceText: TextView? = null
    private var uaDaiDiscountText: TextView? = null
    private var arsDaiPriceText: TextView? = null
    private var arsDaiDiscountText: TextView? = null
    private var arsMkPriceText: TextView? = null
    private var arsMkDiscountText: TextView? = null
    private var ruDaiPriceText: TextView? = null
    private var ruDaiDiscountText: TextView? = null
    private var ruMkPriceText: TextView? = null
    private var ruMkDiscountText: TextView? = null
    private var ruKeyPriceText: TextView? = null
    private var ruKeyDiscountText: TextView? = null
    private var ruKeyLabelText: TextView? = null
    private var tlMkPriceText: TextView? = null
    private var tlDaiPriceText: TextView? = null
    private var tlDaiDiscountText: TextView? = null
    private var tlMkDiscountText: TextView? = null
    private var tlKeyPriceText: TextView? = null
    private var tlKeyDiscountText: TextView? = null
    private var promoText: TextView? = null
    private var gameImage: SimpleDraweeView? = null
    private var moreDlcText: TextView? = null
    private var discount: String? = null
    private var ruKeyPriceValue: BigDecimal? = null
    private var tlKeyLabelText: TextView? = null
    private var allKeyDiscountText: TextView? = null
    private var allKeyPriceText: TextView? = null
    private var allKeyLabelText: TextView? = null
    private var mediaEmptyText: TextView? = null
    private var descriptionText: TextView? = null
    private var prkLayout: RelativeLayout? = null
    private var gameAva: String? = null
    private var reviewIcon: ImageView? = null
    private var detailsBean: GameDetailsBean? = null
    private var tlKeyPriceValue: BigDecimal? = null
    private var ruMkFlag: String? = null
    private var tlMkFlag: String? = null
    /**
     * Written only by showGameDetails. Until details arrive it stays null, and the area button
     * then only toggles the loading indicator.
     */
    private var miniFlag: String? = null
    /**
     * These two, with aboutTheGame, come from the Steam detail block in showGameDetails and are
     * passed to GameDesActivity by the description button.
     */
    private var pcRequirementsMini: String? = null
    private var pcRequirementsRe: String? = null
    private var reviewDescText: TextView? = null
    private var reviewCountText: TextView? = null
    private var recommendText: TextView? = null
    private var reviewLayout: RelativeLayout? = null
    private var salesText: TextView? = null
    private var avgTimeText: TextView? = null
    /**
     * Kept as text, with "0" when the result has no rating. showGameDetails parses it straight
     * back into a BigDecimal for the rating badge.
     */
    private var gameRate: String? = null
    private var hisFlag: String? = null
    /**
     * Store page address built from the result's app id in showGameDetails. loadDetails opens it
     * in-app, hands it to another app, or copies it.
     */
    private var steamUrl: String? = null
    /**
     * Holds at most three preview DLC rows. It is assigned only when the details include DLCs, and
     * reading it before that throws.
     */
    private lateinit var list: List<GameBean>
    private var layoutDialog: LayoutDialog? = null
    private var gameNameText: TextView? = null
    private var gameNameEnText: TextView? = null
    private var rateText: TextView? = null
    private var miniPriceText: TextView? = null
    private var cnHisPriceText: TextView? = null
    private var hisLowTag: TextView? = null
    private var secondHisLowTag: TextView? = null
    private var cnDaiPriceText: TextView? = null
    private var cnDaiDiscountText: TextView? = null
    private var cnMkPriceText: TextView? = null
    private var cnMkDiscountText: TextView? = null
    private var thirdHisLowTag: TextView? = null
    private var cnKeyPriceText: TextView? = null
    private var cnKeyDiscountText: TextView? = null
    private var cnKeyLabelText: TextView? = null
    private var prkPriceText: TextView? = null
    private var prkDiscountText: TextView? = null

    // Fills the detail screen from a loaded result: names, rates, prices, reviews, media and DLC.
    override fun showGameDetails(baseModel: BaseModel<GameDetailsBean>?) {
        // The whole body sits in one try block. Any exception, such as the !! on a null model or
        // an unparsable number, is printed, and the header keeps whatever was already written.
        try {
            // Unveiling comes before the success check, so the placeholder is removed even when
            // the result failed.
            if (veilLayout != null) {
                veilLayout?.unVeil()
            }
            // A failed result falls through with no toast and leaves the header at its layout
            // defaults.
            if (baseModel!!.isSuccess) {
                this.detailsBean = baseModel.result
                // An empty or null name shows, and stores, the 未知 placeholder, so the shelf dialog
                // also gets a value.
                if (!TextUtils.isEmpty(baseModel.result.getGameName())) {
                    this.gameName = baseModel.result.getGameName()
                    if (gameNameText != null) {
                        this.gameNameText?.text = baseModel.result.getGameName()
                    }
                } else {
                    if (gameNameText != null) {
                        this.gameNameText?.text = "未知"
                    }
                    this.gameName = "未知"
                }
                // The English name line is hidden when the result has none, instead of being left
                // blank.
                if (!TextUtils.isEmpty(baseModel.result.getGameNameEn())) {
                    if (gameNameEnText != null) {
                        this.gameNameEnText?.visibility = View.VISIBLE
                    }
                    if (gameNameEnText != null) {
                        this.gameNameEnText?.text = baseModel.result.getGameNameEn()
                    }
                } else {
                    if (gameNameEnText != null) {
                        this.gameNameEnText?.visibility = View.GONE
                    }
                }
                when {
                    // When getSteamPICChoose returns 4, getGameSAvaLib is used directly. Otherwise
                    // getGameAvaLib is preferred if present, falling back to getGameAva, and
                    // either is combined with getGameSAvaLib through StringUtil.getSteamPic.
                    Config.getSteamPICChoose() == 4 -> {
                        gameImage?.setImageURI(baseModel.result.getGameSAvaLib())
                    }
                    baseModel.result.getGameAvaLib() != null -> {
                        gameImage?.setImageURI(StringUtil.getSteamPic(baseModel.result.getGameAvaLib(), baseModel.result.getGameSAvaLib()))
                    }
                    else -> {
                        gameImage?.setImageURI(StringUtil.getSteamPic(baseModel.result.getGameAva(), baseModel.result.getGameSAvaLib()))
                    }
                }
                // The plain avatar is kept for the version and shelf dialogs, which load it into
                // their own image views.
                this.gameAva = baseModel.result.getGameAva()
                // The address is built even when getAppId is null, so it is non-null after any
                // successful details result.
                this.steamUrl = "https://store.steampowered.com/app/" + baseModel.result.getAppId()
                this.gameRate = if (baseModel.result.getRating() != null) baseModel.result.getRating().toString() else "0"
                // The rating is scaled by ten and rounded half-up to one decimal. For example,
                // 0.87 becomes 8.7 and 0.865 becomes 8.7, while 0.864 becomes 8.6.
                val line: BigDecimal = BigDecimal(this.gameRate).multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP)
                when {
                    // Both comparisons are strict. Above 8.5 gets ratetwo and above 6 gets
                    // rateone, so 8.5 itself lands in rateone and 6.0 falls to ratethree.
                    line.compareTo(BigDecimal(8.5)) > 0 -> {
                        if (rateLayout != null) {
                            this.rateLayout?.setBackgroundResource(R.mipmap.icon_game_ratetwo)
                        }
                    }
                    line.compareTo(BigDecimal(6)) > 0 -> {
                        if (rateLayout != null) {
                            this.rateLayout?.setBackgroundResource(R.mipmap.icon_game_rateone)
                        }
                    }
                    else -> {
                        if (rateLayout != null) {
                            this.rateLayout?.setBackgroundResource(R.mipmap.icon_game_ratethree)
                        }
                    }
                }
                if (rateText != null) {
                    // String.format with an empty argument array returns the text unchanged, since
                    // a BigDecimal's string has no % sign.
                    this.rateText?.text = String.format(line.toString(), *arrayOfNulls<Any>(0))
                }

                // Only the exact string "1" shows the promo view; null or any other value hides
                // it.
                if (baseModel.result.getPromoFlag() == "1") {
                    if (promoText != null) {
                        this.promoText?.visibility = View.VISIBLE
                    }
                } else {
                    if (promoText != null) {
                        this.promoText?.visibility = View.GONE
                    }
                }
                // The cheapest price is printed bare, without the Config.MONEY prefix the price
                // rows add.
                if (baseModel.result.getMiniPrice() != null) {
                    if (miniPriceText != null) {
                        this.miniPriceText?.text = baseModel.result.getMiniPrice().toString()
                    }
                }

                this.hisFlag = baseModel.result.getHisFlag()
                // "hl" and "hn" show all three tags, with different text and colour, and "nh"
                // hides them. Any other value, including null, leaves the tags as they were.
                when (hisFlag) {
                    "hl" -> {
                        if (hisLowTag != null) {
                            hisLowTag?.visibility = View.VISIBLE
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.visibility = View.VISIBLE
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.visibility = View.VISIBLE
                        }
                        if (hisLowTag != null) {
                            hisLowTag?.text = "平史低"
                        }
                        if (hisLowTag != null) {
                            hisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange))
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.text = "平史低"
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange))
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.text = "平史低"
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange))
                        }
                    }
                    "hn" -> {
                        if (hisLowTag != null) {
                            hisLowTag?.visibility = View.VISIBLE
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.visibility = View.VISIBLE
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.visibility = View.VISIBLE
                        }
                        if (hisLowTag != null) {
                            hisLowTag?.text = "新史低"
                        }
                        if (hisLowTag != null) {
                            hisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue))
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.text = "新史低"
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue))
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.text = "新史低"
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue))
                        }
                    }
                    "nh" -> {
                        if (hisLowTag != null) {
                            hisLowTag?.visibility = View.GONE
                        }
                        if (secondHisLowTag != null) {
                            secondHisLowTag?.visibility = View.GONE
                        }
                        if (thirdHisLowTag != null) {
                            thirdHisLowTag?.visibility = View.GONE
                        }
                    }
                }
                // The overall discount compares the cheapest price with the list price, in the
                // display style chosen by Config.getDiscountUI.
                this.discount = StringUtil.getDiscount(baseModel.result.getMiniPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                // A missing historical low hides the line. Otherwise the line shows the label
                // followed by Config.MONEY and the value.
                if (baseModel.result.getCnHisPrice() == null ) {
                    if (cnHisPriceText != null) {
                        this.cnHisPriceText?.visibility = View.GONE
                    }
                } else {
                    if (cnHisPriceText != null) {
                        this.cnHisPriceText?.visibility = View.VISIBLE
                    }
                    if (cnHisPriceText != null) {
                        this.cnHisPriceText?.text = "Steam国区历史最低价   " + Config.MONEY + baseModel.result.getCnHisPrice()
                    }
                }
                // The text is matched in order: containing 好评 picks the rc_one background with the
                // thumbs-up icon, 差评 picks rc_two with the thumbs-down icon, and anything else,
                // such as 褒贬不一, gets rc_three with the face icon.
                if (baseModel.result!!.getReviewScoreDesc() != null) {
                    if (baseModel.result.getReviewScoreDesc().contains("好评")) {
                        if (reviewLayout != null) {
                            this.reviewLayout?.setBackgroundResource(R.mipmap.icon_game_rc_one)
                        }
                        if (reviewIcon != null) {
                            this.reviewIcon?.setBackgroundResource(R.mipmap.icon_game_rc_zan)
                        }
                    } else if (baseModel.result.getReviewScoreDesc().contains("差评")) {
                        if (reviewLayout != null) {
                            this.reviewLayout?.setBackgroundResource(R.mipmap.icon_game_rc_two)
                        }
                        if (reviewIcon != null) {
                            this.reviewIcon?.setBackgroundResource(R.mipmap.icon_game_rc_unzan)
                        }
                    } else {
                        if (reviewLayout != null) {
                            this.reviewLayout?.setBackgroundResource(R.mipmap.icon_game_rc_three)
                        }
                        if (reviewIcon != null) {
                            this.reviewIcon?.setBackgroundResource(R.mipmap.icon_game_rc_face)
                        }
                    }
                    if (reviewDescText != null) {
                        this.reviewDescText?.text = baseModel.result.getReviewScoreDesc()
                    }
                }
                // The count line and the recommendation line appear only when getTotalReviews is
                // present.
                if (baseModel.result.getTotalReviews() != null) {
                    if (reviewCountText != null) {
                        this.reviewCountText?.text = baseModel.result.getTotalReviews().toString() + "人评测"
                    }
                    // Zero ratings would make the BigDecimal divide throw ArithmeticException, so
                    // that case shows 更新中 instead of a percentage.
                    if (baseModel.result.getTotalReviews() == null || baseModel.result.getTotalReviews().toInt() != 0) {
                        // Positive over total is rounded to two decimals first, then times 100.
                        // For example, 873 of 1000 gives 0.87 and shows 87%, while 875 of 1000
                        // gives 0.88 and shows 88%.
                        val recommendPercent: BigDecimal = BigDecimal(baseModel.result.getTotalPositive()).divide(BigDecimal(baseModel.result.getTotalReviews()), 2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
                        if (recommendText != null) {
                            this.recommendText?.text = "推荐度:" + recommendPercent + "%"
                        }
                    } else {
                        if (recommendText != null) {
                            this.recommendText?.text = "推荐度:更新中"
                        }
                    }
                }
                // The short description is indented with two full-width spaces. The long text and
                // PC requirements are kept only for the description screen.
                if (baseModel.result.getSteamAppDetail() != null) {
                    if (descriptionText != null) {
                        this.descriptionText?.text = "　　" + baseModel.result.getSteamAppDetail().getShortDescription()
                    }
                    this.aboutTheGame = baseModel.result.getSteamAppDetail().getAboutTheGame()
                    this.pcRequirementsMini = baseModel.result.getSteamAppDetail().getPcRequirementsMini()
                    this.pcRequirementsRe = baseModel.result.getSteamAppDetail().getPcRequirementsRe()
                } else {
                    if (descriptionText != null) {
                        this.descriptionText?.text = "暂无简介内容"
                    }
                }
                // Below 500 ratings the sales estimate is hidden. Otherwise it shows the rating
                // count times three, so 2000 ratings display 6000.
                if (baseModel.result.getTotalReviews() != null) {
                    if (baseModel.result.getTotalReviews().toInt() < 500) {
                        if (salesText != null) {
                            this.salesText?.visibility = View.GONE
                        }
                    } else {
                        if (salesText != null) {
                            this.salesText?.visibility = View.VISIBLE
                        }
                        if (salesText != null) {
                            this.salesText?.text = "py预估总销量 \n" + baseModel.result.getTotalReviews().toInt() * 3
                        }
                    }
                }
                // Average time is divided by 60, rounded half-up to two decimals, and followed by
                // h, so 150 displays 2.50h. A null value shows 0h.
                if (baseModel.result.getAvgtime() != null) {
                    if (avgTimeText != null) {
                        this.avgTimeText?.text = "平均时间 \n" + baseModel.result.getAvgtime().divide(BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP).toString() + "h"
                    }
                } else {
                    if (avgTimeText != null) {
                        this.avgTimeText?.text = "平均时间 \n" + "0h"
                    }
                }
                // Only media entries of type "image" reach picView. A non-empty media list with no
                // images still makes picView visible, but with an empty list.
                val listMedio: ArrayList<GameDetailsBean.MdeiaData> = arrayListOf()
                if (baseModel.result.getMedias() != null && baseModel.result.getMedias().size > 0) {
                    for (i in 0 until baseModel.result.getMedias().size) {
                        if (baseModel.result.getMedias()[i].getType() == "image") {
                            listMedio.add(baseModel.result.getMedias()[i])
                        }
                    }
                    if (picView != null) {
                        this.picView?.visibility = View.VISIBLE
                    }
                    if (mediaEmptyText != null) {
                        this.mediaEmptyText?.visibility = View.GONE
                    }
                    if (picView != null) {
                        this.picView?.updateMedia(listMedio, "GameDetailNewFragment")
                    }
                } else {
                    if (picView != null) {
                        this.picView?.visibility = View.GONE
                    }
                    if (mediaEmptyText != null) {
                        this.mediaEmptyText?.visibility = View.GONE
                    }
                }

                // Stored before the rows are filled, for the area button to dispatch on.
                miniFlag = baseModel.result.getMiniFlag()
                // Every price row below repeats one rule. Flag "1" shows the row; a non-null price
                // prints Config.MONEY plus the price and a discount against getOriPrice, while a
                // null price prints MONEY followed by 0 and hides the discount. Any other flag,
                // null included, hides the whole row.
                if (baseModel.result.getCnDaiFlag() == "1") {
                    if (cnDaiLayout != null) {
                        this.cnDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getCnDaiPrice() != null) {
                        if (cnDaiDiscountText != null) {
                            this.cnDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (cnDaiPriceText != null) {
                            this.cnDaiPriceText?.text = Config.MONEY + baseModel.result.getCnDaiPrice().toString()
                        }
                        if (cnDaiDiscountText != null) {
                            this.cnDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getCnDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (cnDaiPriceText != null) {
                            this.cnDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (cnDaiDiscountText != null) {
                            this.cnDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (cnDaiLayout != null) {
                        this.cnDaiLayout?.visibility = View.GONE
                    }
                }
                // The Mk flags for cn, ars, ru and tl are also kept in fields, although the rows
                // are driven by the result values directly.
                this.cnMkFlag = baseModel.result.getCnMkFlag()
                if (baseModel.result.getCnMkFlag() == "1") {
                    if (cnMkLayout != null) {
                        this.cnMkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getCnMkPrice() != null) {
                        if (cnMkDiscountText != null) {
                            this.cnMkDiscountText?.visibility = View.VISIBLE
                        }
                        if (cnMkPriceText != null) {
                            this.cnMkPriceText?.text = Config.MONEY + baseModel.result.getCnMkPrice().toString()
                        }
                        if (cnMkDiscountText != null) {
                            this.cnMkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getCnMkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (cnMkPriceText != null) {
                            this.cnMkPriceText?.text = Config.MONEY + "0"
                        }
                        if (cnMkDiscountText != null) {
                            this.cnMkDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (cnMkLayout != null) {
                        this.cnMkLayout?.visibility = View.GONE
                    }
                }
                // Key rows differ from the rule above. A null price shows the sold-out text and
                // hides both the discount and the label, while a non-null price is also stored for
                // the area button's gate.
                if (baseModel.result.getCnKeyFlag() == "1") {
                    if (cnKeyLayout != null) {
                        this.cnKeyLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getCnKeyPrice() != null) {
                        cnKeyPriceValue = baseModel.result.getCnKeyPrice()
                        if (cnKeyDiscountText != null) {
                            this.cnKeyDiscountText?.visibility = View.VISIBLE
                        }
                        if (cnKeyLabelText != null) {
                            this.cnKeyLabelText?.visibility = View.VISIBLE
                        }
                        if (cnKeyPriceText != null) {
                            this.cnKeyPriceText?.text = Config.MONEY + baseModel.result.getCnKeyPrice().toString()
                        }
                        if (cnKeyDiscountText != null) {
                            this.cnKeyDiscountText?.text = StringUtil.getDiscount(baseModel.result.getCnKeyPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (cnKeyPriceText != null) {
                            this.cnKeyPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (cnKeyDiscountText != null) {
                            this.cnKeyDiscountText?.visibility = View.GONE
                        }
                        if (cnKeyLabelText != null) {
                            this.cnKeyLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (cnKeyLayout != null) {
                        this.cnKeyLayout?.visibility = View.GONE
                    }
                }

                // The pre-sale key row follows the key-row pattern but stores no price value, so
                // nothing gates its requests.
                if (baseModel.result.getPrkFlag() == "1") {
                    if (prkLayout != null) {
                        this.prkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getPrkPrice() != null) {
                        if (prkDiscountText != null) {
                            this.prkDiscountText?.visibility = View.VISIBLE
                        }
                        if (prkLabelText != null) {
                            this.prkLabelText?.visibility = View.VISIBLE
                        }
                        if (prkPriceText != null) {
                            this.prkPriceText?.text = Config.MONEY + baseModel.result.getPrkPrice().toString()
                        }
                        if (prkDiscountText != null) {
                            this.prkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getPrkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (prkPriceText != null) {
                            this.prkPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (prkDiscountText != null) {
                            this.prkDiscountText?.visibility = View.GONE
                        }
                        if (prkLabelText != null) {
                            this.prkLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (prkLayout != null) {
                        this.prkLayout?.visibility = View.GONE
                    }
                }

                // Ukrainian proxy row, following the common price-row rule.
                if (baseModel.result.getUaDaiFlag() == "1") {
                    if (uaDaiLayout != null) {
                        this.uaDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getUaDaiPrice() != null) {
                        if (uaDaiDiscountText != null) {
                            this.uaDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (uaDaiPriceText != null) {
                            this.uaDaiPriceText?.text = Config.MONEY + baseModel.result.getUaDaiPrice().toString()
                        }
                        if (uaDaiDiscountText != null) {
                            this.uaDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getUaDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (uaDaiPriceText != null) {
                            this.uaDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (uaDaiDiscountText != null) {
                            this.uaDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (uaDaiLayout != null) {
                        this.uaDaiLayout?.visibility = View.GONE
                    }
                }

                if (baseModel.result.getArsDaiFlag() == "1") {
                    if (arsDaiLayout != null) {
                        this.arsDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getArsDaiPrice() != null) {
                        if (arsDaiDiscountText != null) {
                            this.arsDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (arsDaiPriceText != null) {
                            this.arsDaiPriceText?.text = Config.MONEY + baseModel.result.getArsDaiPrice().toString()
                        }
                        if (arsDaiDiscountText != null) {
                            this.arsDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getArsDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (arsDaiPriceText != null) {
                            this.arsDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (arsDaiDiscountText != null) {
                            this.arsDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (arsDaiLayout != null) {
                        this.arsDaiLayout?.visibility = View.GONE
                    }
                }

                // Argentinian balance row, following the common rule with its flag kept in
                // arsMkFlag.
                this.arsMkFlag = baseModel.result.getArsMkFlag()
                if (baseModel.result.getArsMkFlag() == "1") {
                    if (arsMkLayout != null) {
                        this.arsMkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getArsMkPrice() != null) {
                        if (arsMkDiscountText != null) {
                            this.arsMkDiscountText?.visibility = View.VISIBLE
                        }
                        if (arsMkPriceText != null) {
                            this.arsMkPriceText?.text = Config.MONEY + baseModel.result.getArsMkPrice().toString()
                        }
                        if (arsMkDiscountText != null) {
                            this.arsMkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getArsMkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (arsMkPriceText != null) {
                            this.arsMkPriceText?.text = Config.MONEY + "0"
                        }
                        if (arsMkDiscountText != null) {
                            this.arsMkDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (arsMkLayout != null) {
                        this.arsMkLayout?.visibility = View.GONE
                    }
                }
                if (baseModel.result.getRuDaiFlag() == "1") {
                    if (ruDaiLayout != null) {
                        this.ruDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getRuDaiPrice() != null) {
                        if (ruDaiDiscountText != null) {
                            this.ruDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (ruDaiPriceText != null) {
                            this.ruDaiPriceText?.text = Config.MONEY + baseModel.result.getRuDaiPrice().toString()
                        }
                        if (ruDaiDiscountText != null) {
                            this.ruDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getRuDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (ruDaiPriceText != null) {
                            this.ruDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (ruDaiDiscountText != null) {
                            this.ruDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (ruDaiLayout != null) {
                        this.ruDaiLayout?.visibility = View.GONE
                    }
                }
                this.ruMkFlag = baseModel.result.getRuMkFlag()
                if (baseModel.result.getRuMkFlag() == "1") {
                    if (ruMkLayout != null) {
                        this.ruMkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getRuMkPrice() != null) {
                        if (ruMkDiscountText != null) {
                            this.ruMkDiscountText?.visibility = View.VISIBLE
                        }
                        if (ruMkPriceText != null) {
                            this.ruMkPriceText?.text = Config.MONEY + baseModel.result.getRuMkPrice().toString()
                        }
                        if (ruMkDiscountText != null) {
                            this.ruMkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getRuMkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (ruMkPriceText != null) {
                            this.ruMkPriceText?.text = Config.MONEY + "0"
                        }
                        if (ruMkDiscountText != null) {
                            this.ruMkDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (ruMkLayout != null) {
                        this.ruMkLayout?.visibility = View.GONE
                    }
                }
                // The Russian key row stores ruKeyPriceValue when a price is present; the area
                // button's ruKey case reads that value.
                if (baseModel.result.getRuKeyFlag() == "1") {
                    if (ruKeyLayout != null) {
                        this.ruKeyLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getRuKeyPrice() != null) {
                        ruKeyPriceValue = baseModel.result.getRuKeyPrice()
                        if (ruKeyDiscountText != null) {
                            this.ruKeyDiscountText?.visibility = View.VISIBLE
                        }
                        if (ruKeyLabelText != null) {
                            this.ruKeyLabelText?.visibility = View.VISIBLE
                        }
                        if (ruKeyPriceText != null) {
                            this.ruKeyPriceText?.text = Config.MONEY + baseModel.result.getRuKeyPrice().toString()
                        }
                        if (ruKeyDiscountText != null) {
                            this.ruKeyDiscountText?.text = StringUtil.getDiscount(baseModel.result.getRuKeyPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (ruKeyPriceText != null) {
                            this.ruKeyPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (ruKeyDiscountText != null) {
                            this.ruKeyDiscountText?.visibility = View.GONE
                        }
                        if (ruKeyLabelText != null) {
                            this.ruKeyLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (ruKeyLayout != null) {
                        this.ruKeyLayout?.visibility = View.GONE
                    }
                }

                if (baseModel.result.getTlDaiFlag() == "1") {
                    if (tlDaiLayout != null) {
                        this.tlDaiLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getTlDaiPrice() != null) {
                        if (tlDaiDiscountText != null) {
                            this.tlDaiDiscountText?.visibility = View.VISIBLE
                        }
                        if (tlDaiPriceText != null) {
                            this.tlDaiPriceText?.text = Config.MONEY + baseModel.result.getTlDaiPrice().toString()
                        }
                        if (tlDaiDiscountText != null) {
                            this.tlDaiDiscountText?.text = StringUtil.getDiscount(baseModel.result.getTlDaiPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (tlDaiPriceText != null) {
                            this.tlDaiPriceText?.text = Config.MONEY + "0"
                        }
                        if (tlDaiDiscountText != null) {
                            this.tlDaiDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (tlDaiLayout != null) {
                        this.tlDaiLayout?.visibility = View.GONE
                    }
                }
                this.tlMkFlag = baseModel.result.getTlMkFlag()
                if (baseModel.result.getTlMkFlag() == "1") {
                    if (tlMkLayout != null) {
                        this.tlMkLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getTlMkPrice() != null) {
                        if (tlMkDiscountText != null) {
                            this.tlMkDiscountText?.visibility = View.VISIBLE
                        }
                        if (tlMkPriceText != null) {
                            this.tlMkPriceText?.text = Config.MONEY + baseModel.result.getTlMkPrice().toString()
                        }
                        if (tlMkDiscountText != null) {
                            this.tlMkDiscountText?.text = StringUtil.getDiscount(baseModel.result.getTlMkPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (tlMkPriceText != null) {
                            this.tlMkPriceText?.text = Config.MONEY + "0"
                        }
                        if (tlMkDiscountText != null) {
                            this.tlMkDiscountText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (tlMkLayout != null) {
                        this.tlMkLayout?.visibility = View.GONE
                    }
                }

                // The Turkish key row stores tlKeyPriceValue for the tlKey gate.
                if (baseModel.result.getTlKeyFlag() == "1") {
                    if (tlKeyLayout != null) {
                        this.tlKeyLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getTlKeyPrice() != null) {
                        tlKeyPriceValue = baseModel.result.getTlKeyPrice()
                        if (tlKeyDiscountText != null) {
                            this.tlKeyDiscountText?.visibility = View.VISIBLE
                        }
                        if (tlKeyLabelText != null) {
                            this.tlKeyLabelText?.visibility = View.VISIBLE
                        }
                        if (tlKeyPriceText != null) {
                            this.tlKeyPriceText?.text = Config.MONEY + baseModel.result.getTlKeyPrice().toString()
                        }
                        if (tlKeyDiscountText != null) {
                            this.tlKeyDiscountText?.text = StringUtil.getDiscount(baseModel.result.getTlKeyPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (tlKeyPriceText != null) {
                            this.tlKeyPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (tlKeyDiscountText != null) {
                            this.tlKeyDiscountText?.visibility = View.GONE
                        }
                        if (tlKeyLabelText != null) {
                            this.tlKeyLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (tlKeyLayout != null) {
                        this.tlKeyLayout?.visibility = View.GONE
                    }
                }
                // The world key row stores allKeyPriceValue, using the same sold-out fallback as
                // the other key rows.
                if (baseModel.result.getAllKeyFlag() == "1") {
                    if (allKeyLayout != null) {
                        this.allKeyLayout?.visibility = View.VISIBLE
                    }
                    if (baseModel.result.getAllKeyPrice() != null) {
                        allKeyPriceValue = baseModel.result.getAllKeyPrice()
                        if (allKeyDiscountText != null) {
                            this.allKeyDiscountText?.visibility = View.VISIBLE
                        }
                        if (allKeyLabelText != null) {
                            this.allKeyLabelText?.visibility = View.VISIBLE
                        }
                        if (allKeyPriceText != null) {
                            this.allKeyPriceText?.text = Config.MONEY + baseModel.result.getAllKeyPrice().toString()
                        }
                        if (allKeyDiscountText != null) {
                            this.allKeyDiscountText?.text = StringUtil.getDiscount(baseModel.result.getAllKeyPrice(), baseModel.result.getOriPrice(), Config.getDiscountUI())
                        }
                    } else {
                        if (allKeyPriceText != null) {
                            this.allKeyPriceText?.text = "基础版售罄/点击查看其他"
                        }
                        if (allKeyDiscountText != null) {
                            this.allKeyDiscountText?.visibility = View.GONE
                        }
                        if (allKeyLabelText != null) {
                            this.allKeyLabelText?.visibility = View.GONE
                        }
                    }
                } else {
                    if (allKeyLayout != null) {
                        this.allKeyLayout?.visibility = View.GONE
                    }
                }
                //DLC
                if (baseModel.result.getDlcs() != null && baseModel.result.getDlcs().content.size > 0) {
                    if (dlcLayout != null) {
                        this.dlcLayout?.visibility = View.VISIBLE
                    }
                    // Reached only when the details carry a non-empty DLC page; the else branch
                    // below hides the DLC section.
                    val dlcs: List<GameBean> = baseModel.result.getDlcs().content
                    // The link appears only for more than three DLCs in total. For example, 7
                    // shows 查看更多DLC(7), while 3 or fewer makes it INVISIBLE so it still takes its
                    // space.
                    if (baseModel.result.getDlcs().totalElements > 3) {
                        if (moreDlcText != null) {
                            this.moreDlcText?.visibility = View.VISIBLE
                        }

                        if (moreDlcText != null) {
                            this.moreDlcText?.text = "查看更多DLC(" + baseModel.result.getDlcs().totalElements + ")"
                        }
                    } else {
                        if (moreDlcText != null) {
                            this.moreDlcText?.visibility = View.INVISIBLE
                        }
                    }
                    // At most three preview rows are shown. With 7 in content, indices 0 to 2 are
                    // copied and the loop stops at 3; with 2, the content list is used as it is.
                    if (dlcs.size >= 3) {
                        val dlcList: MutableList<GameBean> = arrayListOf()
                        for (y in dlcs.indices) {
                            if (y == 3) {
                                break
                            } else {
                                dlcList.addAll(arrayListOf(dlcs[y]))
                            }
                        }
                        this.list = dlcList
                        dlcAdapter.setList(this.list)
                    } else {
                        list = dlcs
                        dlcAdapter.setList(dlcs)
                    }
                    // gameList is refilled from list so the row click reads the same rows the
                    // adapter shows.
                    gameList.clear()
                    gameList.addAll(list)
                    // The footer carries the link that starts full paging. handleDlcResult removes
                    // it once a DLC page succeeds.
                    dlcAdapter.addFooterView(footerView!!)
                    if (refreshLayout != null) {
                        // Pull-to-load stays off during the preview, so extra DLCs arrive only
                        // through the footer link first.
                        refreshLayout?.setEnableLoadMore(false)
                    }
                } else {
                    if (dlcLayout != null) {
                        this.dlcLayout?.visibility = View.GONE
                    }
                    if (moreDlcText != null) {
                        this.moreDlcText?.text = ""
                    }
                    // The footer is added even without DLCs, but its text has just been cleared.
                    dlcAdapter.addFooterView(footerView!!)
                }
            }
        } catch (e: Exception) {
            // Errors are only printed. No toast is shown, and the veil has already been removed
            // above.
            e.printStackTrace()
        }
    }
    private var tvRating: TextView? = null

    /**
     * Counterpart of showError and handleDlcResult. It advances page before asking, marks the
     * request as an append and uses appId2 as the game id.
     */
    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        loadingMore = true
        page += 1
        loadType = 2
        presenter.loadDlcs(appId2, page)
    }

    /**
     * Opens a three-choice dialog for the store page link: in-app web view, an external app, or
     * copy to clipboard. Each choice dismisses the dialog when it finishes.
     */
    private fun loadDetails() {
        if (loadingDialog == null) {
            loadingDialog = LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_url_confirm)
        }
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.show()
        // Each cast throws if dialog_notice_url_confirm lacks the id, since the lookups are forced
        // to non-null TextViews.
        val pyWeb = loadingDialog?.findViewById(R.id.pyWeb) as TextView
        val otherWeb = loadingDialog?.findViewById(R.id.otherWeb) as TextView
        val copyWeb = loadingDialog?.findViewById(R.id.copyWeb) as TextView

        pyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A fast repeat tap returns before anything runs, so the dialog stays open.
                if (Util.isFastDoubleClick()) {
                    return
                }
                // The in-app page gets the store address and Config.EMPTY as its title.
                startActivity(Intent(activity, SteamWebActivity::class.java)
                        .putExtra("url", steamUrl)
                        .putExtra("title", Config.EMPTY))
                loadingDialog?.dismiss()
            }
        })

        otherWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                // A null address shows a toast instead of launching; the dialog is dismissed in
                // both cases.
                if (steamUrl != null) {
                    intent.data = Uri.parse(steamUrl)
                    startActivity(intent)
                } else {
                    toastShow("游戏链接为空")
                }
                loadingDialog?.dismiss()
            }
        })

        copyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                // The address goes on the system clipboard as plain text with a null label.
                val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText(null, steamUrl)
                cm.setPrimaryClip(mClipData)
                toastShow("复制游戏链接成功")
                loadingDialog?.dismiss()
            }
        })

    }

    /**
     * 显示dialog
     */
    private fun showVersionDialog(content: MutableList<GameVersionBean.ContentBean>, type: String) {
        // Needs an attached activity as the dialog's context. Without one it shows a toast and
        // opens nothing.
        if (activity == null) {
            toastShow("游戏详情加载异常,请退出页面重新进入")
            return
        }
        // Each call builds a new builder into bottomDialog. The close button and item taps dismiss
        // whichever builder is current at that moment.
        bottomDialog = CommonDialog.Builder(activity).setFullWidth().setBottomStyle().setContentView(R.layout.dialog_game_version_bottom)
        bottomDialog?.setClickListener(R.id.delete_dialog, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                bottomDialog?.dismiss()
            }
        })
        bottomDialog?.setCancelable(true)
        val dialog: CommonDialog? = bottomDialog?.create()
        dialog?.show()
        // Views are looked up after show(). Each cast throws if dialog_game_version_bottom lacks
        // the id.
        val recycleView = bottomDialog?.findView<RecyclerView>(R.id.recycleView) as RecyclerView
        val tvType = bottomDialog?.findView<TextView>(R.id.tvType) as TextView
        val tvEmpty = bottomDialog?.findView<TextView>(R.id.tv_empty_tip) as TextView
        val gameAva = bottomDialog?.findView<SimpleDraweeView>(R.id.gameAva) as SimpleDraweeView
        // The avatar is null until showGameDetails has run.
        gameAva.setImageURI(this@GameDetailNewFragment.gameAva)
        val manager = XLinearLayoutManager(BaseApplication.get())
        manager.orientation = RecyclerView.VERTICAL
        recycleView.layoutManager = manager
        val adapter = GameVersionAdapter(BaseApplication.get(), type)
        adapter.setList(content)
        recycleView.adapter = adapter
        // An empty list shows the empty tip. Its text is the want-key message only for cnWantKey
        // and the no-listing message for every other type.
        if (content.size > 0) {
            recycleView.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
        } else {
            recycleView.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = if (type == "cnWantKey") "此游戏暂时无法求购" else "此游戏暂无CDK游戏上架"
        }
        // 设置类型
        when (type) {
            "cnDai" -> tvType.text = "国区代购"
            "cnKey" -> tvType.text = "国区CDKey"
            "cnWantKey" -> tvType.text = "国区求购CDKey"
            "cnKeyPre" -> tvType.text = "国区CDKey预售"
            "cnMk" -> tvType.text = "国区余额购"
            "arsDai" -> tvType.text = "阿根廷区代购"
            "arsMk" -> tvType.text = "阿根廷区余额购"
            "ruDai" -> tvType.text = "俄罗斯区代购"
            "ruKey" -> tvType.text = "俄罗斯区CDKey"
            "ruMk" -> tvType.text = "俄罗斯区余额购"
            "allKey" -> tvType.text = "全球区CDKey"
            "tlDai" -> tvType.text = "土耳其区代购"
            "tlKey" -> tvType.text = "土耳其区CDKey"
            "tlMk" -> tvType.text = "土耳其区余额购"
            "uaDai" -> tvType.text = "乌克兰区代购"
            else -> {
            }
        }
        // 点击item时按分类type跳转
        adapter.setListener(object : GameVersionAdapter.GameVersionItemListener {
            // content is the same list given to the adapter, so i indexes it directly.
            override fun onItemClick(i: Int) {
                val bean = content[i]
                // cnDai goes straight to PyListActivity. The other Dai types first require a
                // non-null gamePrice and also pass gameCnyPrice.
                if (type == "cnDai") {
                    // 跳转国区代购
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", "")
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "uaDai") {
                    // 跳转乌克兰区代购
                    LogUtil.getInstance().e("跳转乌克兰区代购")
                    // A null price returns before the dismiss at the end, so the dialog stays open
                    // after the toast.
                    if (bean.gamePrice == null) {
                        toastShow("当前游戏价格获取异常,建议重新获取")
                        return
                    }
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", bean.gameCnyPrice.toString())
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "arsDai") {
                    // 跳转阿根廷区代购
                    LogUtil.getInstance().e("跳转阿根廷区代购")
                    if (bean.gamePrice == null) {
                        toastShow("当前游戏价格获取异常,建议退出页面重新获取")
                        return
                    }
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", bean.gameCnyPrice.toString())
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "ruDai") {
                    // 跳转俄罗斯区代购
                    LogUtil.getInstance().e("跳转俄罗斯区代购")
                    if (bean.gamePrice == null) {
                        toastShow("当前俄罗斯区游戏价格获取异常,建议重新获取")
                        return
                    }
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", bean.gameCnyPrice.toString())
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "tlDai") {
                    // 跳转土耳其区代购
                    LogUtil.getInstance().e("跳转土耳其区代购")
                    if (bean.gamePrice == null) {
                        toastShow("当前土耳其游戏价格获取异常,建议重新获取")
                        return
                    }
                    startActivity(Intent(activity, PyListActivity::class.java)
                            .putExtra("gamePrice", bean.gamePrice.toString())
                            .putExtra("gameId", bean.id)
                            .putExtra("gameCnyPrice", bean.gameCnyPrice.toString())
                            .putExtra("crossHand", bean.crossHand)
                    )
                } else if (type == "cnKey") {
                    // 跳转国区CDKey
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("steamArea", Constant.AREA_CHINA)
                            .putExtra("gameId", bean.id)
                    )
                } else if (type == "cnKeyPre") {
                    // 跳转国区CDKey预售
                    startActivity(Intent(activity, CDKSellPreListActivity::class.java)
                            .putExtra("id", bean.id)
                            .putExtra("gameName", bean.name)
                            .putExtra("originPrice", bean.oriPrice.toString())
                            .putExtra("gameId", bean.gameId)
                            .putExtra("gameAva", bean.gameAva))
                } else if (type == "ruKey") {
                    // 跳转俄罗斯区CDKey
                    LogUtil.getInstance().e("跳转俄罗斯区CDK")
                    // Key types open the seller list with the area constant that matches the type.
                    // cnKey does the same with AREA_CHINA.
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("gameId", bean.id)
                            .putExtra("steamArea", Constant.AREA_RU)
                    )
                } else if (type == "tlKey") {
                    // 跳转土耳其区CDKey
                    LogUtil.getInstance().e("跳转土耳其区CDK")
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("gameId", bean.id)
                        .putExtra("steamArea", Constant.AREA_TL)
                    )
                } else if (type == "allKey") {
                    // 跳转全球区CDKey
                    LogUtil.getInstance().e("跳转全球区CDK")
                    // The world key list is reached only from the allKey row, since the area
                    // button has no allKey case.
                    startActivity(Intent(activity, CDKSellerListActivity::class.java)
                            .putExtra("gameId", bean.id)
                            .putExtra("steamArea", Constant.AREA_ALL_WORLD))
                } else if (type == "cnMk" || type == "arsMk" || type == "ruMk" || type == "tlMk") {
                    // 跳转余额购
                    jumpToBalanceBuy(bean.id)
                } else if (type == "cnWantKey") {
                    // 求购国区CDKey
                    LogUtil.getInstance().e("跳转国区求购CDK")
                    // The request screen gets the key and list prices as strings, type NO_ROOM and
                    // the China area.
                    startActivity(
                        Intent(
                            activity,
                            CdkWantedSubmitActivity::class.java
                        )
                            .putExtra("gameId", bean.id)
                            .putExtra("gameAva", bean.gameAva)
                            .putExtra("gameName", bean.gameName)
                            .putExtra("oriPrice", bean.oriPrice.toString())
                            .putExtra("keyPrice", bean.keyPrice.toString())
                            .putExtra("gameUrl", bean.gameUrl)
                            .putExtra("gameNamecn", bean.gameNameCn)
                            .putExtra("type", "NO_ROOM")
                            .putExtra("area", Constant.AREA_CHINA)
                    )
                }
                // Every type, including one that matches no branch, dismisses the dialog here;
                // only the early returns above skip it.
                bottomDialog?.dismiss()
            }
        })
    }

    /**
     * The area name comes from Config rather than from the row. It reflects whichever row or
     * area-button case set it before this version list was loaded.
     */
    private fun jumpToBalanceBuy(gameId: String)
    {
        LogUtil.getInstance().e("跳转余额购"+Config.getAreaName())
        val intent = Intent(activity, BalanceBuyActivity::class.java).putExtra("gameId", gameId).putExtra("funType", "BalanceBuy").putExtra("steamAreaChinese", Config.getAreaName())
        startActivity(intent)
    }

    /**
     * DLC row taps from GameDetailDLCAdapter. Position is shifted down by one before indexing
     * gameList, so position 1 reads gameList[0].
     */
    override fun onItemClick(position: Int)
    {
        // A fast repeat tap is dropped before any lookup happens.
        if (Util.isFastDoubleClick()) return
        if (gameList.size > 0 && position >= 0)
        {
            var cdkPriceBean = gameList[position -1]
            // Without both a cheapest price and a list price, no DLC sheet opens; a toast appears
            // instead.
            if (cdkPriceBean.miniPrice==null||cdkPriceBean.oriPrice==null){
                toastShow("查询当前暂无DLC价格数据")
            }else{
                var appId = gameList[position -1].appId
                val fragment = GameDlcFragment.newInstance(appId)
                // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws
                // after onSaveInstanceState. The cost is that the transaction can be lost if state
                // is restored.
                requireActivity().supportFragmentManager.beginTransaction().add(fragment, "Dialog").commitAllowingStateLoss()
            }
        }
    }

    /**
     * model!! throws on a null model. A success stores the rows before the dialog reads them.
     */
    override fun showCdkShelf(model: BaseModel<CDKShelfBean>?, type: String)
    {
        hideLoading()
        if (model!!.isSuccess)
        {
            cdkContents = model.result.content
            showCdkDialog(type)
        } else
        {
            toastShow(model.message)
        }
    }

    /**
     * Builds the shelf dialog. "UPLOADKEY" sets up upload mode, and any other type is treated as a
     * request. The area tabs reload the list in place, and a row tap opens the sale or request
     * screen for the area currently selected.
     */
    private fun showCdkDialog(type: String)
    {
        if (activity==null){
            toastShow("游戏详情加载异常,请退出页面重新进入")
            return
        }
        // Each call replaces cdkDialog, so the close listener and the final dismiss act on the
        // newest dialog.
        cdkDialog = CommonDialog.Builder(activity).setFullWidth().setBottomStyle().setContentView(R.layout.dialog_game_version_byurl_bottom)
        cdkDialog?.setClickListener(R.id.delete_dialog, View.OnClickListener { cdkDialog?.dismiss() })
        cdkDialog?.setCancelable(true)
        cdkDialog?.create()?.show()
        val recycleView = cdkDialog?.findView(R.id.recycleView) as RecyclerView
        val gameName = cdkDialog?.findView(R.id.gameName) as TextView
        val tipInfo = cdkDialog?.findView(R.id.tipInfo) as TextView
        val gameAva = cdkDialog?.findView(R.id.gameAva) as SimpleDraweeView
        val cnArea = cdkDialog?.findView(R.id.cnArea) as TextView
        val ruArea = cdkDialog?.findView(R.id.ruArea) as TextView
        val tlArea = cdkDialog?.findView(R.id.tlArea) as TextView
        val allWorldArea = cdkDialog?.findView(R.id.allWorldArea) as TextView
        val tvType = cdkDialog?.findView(R.id.tvType) as TextView
        // The avatar and name come from fields set by showGameDetails, and are null before it has
        // run.
        gameAva.setImageURI(this@GameDetailNewFragment.gameAva)
        gameName.setText(this@GameDetailNewFragment.gameName)
        if (type == "UPLOADKEY")
        {
            tvType.text="卖家上传游戏CDK"
        }else{
            tvType.text="买家发布求购信息"
        }
        // A local variable captured by this dialog's tab and item listeners, so each dialog has
        // its own copy. It starts at "cn" to match the China list loaded by the button.
        var currentArea = "cn"
        val xLinearLayoutManager = XLinearLayoutManager(BaseApplication.getContext())
        xLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = xLinearLayoutManager
        cdkShelfAdapter = CDKShelfAdapter(BaseApplication.getContext())
        // The adapter starts on the China area, in step with currentArea.
        cdkShelfAdapter?.setArea(Constant.AREA_CHINA)
        cdkShelfAdapter?.setList(cdkContents)
        recycleView.adapter = cdkShelfAdapter
        // cdkContents!! throws if the result carried no content list.
        if (cdkContents!!.size > 0)
        {
            recycleView.visibility = View.VISIBLE
            tipInfo.visibility = View.GONE
        } else
        {
            recycleView.visibility = View.GONE
            tipInfo.visibility = View.VISIBLE
            tipInfo.text="此游戏暂无法上架"
        }
        // Each tab sets currentArea, highlights itself, resets the other three tabs, and reloads
        // page 1 for its area in this dialog's type.
        cnArea.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                currentArea = "cn"
                cnArea.setBackgroundResource(R.drawable.background_discuss_reply)
                cnArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white))
                ruArea.setBackgroundResource(R.drawable.background_platform_version)
                ruArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                tlArea.setBackgroundResource(R.drawable.background_platform_version)
                tlArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                allWorldArea.setBackgroundResource(R.drawable.background_platform_version)
                allWorldArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                showLoading()
                // Each area tab reloads page 1 of this dialog's type, sorted by createTime
                // (ascending for uploads, descending for requests). The result comes
                // back through showCdkShelfWithExtra, which refills this dialog's adapter rather
                // than building a new dialog.
                presenter.loadCdkShelfWithExtra(cdkGameId, 1, "createTime", if (type == "UPLOADKEY") "asc" else "desc", Constant.AREA_CHINA, type)
            }
        })
        // Russian tab, with AREA_RU passed to the reload.
        ruArea.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                currentArea = "ru"
                ruArea.setBackgroundResource(R.drawable.background_discuss_reply)
                ruArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white))
                cnArea.setBackgroundResource(R.drawable.background_platform_version)
                cnArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                tlArea.setBackgroundResource(R.drawable.background_platform_version)
                tlArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                allWorldArea.setBackgroundResource(R.drawable.background_platform_version)
                allWorldArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                showLoading()
                LogUtil.getInstance().e("切换E区")
                presenter.loadCdkShelfWithExtra(cdkGameId, 1, "createTime", if (type == "UPLOADKEY") "asc" else "desc", Constant.AREA_RU, type)
            }
        })
        // Turkish tab, with AREA_TL passed to the reload.
        tlArea.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                currentArea = "tl"
                tlArea.setBackgroundResource(R.drawable.background_discuss_reply)
                tlArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white))
                cnArea.setBackgroundResource(R.drawable.background_platform_version)
                cnArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                ruArea.setBackgroundResource(R.drawable.background_platform_version)
                ruArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                allWorldArea.setBackgroundResource(R.drawable.background_platform_version)
                allWorldArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                showLoading()
                LogUtil.getInstance().e("切换土区")
                presenter.loadCdkShelfWithExtra(cdkGameId, 1, "createTime", if (type == "UPLOADKEY") "asc" else "desc", Constant.AREA_TL, type)
            }
        })
        allWorldArea.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // "us" matches none of the named cases in the item click, so that tab's selection
                // falls through to AREA_ALL_WORLD.
                currentArea = "us"
                allWorldArea.setBackgroundResource(R.drawable.background_discuss_reply)
                allWorldArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white))
                ruArea.setBackgroundResource(R.drawable.background_platform_version)
                ruArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                cnArea.setBackgroundResource(R.drawable.background_platform_version)
                cnArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                tlArea.setBackgroundResource(R.drawable.background_platform_version)
                tlArea.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8))
                showLoading()
                presenter.loadCdkShelfWithExtra(cdkGameId, 1, "createTime", if (type == "UPLOADKEY") "asc" else "desc", Constant.AREA_ALL_WORLD, type)
            }
        })
        // The position indexes whatever cdkContents currently holds, and showCdkShelfWithExtra
        // keeps that in step with the adapter.
        cdkShelfAdapter?.setItemClickListener(object : CDKShelfAdapter.CDKShelfItemClickListener
        {
            override fun onItemClick(position: Int)
            {
                if (cdkContents!!.size > 0 && position >= 0)
                {
                    // The list-size guard above keeps this lookup from running on an empty list.
                    val contentBean = cdkContents!![position]
                    if (type == "UPLOADKEY") //上传cdk
                    {
                        var targetArea = Constant.AREA_CHINA
                        // Maps the dialog's area code to an area constant; anything other than cn,
                        // ru or tl maps to AREA_ALL_WORLD.
                        if (currentArea == "cn")
                        {
                            targetArea = Constant.AREA_CHINA
                            LogUtil.getInstance().e("跳转国区上架CDK")
                        } else if (currentArea == "ru")
                        {
                            targetArea = Constant.AREA_RU
                            LogUtil.getInstance().e("跳转俄罗斯区上架CDK")
                        }
                        else if (currentArea == "tl")
                        {
                            targetArea = Constant.AREA_TL
                            LogUtil.getInstance().e("跳转土耳其区上架CDK")
                        }
                        else
                        {
                            targetArea = Constant.AREA_ALL_WORLD
                            LogUtil.getInstance().e("跳转全球区上架CDK")
                        }
                        // With no key price, the sale screen receives "0" as oriPrice.
                        var oriPrice: String? = "0"
                        if (contentBean.keyPrice != null)
                        {
                            oriPrice = contentBean.keyPrice.toString()
                        }
                        // The sale screen gets the row's id, avatar, names, price, the chosen area
                        // and the row's syncUs value.
                        startActivity(Intent(this@GameDetailNewFragment.activity, CDKForSaleActivity::class.java).putExtra("gameId", contentBean.id).putExtra("gameAva", contentBean.gameAva).putExtra("gameName", contentBean.gameName).putExtra("oriPrice", oriPrice).putExtra("gameNamecn", contentBean.gameNameCn).putExtra("area", targetArea).putExtra("syncUs", contentBean.syncUs))
                    } else if (type == "WANTKEY") //跳转求购cdk
                    {
                        LogUtil.getInstance().e("跳转求购")
                        // Same area mapping as the upload branch, without logging.
                        var targetArea = Constant.AREA_CHINA
                        if (currentArea == "cn")
                        {
                            targetArea = Constant.AREA_CHINA
                        } else if (currentArea == "ru")
                        {
                            targetArea = Constant.AREA_RU
                        }
                        else if (currentArea == "tl")
                        {
                            targetArea = Constant.AREA_TL
                        }
                        else
                        {
                            targetArea = Constant.AREA_ALL_WORLD
                        }
                        // The request screen also gets the row's appId, which the upload branch
                        // does not pass.
                        startActivity(Intent(this@GameDetailNewFragment.activity, CdkBuyGameDetailActivity::class.java).putExtra("gameId", contentBean.id).putExtra("gameAva", contentBean.gameAva).putExtra("appId", contentBean.appId).putExtra("area", targetArea))
                    }
                }
                // The dialog closes on every tap, including one that matched no type or found the
                // list empty.
                cdkDialog?.dismiss()
            }
        })
    }

    /**
     * Refills the open shelf dialog in place rather than opening a new one. setArea tells the
     * adapter which area the rows belong to, and the field now points at the new list that item
     * taps index.
     */
    override fun showCdkShelfWithExtra(model: BaseModel<CDKShelfBean>?, type: String?, area: String)
    {
        hideLoading()
        if (model!!.isSuccess)
        {
            cdkContents!!.clear()
            cdkContents = model.result.content
            // The area is set before the list so the rows are bound with the new area.
            cdkShelfAdapter?.setArea(area)
            cdkShelfAdapter?.setList(cdkContents)
        } else
        {
            toastShow(model.message)
        }
    }

    /**
     * A non-empty appId in the reply marks the game as wished and swaps in the filled icon. A null
     * result is caught and printed, leaving the previous state.
     */
    override fun showWishAdded(model: BaseModel<SteamGameWishBean>)
    {
        try
        {
            var wishedAppId = model.result.appId
            // An empty appId leaves isWished and the icon unchanged.
            if (!TextUtils.isEmpty(wishedAppId))
            {
                isWished=true
                wishView?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_game_wishs, 0, 0)
            }
        } catch (e:Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * The game is marked as not wished without inspecting the reply.
     */
    override fun showWishRemoved(model: BaseModel<String>)
    {
        isWished=false
        wishView?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_game_wish_uns, 0, 0)
    }
    /**
     * Set by loadData to the argument id. The shelf dialog's area tabs send it with every reload.
     */
    private var cdkGameId: String? = null

    private var tipDialog: LayoutDialog? = null

    private var titleText: TextView? = null

    /**
     * totalElements from showCdkPacks. onClick opens the full pack list only when this is above 2.
     */
    private var packTotal = 0

    private var moreLikeTotal = 0

    /**
     * With no entries nothing changes, so the log list keeps whatever it showed before.
     */
    override fun showAppLog(model: SteamAppLogBean) {
        if (model.result.totalElements > 0) {
            // The content is cast to ArrayList, so a reply carrying another list type throws here.
            appLogList = model.result.content as ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>?
            logShowCount = if (appLogList!!.size > 1) {
                // Two rows show when there are at least two entries, and one row for a single
                // entry.
                2
            } else {
                1
            }
            // The adapter starts with the first one or two entries; the handler then slides this
            // window forward.
            appLogAdapter?.setList(appLogList!!.subList(0, logShowCount))

            // Starts the rotation. Message what 1 is the only code AppLogHandler acts on, and it
            // re-posts itself every 2000 ms.
            appLogHandler?.sendEmptyMessageDelayed(1, 2000)
        }
    }

    private var gameType: String? = null

    /**
     * A count of 0 is treated as not yet known and shows the same 更新中 text as a failed request.
     */
    override fun showPlayerCount(model: Long) {
        if (model == 0L) {
            gameUser?.text = "当前在线人数 \n更新中"
            return
        }
        gameUser?.text = "当前在线人数 \n$model"
    }

    /**
     * On failure the same placeholder text as a zero count is shown.
     */
    override fun showPlayerCountError() {
        gameUser?.text = "当前在线人数 \n更新中"
    }

    /**
     * Success with rows shows the pack title, more link and list. An empty list, a failure or a
     * null result hides all three. The !! calls throw if fetchDlc has not bound these views.
     */
    override fun showCdkPacks(model: BaseModelList<CdkPackInfoBean>) {
        // packTotal updates only on success with a result, so the more-link check keeps the old
        // value otherwise.
        if (model.isSuccess && model.result != null) {
            packTotal = model.result.totalElements
            packList?.clear()
            packList = model.result.content as MutableList<CdkPackInfoBean>
            if (packList!!.size > 0) {
                cdkPackRecyclerView!!.visibility = View.VISIBLE
                gamePackTitle!!.visibility = View.VISIBLE
                gamePackMore!!.visibility = View.VISIBLE
                cdkPackAdapter?.setList(packList)
            } else {
                cdkPackRecyclerView!!.visibility = View.GONE
                gamePackTitle!!.visibility = View.GONE
                gamePackMore!!.visibility = View.GONE
            }
        } else {
            gamePackTitle!!.visibility = View.GONE
            gamePackMore!!.visibility = View.GONE
            cdkPackRecyclerView!!.visibility = View.GONE
        }
    }

    /**
     * Same show-or-hide rule as showCdkPacks, applied to the similar-games title, more link and
     * list.
     */
    override fun showGameList(model: BaseModelList<GameBean>) {
        if (model.isSuccess && model.result != null) {
            moreLikeTotal = model.result.totalElements
            moreLikeList?.clear()
            moreLikeList = model.result.content as MutableList<GameBean>
            if (moreLikeList!!.size > 0) {
                moreLikeTitle!!.visibility = View.VISIBLE
                moreLikeMore!!.visibility = View.VISIBLE
                moreLikeRecyclerView!!.visibility = View.VISIBLE
                moreLikeAdapter?.setList(moreLikeList)
            } else {
                moreLikeTitle!!.visibility = View.GONE
                moreLikeMore!!.visibility = View.GONE
                moreLikeRecyclerView!!.visibility = View.GONE
            }
        } else {
            moreLikeTitle!!.visibility = View.GONE
            moreLikeMore!!.visibility = View.GONE
            moreLikeRecyclerView!!.visibility = View.GONE
        }
    }

    /**
     * Only the exact string "1" counts as wished. Any other value shows the empty icon, and the
     * next wish tap calls addWish.
     */
    override fun showWishStatus(status: String) {
        isWished = status == "1"
        if (status == "1") {
            wishView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.svg_game_wishs, 0, 0
            )
        } else {
            wishView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.svg_game_wish_uns, 0, 0
            )
        }
    }


    /**
     * One handler for the pack more link, the similar-games more link and the wish button; it
     * dispatches on view id.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.gamePackMore) {
            // Opens the full pack list only for more than two packs in total. With packTotal 2,
            // for example, the toast appears instead.
            if (packTotal > 2) {
                startActivity(
                    Intent(
                        activity,
                        CdkPackAllActivity::class.java
                    ).putExtra("appId", appId)
                )
            } else {
                toastShow("此游戏没有更多组合包。")
            }
        } else if (v.id == R.id.moreLikeMore) {
            // The similar-games page opens with no count check.
            startActivity(
                Intent(
                    activity,
                    CdkMoreLikeAllActivity::class.java
                ).putExtra("appId", appId)
            )
        } else if (v.id == R.id.wish) {
            // The presenter call is chosen from the current isWished value. That flag changes only
            // when showWishAdded or showWishRemoved answers.
            if (isWished) {
                presenter.removeWish(appId)
            } else {
                presenter.addWish(appId)
            }
        }
    }

    /**
     * Layout inflated for this fragment's root view.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_game_detail_new
    }

    /**
     * Receives taps from both the pack list and the similar-games list, which both use this
     * fragment as their listener.
     */
    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tag set in fetchDlc tells the two lists apart. toString() throws if the list's
        // RecyclerView has no tag.
        val tag = baseQuickAdapter.recyclerView.tag.toString()
        if ("RecyclerViewCDKPack" == tag) {
            if (packList != null) {
                if (packList!!.size > 0) {
                    // The pack's id is sent to the detail screen as buId.
                    val comic = packList!![position]
                    startActivity(
                        Intent(
                            activity,
                            CdkPackDetailActivity::class.java
                        ).putExtra("buId", comic.id)
                    )
                }
            }
        } else if ("RecyclerViewMoreLike" == tag) {
            if (moreLikeList != null) {
                if (moreLikeList!!.size > 0) {
                    // appId is overwritten with the tapped game's id before opening its detail
                    // screen, so the wish and more buttons would use that id if this screen stayed
                    // open.
                    appId = moreLikeList!![position].appId
                    startActivity(
                        Intent(
                            activity,
                            GameDetailActivity::class.java
                        ).putExtra("appId", appId)
                    )
                    // The current screen finishes, so the new detail screen replaces it instead of
                    // stacking on top.
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Dismisses the dialogs this fragment may still hold and stops the log rotation.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        tipDialog?.dismiss()
        if (appLogHandler != null) {
            // A null token removes every pending message, so the two-second cycle ends and the
            // handler stops touching this fragment's adapter.
            appLogHandler?.removeCallbacksAndMessages(null)
            appLogHandler = null
        }
    }

    // 每2秒滚动显示下一条日志
    inner class AppLogHandler : Handler(Looper.getMainLooper()) {
        /**
         * Each tick appends the next entry and drops the first row, so the visible window moves
         * forward by one.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // With 5 entries and two shown, the first tick appends index 2 and removes index
                // 0. After index 4 the counter reaches 5, and 5 % 5 brings back index 0. With a
                // single entry, the same entry is appended and the old copy removed.
                appLogAdapter?.addData(appLogList!![logShowCount++ % appLogList!!.size])
                appLogAdapter?.removeAt(0)
                // Re-posting keeps the cycle running until onDestroy clears the queue.
                sendEmptyMessageDelayed(1, 2000)
            }
        }
    }
}
