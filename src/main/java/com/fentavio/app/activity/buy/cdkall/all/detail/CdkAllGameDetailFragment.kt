/*
 * Drives a game detail screen. loadData reads the app id argument and starts five presenter
 * requests. Their results come back through the CdkDetailView callbacks and fill a header view
 * that is attached to the DLC adapter. The DLC list starts with up to three entries taken from the
 * details response; the footer button then requests page one and inserts the rest after them, and
 * pull-up load more appends further pages, with page, loadType and isLoadingMore shared between
 * the request side and the result callbacks. The region rows, the upload and wanted buttons and
 * the version and shelf dialogs rely on values that showGameDetails stores, such as gameUrl,
 * gameAvatar, gameName and the region key prices. A handler in the header rotates the Steam app
 * log until onDestroy clears its queue.
 */
package com.fentavio.app.activity.buy.cdkall.all.detail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity
import com.fentavio.app.activity.buy.cdkall.all.morelike.CdkMoreLikeAllActivity
import com.fentavio.app.activity.buy.cdkall.cdkbuy.detail.CdkBuyGameDetailActivity
import com.fentavio.app.activity.buy.cdkey.sellerlist.CDKSellerListActivity
import com.fentavio.app.activity.buy.cdkpack.allpack.CdkPackAllActivity
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity
import com.fentavio.app.activity.buy.py.gamedes.GameDesActivity
import com.fentavio.app.activity.buy.py.pylist.PyListActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity
import com.fentavio.app.activity.sell.cdk.putonlast.CDKForSaleActivity
import com.fentavio.app.adapter.CDKShelfAdapter
import com.fentavio.app.adapter.cdk.CdkMoreLikeAdapter
import com.fentavio.app.adapter.cdk.CdkPackListAdapter
import com.fentavio.app.adapter.py.GameAppLogAdapter
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.adapter.py.GameVersionAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.base.BaseModelList
import com.fentavio.app.entity.cdk.CdkPackInfoBean
import com.fentavio.app.entity.py.GameBean
import com.fentavio.app.entity.py.GameDLCBean
import com.fentavio.app.entity.py.GameDetailsBean
import com.fentavio.app.entity.py.GameVersionBean
import com.fentavio.app.entity.py.SteamAppLogBean
import com.fentavio.app.fragment.buy.cdkall.dlcdetail.GameDlcDetailFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog.CommonDialog
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.emotion.GameDetailPicView
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import java.math.BigDecimal

/**
 * Detail screen for one game in the CDK section. The header shows prices per region, a rotating
 * app log, packs and related games; the list below holds the game's DLCs, three at first and more
 * through the "more DLC" button and load more. Item clicks from the pack and related lists arrive
 * in onItemClick, load more arrives in onLoadMore, and presenter results arrive through the CdkDetailView
 * callbacks.
 */
class CdkAllGameDetailFragment : LazyLoadFragments(), View.OnClickListener, OnItemClickListener,
    com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, CdkDetailView,
    GameDetailDLCAdapter.ItemClickListener {
    /**
     * Avatar URL from the details response; the version and shelf dialogs reuse it as their game
     * image.
     */
    private var gameAvatar: String? = null
    private var gameRate: String? = null
    /**
     * History-low code from the details; "nh", "hn" and "hl" are handled when the tag is drawn,
     * and any other value leaves the tag as it was.
     */
    private var hisFlag: String? = null
    /**
     * Steam store page URL built from the app id in showGameDetails. It is null until then, and
     * the upload, wanted and link actions stop with a message while it is empty.
     */
    private var gameUrl: String? = null
    /**
     * Read from the fragment arguments in loadData and passed to every presenter request; a tap on
     * a related game overwrites it just before this screen is replaced.
     */
    private var appId: String? = null
    private lateinit var adapter: GameDetailDLCAdapter
    /**
     * Mirrors the DLC rows held by the adapter so onItemClick can look up a tapped DLC by index;
     * showGameDetails replaces it and renderDlcList grows it in step with adapter.addData.
     */
    private lateinit var list: MutableList<GameBean>
    /**
     * Built on first use in showGameUrlDialog and reused for every later show.
     */
    private var urlDialog: LayoutDialog? = null
    private var tvGameNameCn: TextView? = null
    private var tvGameNameEn: TextView? = null
    private var tvPromo: TextView? = null
    private var tvEvaluate: TextView? = null
    private var tvEvaluateNum: TextView? = null
    private var tvRecommend: TextView? = null
    private var rcLayout: RelativeLayout? = null
    private var ivEvaIcon: ImageView? = null
    private var tvGamePrice: TextView? = null
    private var tvMinFlag: TextView? = null
    private var tvCnKeyPrice: TextView? = null
    private var tvCnKeyDis: TextView? = null
    private var tvCnKeyFlag: TextView? = null
    private var tvRuKeyPrice: TextView? = null
    private var tvRuKeyDis: TextView? = null
    private var tvRuKeyFlag: TextView? = null
    private var tvTlKeyPrice: TextView? = null
    private var tvTlKeyDis: TextView? = null
    private var tvTlKeyFlag: TextView? = null
    private var tvAllKeyPrice: TextView? = null
    private var tvAllKeyDis: TextView? = null
    private var tvAllKeyFlag: TextView? = null
    private var dlcLayout: RelativeLayout? = null
    private var cnKeyFlagLayout: RelativeLayout? = null
    private var ruKeyFlagLayout: RelativeLayout? = null
    private var tlKeyFlagLayout: RelativeLayout? = null
    private var allKeyFlagLayout: RelativeLayout? = null
    private var tvPyTotal: TextView? = null
    private var tvGameTime: TextView? = null
    private var tvGameUser: TextView? = null
    private var tvDisAll: TextView? = null
    private var tvDisDetail: TextView? = null
    private var tvUpload: TextView? = null
    private var tvOwner: TextView? = null
    private var tvBuyKey: TextView? = null
    private var tvMinHis: TextView? = null
    private var appLogRecyclerView: RecyclerView? = null
    private var ivGameUrl: ImageView? = null
    private var ivGameAva: SimpleDraweeView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var bottomLayout: LinearLayout? = null
    /**
     * Holds the "more DLC" button. It is attached in showGameDetails only when DLCs exist, and
     * removed once the first full DLC page arrives so that pull-up load more takes over.
     */
    private var footerView: View? = null
    private var tvAddMoreDlc: TextView? = null
    private var tvQuickBuy: TextView? = null
    private var tvGamePic: TextView? = null
    private var picView: GameDetailPicView? = null
    /**
     * Page number of the last DLC request. The footer button sets it to 1, onLoadMore raises it,
     * and it is lowered again when that page fails or comes back empty.
     */
    private var page = 1

    // 1: first DLC page after the three shown in the header, 2: load more
    private var loadType = 1
    private var veilLayout: VeilLayout? = null
    /**
     * True from onLoadMore until its result is handled; while set, the DLC list's touch listener
     * consumes every touch event.
     */
    private var isLoadingMore = false
    /**
     * Shown as the game name in the shelf dialog; it holds the placeholder text when the details
     * carry no name.
     */
    private var gameName: String? = null
    private var discount: String? = null
    /**
     * Replaced by each showVersionDialog call, so onDestroy can only dismiss the latest version
     * dialog.
     */
    private var versionDialog: CommonDialog.Builder? = null
    /**
     * Region key prices kept from the details response. Each is set only when the response carries
     * a price for that region, and quick buy checks cnKeyPrice before it opens the version list.
     */
    private var cnKeyPrice: BigDecimal? = null
    private var ruKeyPrice: BigDecimal? = null
    private var tlKeyPrice: BigDecimal? = null
    private var allKeyPrice: BigDecimal? = null
    private var shelfDialog: CommonDialog.Builder? = null
    /**
     * Description and PC requirement texts for the description screen opened from tvDisDetail;
     * they stay null until a details response includes app detail data.
     */
    private var detailedDescription: String? = null
    private var pcRequirementsMini: String? = null
    private var pcRequirementsRe: String? = null
    private var allKeyFlag: String? = null
    private var miniFlag: String? = null
    private var shelfAdapter: CDKShelfAdapter? = null
    /**
     * Entries behind the open shelf dialog. showCdkShelf sets it before the dialog opens, each
     * area switch replaces it, and item taps index into it.
     */
    private var shelfList: MutableList<CDKShelfBean.ContentBean>? = null
    private var noticeDialog: LayoutDialog? = null
    /**
     * Full set of app log entries; the log adapter shows only a window of one or two of them,
     * which LogScrollHandler advances.
     */
    private var logList: ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>? = null
    private var packList: MutableList<CdkPackInfoBean>? = ArrayList()
    private var logAdapter: GameAppLogAdapter? = null
    /**
     * Index of the next log entry to append. It only grows and is taken modulo the list size when
     * used.
     */
    private var logIndex = 0
    /**
     * Nulled in onDestroy after its queue is cleared.
     */
    private var logHandler: LogScrollHandler? = null
    private var packRecyclerView: RecyclerView? = null
    private var packAdapter: CdkPackListAdapter? = null
    private var tvPackTitle: TextView? = null
    private var tvPackMore: TextView? = null
    /**
     * Total pack count reported by the server, which can exceed the rows shown; the more link
     * opens the full list only when it is above two.
     */
    private var packTotal = 0
    private var tvMoreLikeTitle: TextView? = null
    private var tvMoreLikeMore: TextView? = null
    private var moreLikeRecyclerView: RecyclerView? = null
    private var moreLikeTotal = 0
    /**
     * Starts empty so the null checks in onItemClick pass before the first result, and the size
     * checks there keep taps on an empty list from doing anything.
     */
    private var moreLikeList: MutableList<GameBean>? = ArrayList()
    private var moreLikeAdapter: CdkMoreLikeAdapter? = null
    /**
     * Lifecycle provider handed to every presenter built by newPresenter.
     */
    private var provider = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * loadData replaces this before its requests, so all callbacks of a load come from the
     * presenter created there.
     */
    private var presenter: CdkDetailPresenter = newPresenter()
    private var gameDetails: GameDetailsBean? = null

    /**
     * Returns a fresh presenter for the base class; it is a separate instance from the one held in
     * the presenter field.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Builds a presenter with this fragment as its view and the shared lifecycle provider; all
     * three places that need a presenter in this class go through it.
     */
    protected fun newPresenter(): CdkDetailPresenter {
        return CdkDetailPresenter(this, provider)
    }

    /**
     * Wires the DLC list, the bottom action buttons and load more, then builds the header.
     * initHeader must run after the adapter exists, because the header is attached to it.
     */
    override fun initView(view: View) {
        refreshLayout = view.findViewById(R.id.reFreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        bottomLayout = view.findViewById(R.id.bottomLayout)
        tvUpload = view.findViewById(R.id.upload)
        tvOwner = view.findViewById(R.id.owner)
        tvBuyKey = view.findViewById(R.id.buyKey)
        tvQuickBuy = view.findViewById(R.id.quickBuy)
        // The cast selects the SmartRefresh load-more interface, which this fragment implements in
        // onLoadMore.
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)
        // Stays empty until showGameDetails fills it; the size check in onItemClick covers taps
        // before that.
        list = ArrayList()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        // 1 is RecyclerView's vertical orientation constant.
        linearLayoutManager.orientation = 1
        recyclerView?.layoutManager = linearLayoutManager
        adapter = GameDetailDLCAdapter(BaseApplication.getInstance())
        recyclerView?.adapter = adapter
        adapter.setItemClickListener(this)
        initHeader()
    }

    /**
     * Inflates the footer and the header, looks up every header view, sets up the pack,
     * related-game and app log lists, and binds the click listeners. Both layouts are inflated
     * against the list's parent only to get layout parameters and are not attached there; the
     * header goes onto the DLC adapter here, and the footer goes on later in showGameDetails.
     */
    private fun initHeader() {
        footerView = layoutInflater.inflate(
            R.layout.footer_game_dlc,
            recyclerView?.parent as ViewGroup,
            false
        )
        tvAddMoreDlc = footerView?.findViewById(R.id.addMoreDLC)
        val header: View = layoutInflater.inflate(
            R.layout.header_game_detail_cdkall,
            recyclerView?.parent as ViewGroup, false
        )
        // Covers the header while the first requests run; requestGameData veils it, and
        // showGameDetails or showMessage lifts it.
        veilLayout = header.findViewById(R.id.veilLayout)
        ivGameAva = header.findViewById(R.id.gameAva)
        tvGameNameCn = header.findViewById<View>(R.id.tvGameNameCN) as TextView
        tvGameNameEn = header.findViewById<View>(R.id.tvGameNameEn) as TextView
        tvEvaluate = header.findViewById<View>(R.id.gameEvaluate) as TextView
        tvEvaluateNum = header.findViewById<View>(R.id.gameEvaluateNum) as TextView
        tvRecommend = header.findViewById<View>(R.id.gameRecommend) as TextView
        rcLayout = header.findViewById<View>(R.id.rc) as RelativeLayout
        ivEvaIcon = header.findViewById<View>(R.id.gameEvaIcon) as ImageView
        tvPromo = header.findViewById<View>(R.id.gamePromo) as TextView
        ivGameUrl = header.findViewById<View>(R.id.gameUrl) as ImageView
        tvGamePrice = header.findViewById<View>(R.id.tvGamePrice) as TextView
        tvMinFlag = header.findViewById<View>(R.id.min) as TextView
        tvMinHis = header.findViewById<View>(R.id.minHis) as TextView
        appLogRecyclerView = header.findViewById<View>(R.id.appLog) as RecyclerView
        tvPyTotal = header.findViewById<View>(R.id.gamePyTotal) as TextView
        tvGameTime = header.findViewById<View>(R.id.gameTime) as TextView
        tvGameUser = header.findViewById<View>(R.id.gameUser) as TextView
        tvDisAll = header.findViewById<View>(R.id.gameDisAll) as TextView
        tvDisDetail = header.findViewById<View>(R.id.gameDisDetail) as TextView
        tvCnKeyPrice = header.findViewById<View>(R.id.cnKeyPrice) as TextView
        tvCnKeyDis = header.findViewById<View>(R.id.cnKeyDis) as TextView
        tvCnKeyFlag = header.findViewById<View>(R.id.cnKeyFlag) as TextView
        tvRuKeyPrice = header.findViewById<View>(R.id.ruKeyPrice) as TextView
        tvRuKeyDis = header.findViewById<View>(R.id.ruKeyDis) as TextView
        tvRuKeyFlag = header.findViewById<View>(R.id.ruKeyFlag) as TextView
        tvTlKeyPrice = header.findViewById<View>(R.id.tlKeyPrice) as TextView
        tvTlKeyDis = header.findViewById<View>(R.id.tlKeyDis) as TextView
        tvTlKeyFlag = header.findViewById<View>(R.id.tlKeyFlag) as TextView
        tvAllKeyPrice = header.findViewById<View>(R.id.allKeyPrice) as TextView
        tvAllKeyDis = header.findViewById<View>(R.id.allKeyDis) as TextView
        tvAllKeyFlag = header.findViewById<View>(R.id.allKeyShowFlag) as TextView
        cnKeyFlagLayout = header.findViewById<View>(R.id.cnKeyFlagLayout) as RelativeLayout
        ruKeyFlagLayout = header.findViewById<View>(R.id.ruKeyFlagLayout) as RelativeLayout
        tlKeyFlagLayout = header.findViewById<View>(R.id.tlKeyFlagLayout) as RelativeLayout
        allKeyFlagLayout = header.findViewById<View>(R.id.allKeyFlagLayout) as RelativeLayout
        picView = header.findViewById<View>(R.id.gamePicVideo) as GameDetailPicView
        dlcLayout = header.findViewById<View>(R.id.dlcLayout) as RelativeLayout
        tvGamePic = header.findViewById<View>(R.id.gamePic) as TextView
        tvPackTitle = header.findViewById<View>(R.id.gamePackTitle) as TextView
        tvPackMore = header.findViewById<View>(R.id.gamePackMore) as TextView
        // Routed to onClick, which tells it apart from the related-games link by view id.
        tvPackMore?.setOnClickListener(this)
        packRecyclerView = header.findViewById(R.id.cdkPackRecyclerView)
        val linearLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        linearLayoutManager.orientation = 1
        packRecyclerView?.layoutManager = linearLayoutManager
        packAdapter = CdkPackListAdapter(BaseApplication.getInstance())
        // The adapter is attached before its tag is set below, because BaseQuickAdapter only knows
        // its RecyclerView once it is attached.
        packRecyclerView?.adapter = packAdapter
        // These tags route item clicks in onItemClick; keep them equal to the strings there.
        packAdapter?.recyclerView?.tag = "RecyclerViewCDKPack"
        packAdapter?.setOnItemClickListener(this as OnItemClickListener)
        tvMoreLikeTitle = header.findViewById<View>(R.id.moreLikeTitle) as TextView
        tvMoreLikeMore = header.findViewById<View>(R.id.moreLikeMore) as TextView
        tvMoreLikeMore?.setOnClickListener(this)
        moreLikeRecyclerView = header.findViewById(R.id.moreLikeRecyclerView)
        val moreLikeLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        // 0 is the horizontal orientation, so related games scroll sideways.
        moreLikeLayoutManager.orientation = 0
        moreLikeRecyclerView?.layoutManager = moreLikeLayoutManager
        moreLikeAdapter = CdkMoreLikeAdapter(BaseApplication.getInstance())
        moreLikeRecyclerView?.adapter = moreLikeAdapter
        moreLikeAdapter?.recyclerView?.tag = "RecyclerViewMoreLike"
        moreLikeAdapter?.setOnItemClickListener(this as OnItemClickListener)
        // Runs after every header view has been looked up, since the listeners are set on those
        // fields.
        bindClickListeners()
        // From here on the header scrolls together with the DLC rows as the first item of the DLC
        // adapter.
        adapter.addHeaderView(header)
        // Created on the main thread during view setup, so its log rotation runs on that thread
        // and can touch the log adapter.
        logHandler = LogScrollHandler()
        logList = ArrayList()
        val xLinearLayoutManager = XLinearLayoutManager(activity)
        xLinearLayoutManager.orientation = 1
        appLogRecyclerView?.layoutManager = xLinearLayoutManager
        logAdapter = GameAppLogAdapter(BaseApplication.getInstance())
        appLogRecyclerView?.adapter = logAdapter
    }

    /**
     * Reads the app id argument, which stays null if the argument is absent, and starts all
     * requests with a presenter made here.
     */
    override fun loadData() {
        presenter = newPresenter()
        appId = arguments?.getString("appId")
        requestGameData()
    }

    /**
     * Veils the header and starts five requests: details, app log, player count, packs and related
     * games. Each result has its own callback, which fills its own section of the header. Only the
     * details callback and the error path lift the veil.
     */
    private fun requestGameData() {
        veilLayout?.veil()
        presenter.loadGameDetails(appId)
        presenter.loadGameLog(appId)
        presenter.loadPlayerCount(appId)
        presenter.loadCdkPacks(appId)
        presenter.loadGames(appId)
    }

    /**
     * Sets the header and bottom-bar actions; most of them use DebouncedClickListener, whose
     * onSafeClick holds the action. The region rows store the chosen area name and currency in
     * Config before they request versions, and openBalanceBuy reads that area name back later.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        tvPromo?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(Intent(activity, CouponMainActivity::class.java))
            }
        })
        ivGameUrl?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showGameUrlDialog()
            }
        })
        // Starts DLC paging over from page one with loadType 1, so renderDlcList skips the three
        // DLCs already in the list and inserts the rest after them.
        tvAddMoreDlc?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                showLoading()
                page = 1
                loadType = 1
                presenter.loadDlc(appId, page)
            }
        })
        // Returning isLoadingMore consumes touches while a load-more page is in flight, which
        // freezes scrolling and taps until the result is handled.
        recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                return isLoadingMore
            }
        })
        // Asks for the China-area shelf list, first page, sorted by createTime descending. The
        // mode string comes back as type in showCdkShelf, which opens the dialog in upload mode.
        tvUpload?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                if (TextUtils.isEmpty(gameUrl)) {
                    toastShow("获取游戏链接地址为空")
                    return
                }
                showLoading()
                presenter.loadCdkShelf(gameUrl, 1, "createTime", "desc", Constant.AREA_CHINA, "UPLOADKEY")
            }
        })
        tvOwner?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                toastShow("游戏拥有功能待开放")
            }
        })
        // Same request in wanted mode; the dialog then uses the buyer wording and sends item taps
        // to the buy detail screen.
        tvBuyKey?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                if (TextUtils.isEmpty(gameUrl)) {
                    toastShow("获取游戏链接地址为空")
                    return
                }
                showLoading()
                presenter.loadCdkShelf(gameUrl, 1, "createTime", "desc", Constant.AREA_CHINA, "WANTKEY")
            }
        })
        // Quick buy goes on only when showGameDetails stored a China key price above zero; a null,
        // zero or negative price shows the no-data message instead.
        tvQuickBuy?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                if (cnKeyPrice != null && cnKeyPrice!!.compareTo(BigDecimal.ZERO) > 0) {
                    Config.setAreaName("国区")
                    Config.setAreaMoney(Constant.MONEY)
                    showLoading()
                    presenter.loadVersions(appId, 1, "cnKey")
                } else {
                    toastShow("查询国区暂无CDKey数据")
                }
            }
        })
        // The region rows request versions without a price check, because a row stays visible with
        // its sold-out text even when its price is null.
        cnKeyFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("国区")
                Config.setAreaMoney(Constant.MONEY)
                showLoading()
                presenter.loadVersions(appId, 1, "cnKey")
            }
        })
        ruKeyFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("俄罗斯区")
                Config.setAreaMoney(Constant.MONEY_RU)
                showLoading()
                presenter.loadVersions(appId, 1, "ruKey")
            }
        })
        tlKeyFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("土耳其区")
                Config.setAreaMoney(Constant.MONEY_TL)
                showLoading()
                presenter.loadVersions(appId, 1, "tlKey")
            }
        })
        allKeyFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("全球区")
                Config.setAreaMoney(Constant.MONEY_ALL_WORLD)
                showLoading()
                presenter.loadVersions(appId, 1, "allKey")
            }
        })
        // Passes the stored texts, which are null if the details lacked app detail data.
        tvDisDetail?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(
                    Intent(
                        activity,
                        GameDesActivity::class.java
                    ).putExtra("des", detailedDescription).putExtra("mini", pcRequirementsMini)
                        .putExtra("re", pcRequirementsRe)
                )
            }
        })
    }

    /**
     * Result of a DLC page request. On success it hands the page to renderDlcList. On failure it
     * shows the server message and undoes a pending load-more page: the loading flag is cleared,
     * page steps back and the load-more attempt is marked failed.
     */
    override fun showDlc(baseModel: BaseModel<GameDLCBean>) {
        hideLoading()
        if (baseModel.isSuccess) {
            // Changing adapter data while RecyclerView computes layout makes it throw, so the
            // whole callback is posted again to run after the current layout pass.
            if (recyclerView!!.isComputingLayout) {
                Handler().post { showDlc(baseModel) }
                return
            }
            renderDlcList(baseModel)
            return
        }
        toastShow(baseModel.message)
        if (loadType == 2 && isLoadingMore) {
            isLoadingMore = false
            // For example, a failed page 3 leaves page at 2, so the next pull asks for page 3
            // again.
            page--
            refreshLayout?.finishLoadMore(false)
        }
    }

    /**
     * Applies a successful DLC page according to loadType. The footer is removed and load more is
     * enabled first, so after the first full page further DLCs come only through pull-up paging.
     */
    private fun renderDlcList(baseModel: BaseModel<GameDLCBean>) {
        if (baseModel.isSuccess) {
            adapter.removeFooterView(footerView!!)
            refreshLayout?.setEnableLoadMore(true)
            if (loadType == 1) {
                val dlcList: ArrayList<GameBean> = ArrayList<GameBean>()
                val content = baseModel.result
                    .content
                val size = content.size
                // the first three DLCs are already shown in the header list
                for (index in 0 until size) {
                    if (index >= 3) {
                        dlcList.add(content[index])
                    }
                }
                if (dlcList.size > 0) {
                    list.addAll(dlcList)
                    // With ten DLCs on page one, indices 3 to 9 give seven new rows, inserted at
                    // data position 3 right after the three already shown; list grows the same way
                    // so indexes stay aligned.
                    adapter.addData(3, dlcList)
                }
            } else if (loadType == 2) {
                // Cleared before the size check so touches are released whether or not the page
                // had rows.
                isLoadingMore = false
                if (baseModel.result.content.size > 0) {
                    list.addAll(baseModel.result.content)
                    adapter.addData(baseModel.result.content)
                    refreshLayout?.finishLoadMore()
                    return
                }
                // An empty page means the end: page steps back to the last page that had rows, and
                // load more is told there is no more data so it stops asking.
                page--
                refreshLayout?.setNoMoreData(true)
            }
        } else {
            toastShow(baseModel.message)
        }
    }

    /**
     * General error path from the presenter. It acts only while the host activity exists and is
     * not finishing; it lifts the veil and the loading state and undoes a pending load-more page
     * the same way showDlc does on failure.
     */
    override fun showMessage(msg: String?) {
        if (activity != null && !requireActivity().isFinishing) {
            toastShow(msg)
            veilLayout?.unVeil()
            hideLoading()
            if (loadType == 2 && isLoadingMore) {
                isLoadingMore = false
                page--
                refreshLayout?.finishLoadMore(false)
            }
        }
    }

    /**
     * Hides loading and opens the version picker for the region key passed back as type.
     */
    override fun showVersions(gameVersionBean: GameVersionBean, type: String) {
        hideLoading()
        val mList = gameVersionBean.content
        showVersionDialog(mList, type)
    }

    /**
     * Last successful details response, or null before one arrives.
     */
    fun getGameDetails(): GameDetailsBean? {
        return gameDetails
    }

    /**
     * Fills the header from the details response and stores the values that other actions need.
     * Any exception, including one from a null model, is caught and printed, which can leave the
     * header partly filled. The sections run from names and images down to the DLCs; with no DLCs
     * the method returns early, so the footer is not attached and setEnableLoadMore is not called.
     */
    override fun showGameDetails(baseModel: BaseModel<GameDetailsBean>?) {
        try {
            veilLayout?.unVeil()
            if (baseModel!!.isSuccess) {
                val bean = baseModel.result
                gameDetails = bean
                // A missing name falls back to the placeholder text, and that same text becomes
                // gameName for the shelf dialog.
                if (!TextUtils.isEmpty(bean.gameName)) {
                    gameName = bean.gameName
                    tvGameNameCn?.text = bean.gameName
                } else {
                    tvGameNameCn?.text = "未知"
                    gameName = "未知"
                }
                if (!TextUtils.isEmpty(bean.gameNameEn)) {
                    tvGameNameEn?.visibility = View.VISIBLE
                    tvGameNameEn?.text = bean.gameNameEn
                } else {
                    // Without an English name the second line repeats the main name and keeps the
                    // visibility it already had.
                    tvGameNameEn?.text = bean.gameName
                }
                gameAvatar = bean.gameAva
                // The library image is shown when present, while gameAvatar still keeps gameAva
                // for the dialogs.
                if (bean.gameAvaLib != null) {
                    ivGameAva?.setImageURI(bean.gameAvaLib)
                } else {
                    ivGameAva?.setImageURI(gameAvatar)
                }
                // Built from the app id in the response rather than the argument.
                gameUrl = "https://store.steampowered.com/app/" + bean.appId
                gameRate =
                    if (bean.rating != null) bean.rating.toString() else "0"
                val scale: BigDecimal = BigDecimal(gameRate).multiply(BigDecimal.TEN).setScale(
                    1,
                    BigDecimal.ROUND_HALF_UP
                )
                if (scale > BigDecimal(8.5)) {
                } else if (scale > BigDecimal(6)) {
                }
                if (bean.promoFlag == "1") {
                    tvPromo?.visibility = View.VISIBLE
                } else {
                    tvPromo?.visibility = View.GONE
                }
                // A null China history price hides the history line; otherwise it shows
                // Config.MONEY followed by the price.
                if (bean.cnHisPrice == null) {
                    tvMinHis?.visibility = View.GONE
                } else {
                    tvMinHis?.visibility = View.VISIBLE
                    tvMinHis?.text =
                        "Steam国区历史最低价   " + Config.MONEY + bean.cnHisPrice
                }
                tvGamePrice?.text = bean.miniPrice.toString()
                hisFlag = bean.hisFlag
                when (hisFlag) {
                    "nh" -> tvMinFlag?.visibility = View.GONE
                    "hn" -> {
                        tvMinFlag?.visibility = View.VISIBLE
                        tvMinFlag?.text = "新史低"
                        tvMinFlag?.setBackgroundColor(
                            ContextCompat.getColor(
                                BaseApplication.getInstance(),
                                R.color.text_lightblue
                            )
                        )
                    }
                    "hl" -> {
                        tvMinFlag?.visibility = View.VISIBLE
                        tvMinFlag?.text = "平史低"
                        tvMinFlag?.setBackgroundColor(
                            ContextCompat.getColor(
                                BaseApplication.getInstance(),
                                R.color.text_orange
                            )
                        )
                    }
                }
                discount = StringUtil.getDiscount(
                    bean.miniPrice, bean.oriPrice, Config.getDiscountUI()
                )
                // Without app detail data the summary shows the fallback text and the three stored
                // texts keep their earlier values.
                if (bean.steamAppDetail != null) {
                    tvDisAll?.text =
                        "　　" + bean.steamAppDetail.shortDescription
                    detailedDescription = bean.steamAppDetail.aboutTheGame
                    pcRequirementsMini = bean.steamAppDetail.pcRequirementsMini
                    pcRequirementsRe = bean.steamAppDetail.pcRequirementsRe
                } else {
                    tvDisAll?.text = "暂无简介内容"
                }
                // Below 500 reviews the estimate is hidden; from 500 up it shows six times the
                // review count, so 1,200 reviews give 7200. A null count leaves the view
                // untouched.
                if (bean.totalReviews != null) {
                    if (bean.totalReviews.toInt() < 500) {
                        tvPyTotal?.visibility = View.GONE
                    } else {
                        tvPyTotal?.visibility = View.VISIBLE
                        tvPyTotal?.text =
                            "py预估总销量 \n" + bean.totalReviews.toInt() * 6
                    }
                }
                // avgtime is divided by 60 and rounded half up to two places, so 135 gives 2.25h;
                // a null value shows 0h.
                if (bean.avgtime != null) {
                    tvGameTime?.text =
                        "平均时间 \n" + bean.avgtime.divide(
                            BigDecimal(60), 2,
                            BigDecimal.ROUND_HALF_UP
                        ).toString() + "h"
                } else {
                    tvGameTime?.text = "平均时间 \n0h"
                }
                // The background and icon follow the review text: one style when it contains the
                // positive keyword, another for the negative keyword, and a neutral style for
                // anything else. A null description leaves all three views as they were.
                if (bean.reviewScoreDesc != null) {
                    if (bean.reviewScoreDesc.contains("好评")) {
                        rcLayout?.setBackgroundResource(R.mipmap.icon_game_rc_one)
                        ivEvaIcon?.setBackgroundResource(R.mipmap.icon_game_rc_zan)
                    } else if (bean.reviewScoreDesc.contains("差评")) {
                        rcLayout?.setBackgroundResource(R.mipmap.icon_game_rc_two)
                        ivEvaIcon?.setBackgroundResource(R.mipmap.icon_game_rc_unzan)
                    } else {
                        rcLayout?.setBackgroundResource(R.mipmap.icon_game_rc_three)
                        ivEvaIcon?.setBackgroundResource(R.mipmap.icon_game_rc_face)
                    }
                    tvEvaluate?.text = bean.reviewScoreDesc
                }
                if (bean.totalReviews != null) {
                    tvEvaluateNum?.text =
                        bean.totalReviews.toInt().toString() + "人评测"
                    // Zero reviews shows the updating text, which avoids dividing by zero.
                    // Otherwise totalPositive over totalReviews is rounded half up to two places
                    // before scaling, so 8,745 of 10,000 gives 0.87 and then 87%.
                    if (bean.totalReviews != null && bean.totalReviews.toInt() == 0) {
                        tvRecommend?.text = "推荐度:更新中"
                    } else {
                        tvRecommend?.text = "推荐度:" + BigDecimal(bean.totalPositive)
                            .divide(
                                BigDecimal(bean.totalReviews.toInt()), 2, BigDecimal.ROUND_HALF_UP
                            )
                            .multiply(BigDecimal(100)).setScale(
                                0,
                                BigDecimal.ROUND_HALF_UP
                            ) + "%"
                    }
                }
                // Only entries typed "image" are passed to the picture view. If medias has entries
                // but none are images, the view is still shown, with an empty list.
                val mediaList: ArrayList<GameDetailsBean.MdeiaData> =
                    ArrayList()
                if (bean.medias != null && bean
                        .medias.size > 0
                ) {
                    val size = bean.medias.size
                    for (index in 0 until size) {
                        if (bean.medias[index].type == "image") {
                            mediaList.add(bean.medias[index])
                        }
                    }
                    picView?.visibility = View.VISIBLE
                    tvGamePic?.visibility = View.VISIBLE
                    picView?.updateMedia(
                        mediaList,
                        "CdkAllGameDetailFragment"
                    )
                } else {
                    picView?.visibility = View.GONE
                    tvGamePic?.visibility = View.GONE
                }
                miniFlag = bean.miniFlag
                // Each region row follows the same pattern. Flag "1" shows the row; with a price,
                // the price is stored and shown with its discount, and without one the sold-out
                // text replaces it and the discount and tag are hidden. Any other flag hides the
                // row.
                if (bean.cnKeyFlag == "1") {
                    cnKeyFlagLayout?.visibility = View.VISIBLE
                    if (bean.cnKeyPrice != null) {
                        cnKeyPrice = bean.cnKeyPrice
                        tvCnKeyDis?.visibility = View.VISIBLE
                        tvCnKeyFlag?.visibility = View.VISIBLE
                        tvCnKeyPrice?.text = Config.MONEY + bean.cnKeyPrice.toString()
                        tvCnKeyDis?.text = StringUtil.getDiscount(
                            bean.cnKeyPrice,
                            bean.oriPrice, Config.getDiscountUI()
                        )
                    } else {
                        tvCnKeyPrice?.text = "基础版售罄/点击查看其他"
                        tvCnKeyDis?.visibility = View.GONE
                        tvCnKeyFlag?.visibility = View.GONE
                    }
                } else {
                    cnKeyFlagLayout?.visibility = View.GONE
                }
                if (bean.ruKeyFlag == "1") {
                    ruKeyFlagLayout?.visibility = View.VISIBLE
                    if (bean.ruKeyPrice != null) {
                        ruKeyPrice = bean.ruKeyPrice
                        tvRuKeyDis?.visibility = View.VISIBLE
                        tvRuKeyFlag?.visibility = View.VISIBLE
                        tvRuKeyPrice?.text = Config.MONEY + bean.ruKeyPrice.toString()
                        tvRuKeyDis?.text = StringUtil.getDiscount(
                            bean.ruKeyPrice,
                            bean.oriPrice, Config.getDiscountUI()
                        )
                    } else {
                        tvRuKeyPrice?.text = "基础版售罄/点击查看其他"
                        tvRuKeyDis?.visibility = View.GONE
                        tvRuKeyFlag?.visibility = View.GONE
                    }
                } else {
                    ruKeyFlagLayout?.visibility = View.GONE
                }
                if (bean.tlKeyFlag == "1") {
                    tlKeyFlagLayout?.visibility = View.VISIBLE
                    if (bean.tlKeyPrice != null) {
                        tlKeyPrice = bean.tlKeyPrice
                        tvTlKeyDis?.visibility = View.VISIBLE
                        tvTlKeyFlag?.visibility = View.VISIBLE
                        tvTlKeyPrice?.text = Config.MONEY + bean.tlKeyPrice.toString()
                        tvTlKeyDis?.text = StringUtil.getDiscount(
                            bean.tlKeyPrice,
                            bean.oriPrice, Config.getDiscountUI()
                        )
                    } else {
                        tvTlKeyPrice?.text = "基础版售罄/点击查看其他"
                        tvTlKeyDis?.visibility = View.GONE
                        tvTlKeyFlag?.visibility = View.GONE
                    }
                } else {
                    tlKeyFlagLayout?.visibility = View.GONE
                }
                // Kept from the response before the all-world row is drawn with the same pattern
                // as the rows above.
                allKeyFlag = bean.allKeyFlag
                if (bean.allKeyFlag == "1") {
                    allKeyFlagLayout?.visibility = View.VISIBLE
                    if (bean.allKeyPrice != null) {
                        allKeyPrice = bean.allKeyPrice
                        tvAllKeyDis?.visibility = View.VISIBLE
                        tvAllKeyFlag?.visibility = View.VISIBLE
                        tvAllKeyPrice?.text = Config.MONEY + bean.allKeyPrice.toString()
                        tvAllKeyDis?.text = StringUtil.getDiscount(
                            bean.allKeyPrice,
                            bean.oriPrice, Config.getDiscountUI()
                        )
                    } else {
                        tvAllKeyPrice?.text = "基础版售罄/点击查看其他"
                        tvAllKeyDis?.visibility = View.GONE
                        tvAllKeyFlag?.visibility = View.GONE
                    }
                } else {
                    allKeyFlagLayout?.visibility = View.GONE
                }
                // A null or empty DLC page leaves the section invisible, still taking its space,
                // and ends the method here.
                if (bean.dlcs == null || bean
                        .dlcs.content.size <= 0
                ) {
                    dlcLayout?.visibility = View.INVISIBLE
                    return
                }
                dlcLayout?.visibility = View.VISIBLE
                val dlcList =
                    bean.dlcs.content
                // The more button appears only when the server reports more than three DLCs, and
                // its label carries the total, so twelve gives a label ending in (12).
                if (bean.dlcs.totalElements > 3) {
                    tvAddMoreDlc?.visibility = View.VISIBLE
                    tvAddMoreDlc?.text =
                        "查看更多DLC(" + bean.dlcs.totalElements + ")"
                } else {
                    tvAddMoreDlc?.visibility = View.INVISIBLE
                }
                val firstDlcs = ArrayList<GameBean>()
                // Keeps at most the first three DLCs; renderDlcList relies on this when it skips
                // indices 0 to 2 of page one. With fewer than three the response list is used as
                // it is.
                if (dlcList.size >= 3) {
                    for (index in 0 until dlcList.size) {
                        if (index == 3) {
                            break
                        }
                        firstDlcs.add(dlcList[index])
                    }
                    list = firstDlcs
                    adapter.setList(list)
                } else {
                    list = dlcList
                    adapter.setList(dlcList)
                }
                // The footer carries the more button, and load more stays off until that button's
                // first page arrives.
                adapter.addFooterView(footerView!!)
                refreshLayout?.setEnableLoadMore(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests the next DLC page with loadType 2. page is raised before the request and stepped
     * back by the failure and empty-page paths; after the footer's page 1, the first pull asks for
     * page 2.
     */
    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        isLoadingMore = true
        page++
        loadType = 2
        presenter.loadDlc(appId, page)
    }

    /**
     * Offers three uses of gameUrl: the in-app web screen, an external view intent, or a copy to
     * the clipboard. The dialog is created once and reused, and its three listeners are set again
     * on each show. Each action ignores a fast second tap through Util.isFastDoubleClick and
     * closes the dialog after it acts.
     */
    private fun showGameUrlDialog() {
        if (urlDialog == null) {
            urlDialog = LayoutDialog(
                activity, R.style.customDialog,
                R.layout.dialog_notice_url_confirm
            )
        }
        // The empty check comes after creation, so the dialog can exist without ever having been
        // shown.
        if (TextUtils.isEmpty(gameUrl)) {
            toastShow("获取游戏链接地址为空")
            return
        }
        urlDialog?.setCanceledOnTouchOutside(false)
        urlDialog?.show()
        val pyWebView = urlDialog?.findViewById<View>(R.id.pyWeb) as TextView
        val otherWebView = urlDialog?.findViewById<View>(R.id.otherWeb) as TextView
        val copyWebView = urlDialog?.findViewById<View>(R.id.copyWeb) as TextView
        pyWebView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!Util.isFastDoubleClick()) {
                    if (gameUrl != null) {
                        startActivity(
                            Intent(activity, SteamWebActivity::class.java)
                                .putExtra(
                                    "url",
                                    gameUrl
                                )
                                .putExtra("title", Config.EMPTY)
                        )
                    } else {
                        toastShow("获取游戏链接地址为空")
                    }
                    urlDialog?.dismiss()
                }
            }
        })
        otherWebView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!Util.isFastDoubleClick()) {
                    // A view intent with the store URL lets the system choose which app opens it.
                    val intent: Intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    if (gameUrl != null) {
                        intent.data = Uri.parse(gameUrl)
                        startActivity(intent)
                    } else {
                        toastShow("获取游戏链接地址为空")
                    }
                    urlDialog?.dismiss()
                }
            }
        })
        copyWebView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!Util.isFastDoubleClick()) {
                    if (TextUtils.isEmpty(gameUrl)) {
                        toastShow("获取游戏链接地址为空")
                        return
                    }
                    (requireActivity()
                        .getSystemService("clipboard") as ClipboardManager)
                        .setPrimaryClip(
                            ClipData.newPlainText(
                                null,
                                gameUrl
                            )
                        )
                    toastShow("复制游戏链接成功")
                    urlDialog?.dismiss()
                }
            }
        })
    }

    /**
     * Opens a bottom sheet that lists the game's editions for one purchase type. A new builder is
     * made on every call and replaces versionDialog. The type key picks both the title and where a
     * tapped edition leads; within this file loadVersions is called only with cnKey, ruKey, tlKey
     * and allKey.
     */
    private fun showVersionDialog(
        mList: List<GameVersionBean.ContentBean>,
        type: String
    ) {
        // Without a host activity the dialog cannot be built, so the user is told to reopen the
        // page instead.
        if (activity == null) {
            toastShow("游戏详情加载异常,请退出页面重新进入")
            return
        }
        versionDialog = CommonDialog.Builder(
            activity
        )
            .setBottomStyle().setFullWidth().setContentView(R.layout.dialog_game_version_bottom_cdkall)
        versionDialog?.setClickListener(R.id.delete_dialog) { versionDialog?.dismiss() }
        versionDialog?.setCancelable(true)
        versionDialog?.create()?.show()
        val versionRecyclerView = versionDialog?.findView(R.id.recycleView) as RecyclerView
        val tvType = versionDialog?.findView(R.id.tvType) as TextView
        val tvNote = versionDialog?.findView(R.id.tvNote) as TextView
        val ivAvatar = versionDialog?.findView(R.id.gameAva) as SimpleDraweeView
        ivAvatar.setImageURI(gameAvatar)
        val linearLayoutManager = XLinearLayoutManager(BaseApplication.getInstance())
        linearLayoutManager.orientation = 1
        versionRecyclerView.layoutManager = linearLayoutManager
        val gameVersionAdapter = GameVersionAdapter(BaseApplication.getInstance(), type)
        gameVersionAdapter.setList(mList)
        versionRecyclerView.adapter = gameVersionAdapter
        // An empty list hides the list and shows a note whose wording depends on whether the type
        // is cnWantKey.
        if (mList.size > 0) {
            versionRecyclerView.visibility = View.VISIBLE
            tvNote.visibility = View.GONE
        } else {
            versionRecyclerView.visibility = View.GONE
            tvNote.visibility = View.VISIBLE
            tvNote.text = if ("cnWantKey" == type) "此游戏暂时无法求购" else "此游戏暂无CDK游戏上架"
        }
        // A type missing from this table leaves the title as the layout set it.
        when (type) {
            "allKey" -> tvType.text = "全球区CDKey"
            "arsDai" -> tvType.text = "阿根廷区代购"
            "arsMk" -> tvType.text = "阿根廷区余额购"
            "cnDai" -> tvType.text = "国区代购"
            "cnKey" -> tvType.text = "国区CDKey"
            "cnMk" -> tvType.text = "国区余额购"
            "cnWantKey" -> tvType.text = "国区求购CDKey"
            "ruDai" -> tvType.text = "俄罗斯区代购"
            "ruKey" -> tvType.text = "俄罗斯区CDKey"
            "ruMk" -> tvType.text = "俄罗斯区余额购"
            "tlKey" -> tvType.text = "土耳其区CDKey"
            "tlMk" -> tvType.text = "土耳其区余额购"
        }
        // Routes a tapped edition. Key types open the seller list for their area, the Dai types
        // open the purchase list with the edition's prices and crossHand, cnWantKey opens the
        // wanted-key form for the China area, and the Mk types go through openBalanceBuy. The
        // dialog is dismissed after any branch, including a type that matches none.
        gameVersionAdapter.setListener(object : GameVersionAdapter.GameVersionItemListener {
            override fun onItemClick(position: Int) {
                val contentBean: GameVersionBean.ContentBean = mList[position]
                if (type == "cnKey") {
                    LogUtil.getInstance().e("跳转国区CDK")
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("steamArea", Constant.AREA_CHINA).putExtra(
                            "gameId",
                            contentBean.id
                        )
                    )
                } else if (type == "arsDai") {
                    LogUtil.getInstance().e("跳转阿根廷区代购")
                    startActivity(
                        Intent(
                            activity,
                            PyListActivity::class.java
                        ).putExtra("gamePrice", contentBean.gamePrice.toString()).putExtra(
                            "gameId",
                            contentBean.id
                        ).putExtra(
                            "gameCnyPrice",
                            contentBean.gameCnyPrice.toString()
                        ).putExtra("crossHand", contentBean.crossHand)
                    )
                } else if (type == "ruDai") {
                    LogUtil.getInstance().e("跳转俄罗斯区代购")
                    startActivity(
                        Intent(
                            activity,
                            PyListActivity::class.java
                        ).putExtra("gamePrice", contentBean.gamePrice.toString()).putExtra(
                            "gameId",
                            contentBean.id
                        ).putExtra(
                            "gameCnyPrice",
                            contentBean.gameCnyPrice.toString()
                        ).putExtra("crossHand", contentBean.crossHand)
                    )
                } else if (type == "ruKey") {
                    LogUtil.getInstance().e("跳转俄罗斯区CDK")
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("gameId", contentBean.id).putExtra(
                            "steamArea",
                            Constant.AREA_RU
                        )
                    )
                } else if (type == "cnWantKey") {
                    LogUtil.getInstance().e("跳转国区求购CDK")
                    startActivity(
                        Intent(
                            activity, CdkWantedSubmitActivity::class.java
                        ).putExtra("gameId", contentBean.id).putExtra(
                            "gameAva",
                            contentBean.gameAva
                        ).putExtra("gameName", contentBean.gameName).putExtra(
                            "oriPrice",
                            contentBean.oriPrice.toString()
                        ).putExtra(
                            "keyPrice",
                            contentBean.keyPrice.toString()
                        ).putExtra("gameUrl", contentBean.gameUrl).putExtra(
                            "gameNamecn",
                            contentBean.gameNameCn
                        ).putExtra("type", "NO_ROOM").putExtra("area", Constant.AREA_CHINA)
                    )
                } else if (type == "cnMk" || type == "arsMk" || type == "ruMk" || type == "tlMk") {
                    // The area is not passed here; openBalanceBuy reads it from Config, where the
                    // region row tap stored it.
                    val id = contentBean.id
                    openBalanceBuy(id)
                } else if (type == "tlKey") {
                    LogUtil.getInstance().e("跳转土耳其区CDK")
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("gameId", contentBean.id).putExtra(
                            "steamArea",
                            Constant.AREA_TL
                        )
                    )
                } else if (type == "allKey") {
                    LogUtil.getInstance().e("跳转全球区CDK")
                    startActivity(
                        Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        ).putExtra("gameId", contentBean.id).putExtra(
                            "steamArea",
                            Constant.AREA_ALL_WORLD
                        )
                    )
                }
                versionDialog?.dismiss()
            }
        })
    }

    /**
     * Opens balance buy for an edition id and sends the area name last stored in Config; if no
     * region row set it on this screen, whatever Config already held is sent.
     */
    private fun openBalanceBuy(id: String) {
        LogUtil.getInstance().i("跳转余额购" + Config.getAreaName())
        startActivity(
            Intent(
                activity,
                BalanceBuyActivity::class.java
            ).putExtra("gameId", id).putExtra(
                "funType",
                "BalanceBuy"
            ).putExtra("steamAreaChinese", Config.getAreaName())
        )
    }

    /**
     * Handles a tap on a DLC row. Only DLCs with both a minimum and an original price open the DLC
     * detail. That detail is added as a fragment by tag rather than into a container, and
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
     */
    override fun onItemClick(position: Int) {
        if (!Util.isFastDoubleClick()) {
            // positions include the header, hence the offset of one
            if (list.size > 0 && position >= 0) {
                if (list[position - 1].miniPrice != null && list[position - 1].oriPrice != null) {
                    // Adapter position 1 is the first DLC, which is list[0].
                    val fragment = GameDlcDetailFragment.create(list[position - 1].appId)
                    requireActivity().supportFragmentManager
                        .beginTransaction()
                        .add(fragment, "Dialog")
                        .commitAllowingStateLoss()
                } else {
                    toastShow("查询当前暂无DLC价格数据")
                }
            }
        }
    }

    /**
     * Opens the shelf bottom sheet in upload or wanted mode over shelfList, which showCdkShelf
     * sets just before the call. Each area tap restyles all four buttons, marks the tapped one and
     * reloads the list through loadCdkShelfWithExtra, whose result arrives in
     * showCdkShelfWithExtra.
     */
    private fun showShelfDialog(type: String) {
        if (activity == null) {
            toastShow("游戏详情加载异常,请退出页面重新进入")
            return
        }
        shelfDialog = CommonDialog.Builder(
            activity
        ).setBottomStyle().setFullWidth()
            .setContentView(R.layout.dialog_game_version_byurl_bottom_cdkall)
        shelfDialog?.setClickListener(R.id.delete_dialog) { shelfDialog?.dismiss() }
        shelfDialog?.setCancelable(true)
        shelfDialog?.create()?.show()
        val shelfRecyclerView = shelfDialog?.findView(R.id.recycleView) as RecyclerView
        val tvGameName = shelfDialog?.findView(R.id.gameName) as TextView
        val tvNote = shelfDialog?.findView(R.id.tvNote) as TextView
        val ivAvatar = shelfDialog?.findView(R.id.gameAva) as SimpleDraweeView
        val tvCnArea = shelfDialog?.findView(R.id.cnArea) as TextView
        val tvRuArea = shelfDialog?.findView(R.id.ruArea) as TextView
        val tvTlArea = shelfDialog?.findView(R.id.tlArea) as TextView
        val tvAllWorldArea = shelfDialog?.findView(R.id.allWorldArea) as TextView
        val tvTitle = shelfDialog?.findView(2131364093) as TextView
        ivAvatar.setImageURI(gameAvatar)
        tvGameName.text = gameName
        if (type == "UPLOADKEY") {
            tvTitle.text = "卖家上传游戏CDK"
        } else {
            tvTitle.text = "买家发布求购信息"
        }
        val linearLayoutManager = XLinearLayoutManager(BaseApplication.getInstance())
        linearLayoutManager.orientation = 1
        shelfRecyclerView.layoutManager = linearLayoutManager
        // A new adapter is made for each dialog, and showCdkShelfWithExtra updates this field, so
        // area reloads reach the newest dialog's list.
        shelfAdapter = CDKShelfAdapter(BaseApplication.getInstance())
        shelfAdapter?.setArea(Constant.AREA_CHINA)
        shelfAdapter?.setList(shelfList)
        shelfRecyclerView.adapter = shelfAdapter
        // shelfList is set by showCdkShelf before this runs.
        if (shelfList!!.size > 0) {
            shelfRecyclerView.visibility = View.VISIBLE
            tvNote.visibility = View.GONE
        } else {
            shelfRecyclerView.visibility = View.GONE
            tvNote.visibility = View.VISIBLE
            tvNote.text = "此游戏暂无法上架"
        }
        // Starts as cn to match the China-area list the dialog opens with. It is captured by the
        // area listeners and the item listener, so an item tap uses the area tapped last.
        var selectedArea = "cn"
        tvCnArea.setOnClickListener {
            selectedArea = "cn"
            tvCnArea.setBackgroundResource(R.drawable.background_discuss_reply)
            tvCnArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_white
                )
            )
            tvRuArea.setBackgroundResource(R.drawable.background_platform_version)
            tvRuArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            tvTlArea.setBackgroundResource(R.drawable.background_platform_version)
            tvTlArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            tvAllWorldArea.setBackgroundResource(R.drawable.background_platform_version)
            tvAllWorldArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            showLoading()
            presenter.loadCdkShelfWithExtra(gameUrl, 1, "createTime", "desc", Constant.AREA_CHINA, type)
        }
        tvRuArea.setOnClickListener {
            selectedArea = "ru"
            tvRuArea.setBackgroundResource(R.drawable.background_discuss_reply)
            tvRuArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_white
                )
            )
            tvCnArea.setBackgroundResource(R.drawable.background_platform_version)
            tvCnArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            tvTlArea.setBackgroundResource(R.drawable.background_platform_version)
            tvTlArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            tvAllWorldArea.setBackgroundResource(R.drawable.background_platform_version)
            tvAllWorldArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            showLoading()
            LogUtil.getInstance().e("切换E区")
            presenter.loadCdkShelfWithExtra(gameUrl, 1, "createTime", "desc", Constant.AREA_RU, type)
        }
        tvTlArea.setOnClickListener {
            selectedArea = "tl"
            tvTlArea.setBackgroundResource(R.drawable.background_discuss_reply)
            tvTlArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_white
                )
            )
            tvCnArea.setBackgroundResource(R.drawable.background_platform_version)
            tvCnArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            tvRuArea.setBackgroundResource(R.drawable.background_platform_version)
            tvRuArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            tvAllWorldArea.setBackgroundResource(R.drawable.background_platform_version)
            tvAllWorldArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            showLoading()
            LogUtil.getInstance().e("切换土区")
            presenter.loadCdkShelfWithExtra(gameUrl, 1, "createTime", "desc", Constant.AREA_TL, type)
        }
        tvAllWorldArea.setOnClickListener {
            // The all-world button stores "us", which the item handlers map to the all-world area
            // through their final branches.
            selectedArea = "us"
            tvAllWorldArea.setBackgroundResource(R.drawable.background_discuss_reply)
            tvAllWorldArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_white
                )
            )
            tvRuArea.setBackgroundResource(R.drawable.background_platform_version)
            tvRuArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            tvCnArea.setBackgroundResource(R.drawable.background_platform_version)
            tvCnArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            tvTlArea.setBackgroundResource(R.drawable.background_platform_version)
            tvTlArea.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.getInstance(),
                    R.color.text_gray8
                )
            )
            showLoading()
            presenter.loadCdkShelfWithExtra(gameUrl, 1, "createTime", "desc", Constant.AREA_ALL_WORLD, type)
        }
        // Upload mode opens the for-sale form with the area from selectedArea and the key price as
        // oriPrice, or "0" when that price is null. Wanted mode opens the buy detail with the same
        // area choice. The dialog is dismissed afterwards, even when the list was empty.
        shelfAdapter?.setItemClickListener(object : CDKShelfAdapter.CDKShelfItemClickListener {
            override fun onItemClick(position: Int) {
                if (shelfList!!.size > 0 && position >= 0) {
                    val contentBean: CDKShelfBean.ContentBean = shelfList!![position]
                    if (type == "UPLOADKEY") {
                        val steamArea: String
                        if (selectedArea == "cn") {
                            LogUtil.getInstance().e("跳转国区上架CDK")
                            steamArea = Constant.AREA_CHINA
                        } else if (selectedArea == "ru") {
                            LogUtil.getInstance().e("跳转俄罗斯区上架CDK")
                            steamArea = Constant.AREA_RU
                        } else if (selectedArea == "tl") {
                            LogUtil.getInstance().e("跳转土耳其区上架CDK")
                            steamArea = Constant.AREA_TL
                        } else {
                            LogUtil.getInstance().e("跳转全球区上架CDK")
                            steamArea = Constant.AREA_ALL_WORLD
                        }
                        startActivity(
                            Intent(
                                activity,
                                CDKForSaleActivity::class.java
                            ).putExtra("gameId", contentBean.id).putExtra(
                                "gameAva",
                                contentBean.gameAva
                            ).putExtra("gameName", contentBean.gameName).putExtra(
                                "oriPrice",
                                if (contentBean.keyPrice != null) contentBean.keyPrice.toString() else "0"
                            ).putExtra(
                                "gameNamecn",
                                contentBean.gameNameCn
                            ).putExtra("area", steamArea).putExtra("syncUs", contentBean.syncUs)
                        )
                    } else if (type == "WANTKEY") {
                        LogUtil.getInstance().e("跳转求购")
                        startActivity(
                            Intent(
                                activity,
                                CdkBuyGameDetailActivity::class.java
                            ).putExtra("gameId", contentBean.id).putExtra(
                                "gameAva", contentBean.gameAva
                            ).putExtra("appId", contentBean.appId).putExtra(
                                "area", when (selectedArea) {
                                    "cn" -> {
                                        Constant.AREA_CHINA
                                    }
                                    "ru" -> {
                                        Constant.AREA_RU
                                    }
                                    "tl" -> {
                                        Constant.AREA_TL
                                    }
                                    else -> {
                                        Constant.AREA_ALL_WORLD
                                    }
                                }
                            )
                        )
                    }
                }
                shelfDialog?.dismiss()
            }
        })
    }

    /**
     * Result of the first shelf request from the upload or wanted button. On success it stores the
     * entries and opens the dialog in the mode given by type; otherwise it only shows the server
     * message.
     */
    override fun showCdkShelf(baseModel: BaseModel<CDKShelfBean>?, type: String) {
        hideLoading()
        if (baseModel!!.isSuccess) {
            shelfList = baseModel.result.content
            showShelfDialog(type)
            return
        }
        toastShow(baseModel.message)
    }

    /**
     * Result of an area switch inside an open shelf dialog; it relies on showCdkShelf having set
     * shelfList first. The entries and the area go to the existing adapter, so the dialog
     * refreshes in place and item taps index the new list.
     */
    override fun showCdkShelfWithExtra(baseModel: BaseModel<CDKShelfBean>?, type: String?, area: String) {
        hideLoading()
        if (baseModel!!.isSuccess) {
            shelfList!!.clear()
            val content = baseModel.result.content
            shelfList = content
            shelfAdapter?.setArea(area)
            shelfAdapter?.setList(content)
        } else {
            toastShow(baseModel.message)
        }
    }

    /**
     * Starts the log rotation when the server reports entries. The first two entries are shown, or
     * one if there is only one, and logIndex points at the next entry to append. The first
     * rotation comes two seconds later through LogScrollHandler.
     */
    override fun showLog(steamAppLogBean: SteamAppLogBean) {
        if (steamAppLogBean.result.totalElements.toInt() > 0) {
            logList = steamAppLogBean.result.content as ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>
            logIndex = if (logList!!.size > 1) {
                2
            } else {
                1
            }
            logAdapter?.setList(logList!!.subList(0, logIndex))
            logHandler?.sendEmptyMessageDelayed(1, 2000L)
        }
    }

    /**
     * A count of zero is shown the same way as an error, with the updating text.
     */
    override fun showPlayerCount(count: Long) {
        if (count == 0L) {
            tvGameUser?.text = "当前在线人数 \n更新中"
        } else {
            tvGameUser?.text = "当前在线人数 \n$count"
        }
    }

    override fun showPlayerCountError() {
        tvGameUser?.text = "当前在线人数 \n更新中"
    }

    /**
     * Shows the pack section only when the request succeeds with a non-empty page; a failure or an
     * empty page hides the title, the more link and the list together.
     */
    override fun showCdkPacks(cdkPackInfoBeanBaseModelList: BaseModelList<CdkPackInfoBean>) {
        if (cdkPackInfoBeanBaseModelList.isSuccess && cdkPackInfoBeanBaseModelList.result != null) {
            packTotal = cdkPackInfoBeanBaseModelList.result.totalElements
            if (packList != null) {
                packList!!.clear()
            }
            // Item clicks in onItemClick index packList, so it is replaced with the same list that is
            // handed to the adapter.
            packList = cdkPackInfoBeanBaseModelList.result.content as MutableList<CdkPackInfoBean>
            if (packList!!.size > 0) {
                packRecyclerView!!.visibility = View.VISIBLE
                tvPackMore!!.visibility = View.VISIBLE
                tvPackTitle!!.visibility = View.VISIBLE
                packAdapter?.setList(packList)
            } else {
                packRecyclerView!!.visibility = View.GONE
                tvPackMore!!.visibility = View.GONE
                tvPackTitle!!.visibility = View.GONE
            }
        } else {
            tvPackMore!!.visibility = View.GONE
            tvPackTitle!!.visibility = View.GONE
            packRecyclerView!!.visibility = View.GONE
        }
    }

    /**
     * Same pattern for related games: the section is shown only when the request succeeds with at
     * least one game, and is hidden as a whole otherwise.
     */
    override fun showGames(gameBeanBaseModelList: BaseModelList<GameBean>) {
        if (gameBeanBaseModelList.isSuccess && gameBeanBaseModelList.result != null) {
            moreLikeTotal = gameBeanBaseModelList.result.totalElements
            if (moreLikeList != null) {
                moreLikeList!!.clear()
            }
            // Item clicks in onItemClick index moreLikeList, so it is replaced with the same list that is
            // handed to the adapter.
            moreLikeList =
                gameBeanBaseModelList.result.content as MutableList<GameBean>
            if (moreLikeList!!.size > 0) {
                tvMoreLikeMore!!.visibility = View.VISIBLE
                tvMoreLikeTitle!!.visibility = View.VISIBLE
                moreLikeRecyclerView!!.visibility = View.VISIBLE
                moreLikeAdapter?.setList(moreLikeList)
            } else {
                tvMoreLikeMore!!.visibility = View.GONE
                tvMoreLikeTitle!!.visibility = View.GONE
                moreLikeRecyclerView!!.visibility = View.GONE
            }
        } else {
            tvMoreLikeMore!!.visibility = View.GONE
            tvMoreLikeTitle!!.visibility = View.GONE
            moreLikeRecyclerView!!.visibility = View.GONE
        }
    }

    /**
     * Dismisses any dialog still open and drops pending log messages, so the rotation stops and
     * the handler no longer touches the log adapter after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (urlDialog != null) {
            urlDialog?.dismiss()
        }
        if (noticeDialog != null) {
            noticeDialog?.dismiss()
        }
        versionDialog?.dismiss()
        shelfDialog?.dismiss()
        if (logHandler != null) {
            logHandler!!.removeCallbacksAndMessages(null)
            logHandler = null
        }
    }

    /**
     * Handles the two header links. Pack more opens the full pack list only when packTotal is
     * above two, so 3 opens it and 2 shows the no-more message. The related-games link opens its
     * list for the current appId without a check.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.gamePackMore) {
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
        } else if (view.id == R.id.moreLikeMore) {
            startActivity(
                Intent(
                    activity,
                    CdkMoreLikeAllActivity::class.java
                ).putExtra("appId", appId)
            )
        }
    }

    /**
     * Routes taps from the pack and related-game lists by the tag set on each list in initHeader.
     * A pack opens its detail by id. A related game replaces appId and opens a new detail screen
     * for it, then finishes the current activity so the screens do not stack.
     */
    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (baseQuickAdapter.recyclerView.tag.toString()) {
            "RecyclerViewCDKPack" -> if (packList != null && packList!!.size > 0) {
                startActivity(
                    Intent(
                        activity,
                        CdkPackDetailActivity::class.java
                    ).putExtra(
                        "buId",
                        packList!![position].id
                    )
                )
            }
            "RecyclerViewMoreLike" -> if (moreLikeList != null && moreLikeList!!.size > 0) {
                appId = moreLikeList!![position].appId
                startActivity(
                    Intent(
                        activity,
                        CdkAllGameDetailActivity::class.java
                    ).putExtra("appId", appId)
                )
                activity?.finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_detail_cdkall
    }

    // rotates the Steam app log entries shown in the header every two seconds
    inner class LogScrollHandler : Handler() {
        /**
         * Each tick appends the next entry and removes the first, so the window keeps its size.
         * With five entries the window goes [0,1], [1,2], [2,3], [3,4], [4,0]; with a single entry
         * that entry is appended and removed on every tick. The message posts itself again every
         * two seconds until onDestroy clears the queue.
         */
        override fun handleMessage(message: Message) {
            if (message.what == 1) {
                logAdapter?.addData(logList!![logIndex++ % logList!!.size])
                logAdapter?.removeAt(0)
                sendEmptyMessageDelayed(1, 2000L)
            }
        }
    }

    companion object
}
