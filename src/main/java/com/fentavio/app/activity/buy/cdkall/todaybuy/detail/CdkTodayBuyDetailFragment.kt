/*
 * Shows one game's detail page for buying a key and lets the user pick a version to order.
 * `loadData` fires four presenter requests (details, change log, player count, versions), and each
 * result comes back through a `TodayBuyDetailView` callback that fills the header views or the
 * version list. The header is inflated once and added to the version adapter, so page content and
 * the version rows scroll in one list. The state the callbacks share is `versionItems`, read by
 * both the buy button and row clicks, and the game URL, read by the share dialog. A `Handler`
 * rotates the change-log entries on a two-second timer until `onDestroy` clears it.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.detail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
import com.fentavio.app.activity.buy.cdkall.todaybuy.createorder.CdkTBCreateOrderActivity
import com.fentavio.app.activity.buy.py.gamedes.GameDesActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity
import com.fentavio.app.adapter.cdk.CdkTBGameVersionAdapter
import com.fentavio.app.adapter.py.GameAppLogAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.GameDetailsBean
import com.fentavio.app.entity.py.GameVersionBean
import com.fentavio.app.entity.py.SteamAppLogBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.emotion.GameDetailPicView
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import java.math.BigDecimal

/**
 * Fragment that acts as the presenter's view: it receives detail, version, log and player-count
 * results, and as the version adapter's item-click listener it starts an order when a row is
 * tapped.
 */
class CdkTodayBuyDetailFragment : LazyLoadFragments(), OnItemClickListener, TodayBuyDetailView {
    private var shareButton: ImageView? = null
    private var gameAvatar: SimpleDraweeView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var versionRecyclerView: RecyclerView? = null
    private var containerLayout: LinearLayout? = null
    private var footerView: View? = null
    private var addMoreDlcText: TextView? = null
    private var gamePicTitle: TextView? = null
    private var buyButton: Button? = null
    private var picView: GameDetailPicView? = null
    private var veilLayout: VeilLayout? = null
    private var touchLocked = false
    private var gameName: String? = null
    private var discountText: String? = null
    private var aboutGame: String? = null
    private var minRequirements: String? = null
    private var recRequirements: String? = null
    private var miniFlag: String? = null

    /**
     * Full change-log list from the last `showGameLog`; the small on-screen list is a sliding
     * window over it.
     */
    private var appLogList: ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>? = null
    private var appLogAdapter: GameAppLogAdapter? = null
    /**
     * Position in `appLogList` of the next entry to append. It only grows, and reads take it
     * modulo the list size.
     */
    private var logIndex = 0
    private var scrollHandler: AppLogScrollHandler? = null
    /**
     * Key price and id of the version chosen last, set just before each order screen is started
     * and passed to it as extras.
     */
    private var selectedKeyPrice: String? = null
    private var selectedGameId: String? = null
    /**
     * Lifecycle provider that the presenter is built with, so its requests are tied to this
     * fragment's lifecycle.
     */
    private var lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * Built at construction, then replaced by a fresh instance on every `loadData`, so each load
     * uses a new presenter.
     */
    private var presenter: TodayBuyDetailPresenter = newPresenter()
    /**
     * Last successful details result, exposed through `getGameDetails`; it stays null until
     * `showGameDetails` succeeds.
     */
    private var gameDetails: GameDetailsBean? = null
    private var gameAva: String? = null
    private var rating: String? = null
    private var hisFlag: String? = null
    /**
     * Store page address built from the details' appId. It is null until details arrive, and every
     * share-dialog action checks it.
     */
    private var gameUrl: String? = null
    private var appId: String? = null
    /**
     * Created in `initView` before `initHeaderViews` runs, because that method attaches the header
     * to this adapter.
     */
    private lateinit var versionAdapter: CdkTBGameVersionAdapter
    /**
     * Starts empty and is replaced as a whole by `showGameVersion`, so the click handlers always
     * read the latest version list.
     */
    private lateinit var versionItems: MutableList<GameVersionBean.ContentBean>
    /**
     * Created on first use and reused afterwards; `onDestroy` dismisses it.
     */
    private var urlDialog: LayoutDialog? = null
    private var gameNameCn: TextView? = null
    private var gameNameEn: TextView? = null
    private var couponText: TextView? = null
    private var evaluateText: TextView? = null
    private var evaluateNumText: TextView? = null
    private var recommendText: TextView? = null
    private var rcLayout: RelativeLayout? = null
    private var evaIcon: ImageView? = null
    private var priceText: TextView? = null
    private var minText: TextView? = null
    private var pyTotalText: TextView? = null
    private var timeText: TextView? = null
    private var userText: TextView? = null
    private var descAllText: TextView? = null
    private var descDetailText: TextView? = null
    private var minHisText: TextView? = null
    private var appLogRecycler: RecyclerView? = null

    /**
     * Gives the base class a presenter from `newPresenter`, which is a separate instance from the
     * `presenter` field.
     */
    override fun createPresenter(): RxLifecycleBase = newPresenter()
    protected fun newPresenter(): TodayBuyDetailPresenter =
        TodayBuyDetailPresenter(this, lifecycleProvider)

    override fun getLayoutId(): Int = R.layout.fragment_game_detail_cdk_todaybuy

    /**
     * Binds the list views, sets up the version adapter over an empty list, then adds the header.
     * The adapter must exist before `initHeaderViews` runs.
     */
    override fun initView(view: View) {
        containerLayout = view.findViewById(R.id.game_detail_pc_layout)
        versionRecyclerView = view.findViewById(R.id.recycler)
        refreshLayout = view.findViewById(R.id.srl_my_buy_cdk)
        buyButton = view.findViewById(R.id.buyTBBtn)

        versionItems = ArrayList()
        versionRecyclerView?.layoutManager = LinearLayoutManager(
            BaseApplication.getInstance(),
            LinearLayoutManager.VERTICAL,
            false
        )
        versionAdapter = CdkTBGameVersionAdapter(BaseApplication.getInstance(), "Key")
        versionAdapter.setOnItemClickListener(this)
        versionAdapter.setList(versionItems)
        versionRecyclerView?.adapter = versionAdapter
        initHeaderViews()
    }

    /**
     * Inflates the footer and the header against the version list's parent. `versionRecyclerView`
     * must already be found and attached, because the non-null cast of its parent throws
     * otherwise.
     */
    private fun initHeaderViews() {
        val inflater = layoutInflater
        footerView = inflater.inflate(
            R.layout.footer_game_dlc,
            versionRecyclerView?.parent as ViewGroup,
            false
        )
        addMoreDlcText = footerView?.findViewById(R.id.addMoreDLC)

        val header = inflater.inflate(
            R.layout.header_game_detail_cdk_todaybuy,
            versionRecyclerView?.parent as ViewGroup,
            false
        )

        veilLayout = header.findViewById(R.id.veilLayout)
        gameAvatar = header.findViewById(R.id.gameAva)
        gameNameCn = header.findViewById<View>(R.id.tvGameNameCN) as TextView
        gameNameEn = header.findViewById<View>(R.id.tvGameNameEn) as TextView
        evaluateText = header.findViewById<View>(R.id.gameEvaluate) as TextView
        evaluateNumText = header.findViewById<View>(R.id.gameEvaluateNum) as TextView
        recommendText = header.findViewById<View>(R.id.gameRecommend) as TextView
        rcLayout = header.findViewById<View>(R.id.rc) as RelativeLayout
        evaIcon = header.findViewById<View>(R.id.gameEvaIcon) as ImageView
        couponText = header.findViewById<View>(R.id.coupon) as TextView
        shareButton = header.findViewById<View>(R.id.share_game_detail) as ImageView
        priceText = header.findViewById<View>(R.id.tvGamePrice) as TextView
        minText = header.findViewById<View>(R.id.min) as TextView
        minHisText = header.findViewById<View>(R.id.minHis) as TextView
        appLogRecycler = header.findViewById<View>(R.id.appLog) as RecyclerView
        pyTotalText = header.findViewById<View>(R.id.gamePyTotal) as TextView
        timeText = header.findViewById<View>(R.id.gameTime) as TextView
        userText = header.findViewById<View>(R.id.gameUser) as TextView
        descAllText = header.findViewById<View>(R.id.gameDisAll) as TextView
        descDetailText = header.findViewById<View>(R.id.gameDisDetail) as TextView
        picView = header.findViewById<View>(R.id.gamePicVideo) as GameDetailPicView
        gamePicTitle = header.findViewById<View>(R.id.gamePic) as TextView

        // Listeners are bound after all the header views above are found, since the click handlers
        // use several of them.
        bindClickListeners()

        // The header becomes the first item of the version adapter, so game info and version rows
        // share one scrolling list.
        versionAdapter.addHeaderView(header)
        // The change-log list shows a few entries at a time; the handler created here moves them
        // on a timer once `showGameLog` posts the first message.
        scrollHandler = AppLogScrollHandler()
        appLogList = ArrayList()
        val logLayoutManager = XLinearLayoutManager(activity)
        logLayoutManager.orientation = LinearLayoutManager.VERTICAL
        appLogRecycler?.layoutManager = logLayoutManager
        appLogAdapter = GameAppLogAdapter(BaseApplication.getInstance())
        appLogRecycler?.adapter = appLogAdapter
    }

    /**
     * Starts a load: it takes the game id from the `appId` argument, veils the header until
     * details arrive, and fires the four requests. The results come back in whatever order the
     * presenter delivers them.
     */
    override fun loadData() {
        presenter = newPresenter()
        appId = arguments?.getString("appId")
        veilLayout?.veil()
        presenter.loadGameDetails(appId)
        presenter.loadGameLog(appId)
        presenter.loadPlayerCount(appId)
        presenter.loadGameVersion(appId, 1, "cnKey")
        // The value stored under the pay-from-type marker names another cache entry. That entry is
        // cleared first and the marker last, because the marker must still be readable to learn
        // which entry to clear.
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            val payType =
                Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE") as String
            if (Util.isExistDataCache(BaseApplication.getInstance(), payType)) {
                Util.clearDataCache(BaseApplication.getInstance(), payType)
            }
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        // Coupon label opens the coupon screen. `DebouncedClickListener` screens out repeat taps,
        // and `onSafeClick` holds the action.
        couponText?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(Intent(activity, CouponMainActivity::class.java))
            }
        })

        shareButton?.setOnClickListener { showUrlDialog() }

        versionRecyclerView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return touchLocked
            }
        })

        // Passes the description and both requirement texts kept by `showGameDetails`; before
        // details load they are null.
        descDetailText?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(
                    Intent(activity, GameDesActivity::class.java)
                        .putExtra("des", aboutGame)
                        .putExtra("mini", minRequirements)
                        .putExtra("re", recRequirements)
                )
            }
        })

        // The buy button orders directly only when exactly one version exists. With zero or
        // several versions it shows a toast, and the user must tap a row, which goes through
        // `onItemClick` instead.
        buyButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                LogUtil.getInstance().e(versionItems.size)
                if (versionItems.size == 1) {
                    selectedKeyPrice = versionItems[0].keyPrice.toString()
                    selectedGameId = versionItems[0].id
                    startActivity(
                        Intent(activity, CdkTBCreateOrderActivity::class.java)
                            .putExtra("keyPrice", selectedKeyPrice)
                            .putExtra("gameId", selectedGameId)
                    )
                } else {
                    toastShow("请选择以上需要购买的游戏版本.")
                }
            }
        })
    }

    /**
     * Skips all UI work when the fragment has no activity or the activity is finishing; otherwise
     * it shows the message and removes the veil and the loading state.
     */
    override fun showError(msg: String?) {
        if (activity == null || requireActivity().isFinishing) return
        toastShow(msg)
        veilLayout?.unVeil()
        hideLoading()
    }

    fun getGameDetails(): GameDetailsBean? = gameDetails

    /**
     * Fills the header from a details result. The veil is removed first, so it clears even when
     * the result is unsuccessful. A null model makes `model!!` throw, and the catch block only
     * prints the stack trace, as it does for any other failure here.
     */
    override fun showGameDetails(model: BaseModel<GameDetailsBean>?) {
        try {
            veilLayout?.unVeil()
            if (!model!!.isSuccess) return

            val details = model.result
            gameDetails = details
            // An empty or null name falls back to a fixed placeholder for both the label and the
            // stored `gameName`.
            if (!TextUtils.isEmpty(details.gameName)) {
                gameName = details.gameName
                gameNameCn?.text = details.gameName
            } else {
                gameNameCn?.text = "未知"
                gameName = "未知"
            }

            if (!TextUtils.isEmpty(details.gameNameEn)) {
                gameNameEn?.visibility = View.VISIBLE
                gameNameEn?.text = details.gameNameEn
            } else {
                // With no English name, the second label repeats the main name, and its visibility
                // is left as the layout sets it.
                gameNameEn?.text = details.gameName
            }

            gameAva = details.gameAva
            // A non-null `gameAvaLib` image takes priority over `gameAva`, but `gameAva` is stored
            // either way.
            if (details.gameAvaLib != null) {
                gameAvatar?.setImageURI(details.gameAvaLib)
            } else {
                gameAvatar?.setImageURI(gameAva)
            }

            gameUrl = "https://store.steampowered.com/app/${details.appId}"
            // A missing rating counts as "0". The next step multiplies by ten at one decimal: for
            // example 8.47 becomes 84.7.
            rating = if (details.rating != null) details.rating.toString() else "0"

            val ratingValue = BigDecimal(rating)
                .multiply(BigDecimal.TEN)
                .setScale(1, BigDecimal.ROUND_HALF_UP)
            if (ratingValue <= BigDecimal(8.5)) ratingValue.compareTo(BigDecimal(6))

            // The coupon label shows only when `promoFlag` is exactly "1"; any other value, null
            // included, hides it.
            if ("1" == details.promoFlag) {
                couponText?.visibility = View.VISIBLE
            } else {
                couponText?.visibility = View.GONE
            }

            // A null `cnHisPrice` shows "0"; otherwise the value's `toString` is shown unchanged.
            if (details.cnHisPrice == null) {
                priceText?.text = "0"
            } else {
                priceText?.text = details.cnHisPrice.toString()
            }
            minHisText?.visibility = View.GONE

            hisFlag = details.hisFlag
            // "hl" and "hn" each show the label with its own text and background colour, and "nh"
            // hides it. Any other value, null included, leaves the label as it was.
            when (hisFlag) {
                "hl" -> {
                    minText?.visibility = View.VISIBLE
                    minText?.text = "平史低"
                    minText?.setBackgroundColor(
                        ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange)
                    )
                }

                "hn" -> {
                    minText?.visibility = View.VISIBLE
                    minText?.text = "新史低"
                    minText?.setBackgroundColor(
                        ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue)
                    )
                }

                "nh" -> {
                    minText?.visibility = View.GONE
                }
            }

            discountText = StringUtil.getDiscount(
                details.miniPrice,
                details.oriPrice,
                Config.getDiscountUI()
            )

            if (details.steamAppDetail != null) {
                // Prefixed with two full-width spaces to indent the first line. The about text and
                // the requirements are kept for the description screen.
                descAllText?.text = "　　" + details.steamAppDetail.shortDescription
                aboutGame = details.steamAppDetail.aboutTheGame
                minRequirements = details.steamAppDetail.pcRequirementsMini
                recRequirements = details.steamAppDetail.pcRequirementsRe
            } else {
                descAllText?.text = "暂无简介内容"
            }

            // Totals under 500 hide the estimate. Otherwise it shows five times the review count:
            // for example 1200 reviews shows 6000. A null total leaves the view untouched.
            if (details.totalReviews != null) {
                if (details.totalReviews.toInt() < 500) {
                    pyTotalText?.visibility = View.GONE
                } else {
                    pyTotalText?.visibility = View.VISIBLE
                    pyTotalText?.text =
                        "py预估总销量 \n${details.totalReviews.toInt() * 5}"
                }
            }

            if (details.avgtime != null) {
                // Divides `avgtime` by 60, rounded half-up to two places: for example 135 shows as
                // 2.25h. A null value shows 0h.
                timeText?.text =
                    "平均时间 \n${
                        details.avgtime
                            .divide(BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP)
                            .toString()
                    }h"
            } else {
                timeText?.text = "平均时间 \n0h"
            }

            // The two keywords are checked in order and the first match wins, so text containing
            // both gets the first style. Text with neither keyword gets the third style.
            if (details.reviewScoreDesc != null) {
                if (details.reviewScoreDesc.contains("好评")) {
                    rcLayout?.setBackgroundResource(R.mipmap.icon_game_rc_one)
                    evaIcon?.setBackgroundResource(R.mipmap.icon_game_rc_zan)
                } else if (details.reviewScoreDesc.contains("差评")) {
                    rcLayout?.setBackgroundResource(R.mipmap.icon_game_rc_two)
                    evaIcon?.setBackgroundResource(R.mipmap.icon_game_rc_unzan)
                } else {
                    rcLayout?.setBackgroundResource(R.mipmap.icon_game_rc_three)
                    evaIcon?.setBackgroundResource(R.mipmap.icon_game_rc_face)
                }
                evaluateText?.text = details.reviewScoreDesc
            }

            if (details.totalReviews != null) {
                evaluateNumText?.text = details.totalReviews.toInt().toString() + "人评测"
                // The zero check keeps the division below from dividing by zero. The ratio is
                // rounded to two places before multiplying by 100, so the result is a whole
                // percent: for example 857/1000 gives 0.86, then 86.
                if (details.totalReviews != 0) {
                    val recommendRate = BigDecimal(details.totalPositive)
                        .divide(
                            BigDecimal(details.totalReviews.toInt()),
                            2,
                            BigDecimal.ROUND_HALF_UP
                        )
                        .multiply(BigDecimal(100))
                        .setScale(0, BigDecimal.ROUND_HALF_UP)
                    recommendText?.text = "推荐度:" + recommendRate + "%"
                } else {
                    recommendText?.text = "推荐度:更新中"
                }
            }

            // Only media of type "image" are passed on. If `medias` is non-empty but holds no
            // images, the picture view still shows, with an empty list.
            val mediaList = ArrayList<GameDetailsBean.MdeiaData>()
            if (details.medias != null && details.medias.size > 0) {
                for (i in details.medias.indices) {
                    if (details.medias[i].type == "image") {
                        mediaList.add(details.medias[i])
                    }
                }

                picView?.visibility = View.VISIBLE
                gamePicTitle?.visibility = View.VISIBLE
                picView?.updateMedia(mediaList, "CdkTodayBuyDetailFragment")
            } else {
                picView?.visibility = View.GONE
                gamePicTitle?.visibility = View.GONE
            }

            miniFlag = details.miniFlag
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides loading and swaps in the new version list. Because the field itself is replaced, the
     * buy button and row clicks see the new items at once.
     */
    override fun showGameVersion(model: GameVersionBean, keyRegionType: String) {
        hideLoading()
        versionItems = model.content as ArrayList<GameVersionBean.ContentBean>
        versionAdapter.setList(versionItems)
    }

    /**
     * Shows the share dialog and reattaches the three button listeners on every show. The views
     * are looked up after `show()`. An empty URL shows a toast and closes the dialog before any
     * listener is set.
     */
    private fun showUrlDialog() {
        if (urlDialog == null) {
            urlDialog = LayoutDialog(
                activity,
                R.style.customDialog,
                R.layout.dialog_notice_url_confirm
            )
        }

        urlDialog?.setCanceledOnTouchOutside(false)
        urlDialog?.show()

        val pyWeb = urlDialog?.findViewById<View>(R.id.pyWeb) as TextView
        val otherWeb = urlDialog?.findViewById<View>(R.id.otherWeb) as TextView
        val copyWeb = urlDialog?.findViewById<View>(R.id.copyWeb) as TextView

        if (TextUtils.isEmpty(gameUrl)) {
            toastShow("获取游戏链接地址为空")
            urlDialog?.dismiss()
            return
        }

        // Opens the store page inside the app's web screen with an empty title. Every option
        // ignores fast repeat taps and closes the dialog afterwards.
        pyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (Util.isFastDoubleClick()) return
                if (gameUrl != null) {
                    startActivity(
                        Intent(activity, SteamWebActivity::class.java)
                            .putExtra("url", gameUrl)
                            .putExtra("title", Config.EMPTY)
                    )
                } else {
                    toastShow("获取游戏链接地址为空")
                }
                urlDialog?.dismiss()
            }
        })

        // Hands the URL to any app that handles a VIEW intent, such as an external browser.
        otherWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (Util.isFastDoubleClick()) return
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                if (gameUrl != null) {
                    intent.data = Uri.parse(gameUrl)
                    startActivity(intent)
                } else {
                    toastShow("获取游戏链接地址为空")
                }
                urlDialog?.dismiss()
            }
        })

        // Copies the URL to the system clipboard as plain text with no label. The empty-URL check
        // returns before the dismiss, so the dialog stays open in that case.
        copyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (Util.isFastDoubleClick()) return
                if (TextUtils.isEmpty(gameUrl)) {
                    toastShow("获取游戏链接地址为空")
                    return
                }
                val clipboardManager =
                    requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, gameUrl))
                toastShow("复制游戏链接成功")
                urlDialog?.dismiss()
            }
        })
    }

    /**
     * With at least one log entry, it shows the first two entries (or one, if only one exists) and
     * schedules the first rotation two seconds later. `logIndex` is set to the next entry to bring
     * in. An empty result starts no timer.
     */
    override fun showGameLog(bean: SteamAppLogBean) {
        if (bean.result.totalElements.toInt() > 0) {
            appLogList =
                bean.result.content as ArrayList<SteamAppLogBean.ResultDTO.ContentDTO>?
            logIndex = if (appLogList!!.size > 1) 2 else 1
            appLogAdapter?.setList(appLogList!!.subList(0, logIndex))
            scrollHandler?.sendEmptyMessageDelayed(1, 2000L)
        }
    }

    /**
     * A count of zero shows the same "updating" placeholder as the error callback.
     */
    override fun showPlayerCount(count: Long) {
        if (count == 0L) {
            userText?.text = "当前在线人数 \n更新中"
        } else {
            userText?.text = "当前在线人数 \n$count"
        }
    }

    override fun showPlayerCountError() {
        userText?.text = "当前在线人数 \n更新中"
    }

    /**
     * Dismisses the dialog and removes every pending rotation message. Since each rotation only
     * reschedules itself from `handleMessage`, nothing runs after this.
     */
    override fun onDestroy() {
        super.onDestroy()
        urlDialog?.dismiss()
        scrollHandler?.removeCallbacksAndMessages(null)
        scrollHandler = null
    }

    /**
     * Ignores fast repeat taps and an empty list, then starts an order with the tapped row's key
     * price and id. It is the ordering path when more than one version exists.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (Util.isFastDoubleClick()) return
        if (versionItems.size <= 0 || position < 0) return
        val item = versionItems[position]
        selectedKeyPrice = item.keyPrice.toString()
        selectedGameId = item.id
        startActivity(
            Intent(activity, CdkTBCreateOrderActivity::class.java)
                .putExtra("keyPrice", selectedKeyPrice)
                .putExtra("gameId", selectedGameId)
        )
    }

    /**
     * Keeps a fixed-size window over `appLogList`: each tick appends the entry at `logIndex`
     * modulo the size and removes the first shown row. For example, with five entries shown as
     * [0,1], the next tick shows [1,2] and then [2,3], wrapping back to 0 after entry 4. With a
     * single entry, that entry is appended and removed in turn.
     */
    inner class AppLogScrollHandler : Handler() {
        override fun handleMessage(message: Message) {
            if (message.what == 1) {
                // Rotate through the app log entries every two seconds
                appLogAdapter?.addData(appLogList!![logIndex++ % appLogList!!.size])
                // Removing the first row after the append keeps the same number of rows on screen;
                // the message is then re-posted for the next tick.
                appLogAdapter?.removeAt(0)
                sendEmptyMessageDelayed(1, 2000L)
            }
        }
    }

    companion object
}
