/*
 * Shows a detail page for one upcoming Steam game named by the "appId" argument: a header with
 * name, artwork, reviews, stats and description, followed by a paged list of its DLCs. loadData
 * asks GameDetailPresenter for the details, the player count and the wishlist state, and the
 * presenter answers through the GameDetailView callbacks, which fill the header views found in
 * initHeaderViews. The DLC list starts with at most three entries from the details response; the
 * footer button reloads page one in replace mode, and after that pull-up load-more appends further
 * pages. loadMode, currentPage and isLoadingMore are shared between the code that starts requests
 * and the result callbacks, and failures roll the page counter back.
 */
package com.fentavio.app.activity.buy.comesoon.detail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.gamedes.GameDesActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.adapter.py.GameDetailDLCAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.GameBean
import com.fentavio.app.entity.py.GameDLCBean
import com.fentavio.app.entity.py.GameDetailsBean
import com.fentavio.app.fragment.buy.py.gamedetail.dlc.GameDlcFragment
import com.fentavio.app.model.database.SteamGameWishBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.emotion.GameDetailPicView
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider

import java.math.BigDecimal
import java.util.ArrayList

class ComingGameDetailFragment : LazyLoadFragments(), View.OnClickListener, OnLoadMoreListener, GameDetailView, GameDetailDLCAdapter.ItemClickListener {

    // 控件
    private var veilLayout: VeilLayout? = null
    /**
     * Adapter for the DLC rows; it also carries the header built in initHeaderViews and, at times,
     * the "more DLC" footer.
     */
    private lateinit var dlcAdapter: GameDetailDLCAdapter
    /**
     * Copy of the DLC rows now in the adapter, read by onItemClick to map a tapped row to its
     * GameBean; it is reassigned or refilled whenever the adapter list changes.
     */
    private lateinit var gameList: MutableList<GameBean>

    /**
     * True from the moment onLoadMore starts until a page result or a failure arrives; while it is
     * true, the touch listener swallows every touch on the list.
     */
    private var isLoadingMore: Boolean = false
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * 1 means the next DLC result replaces the list (footer button), 2 means it is appended
     * (pull-up load-more); the result and error callbacks branch on it.
     */
    private var loadMode = 1
    private var cdkList: MutableList<CDKShelfBean.ContentBean> = ArrayList()
    private val lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * Built alongside lifecycleProvider; only lifecycleProvider is handed to the presenter.
     */
    private val rxLifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * Replaced by a fresh instance on every loadData call, so requests always go through the
     * newest presenter.
     */
    private var presenter = newPresenter()

    /**
     * Hands the base class its own new presenter, which is a separate object from the presenter
     * field this fragment calls.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): GameDetailPresenter {
        return GameDetailPresenter(this, lifecycleProvider)
    }

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_coming_game_detail_new
    }

    /**
     * recyclerView and dlcAdapter must both be set before initHeaderViews runs, because the header
     * and footer are inflated against the list's parent and the header is added to the adapter.
     */
    override fun initView(view: View) {
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recy_home_nomal)
        wishView = view.findViewById(R.id.wish)
        refreshLayout?.setOnLoadMoreListener(this)
        gameList = ArrayList()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = linearLayoutManager
        dlcAdapter = GameDetailDLCAdapter(BaseApplication.getInstance())
        recyclerView?.adapter = dlcAdapter
        dlcAdapter.setItemClickListener(this)
        initHeaderViews()
    }

    private var gameAvatarView: SimpleDraweeView? = null
    private var gameNameCnText: TextView? = null
    private var gameNameEnText: TextView? = null
    private var shortDescView: TextView? = null
    private var detailView: TextView? = null
    private var gamePriceView: TextView? = null
    private var lowestPriceView: TextView? = null
    private var gameRateView: TextView? = null

    private var shareDialog: LayoutDialog? = null

    // footer
    private var recyclerView: RecyclerView? = null
    private var footerView: View? = null
    private var addMoreDlcView: TextView? = null

    private var dlcLayout: RelativeLayout? = null
    private var ratingBackground: LinearLayout? = null

    private var shareButton: ImageView? = null

    /**
     * Inflates the footer and the header without attaching them, so that the adapter can manage
     * them. The cast of recyclerView's parent needs initView to have found the list first.
     */
    private fun initHeaderViews() {
        footerView = layoutInflater.inflate(R.layout.footer_game_dlc, recyclerView?.parent as ViewGroup, false)
        addMoreDlcView = footerView?.findViewById(R.id.addMoreDLC)

        val inflate = layoutInflater.inflate(R.layout.header_coming_game_detail_new, recyclerView?.parent as ViewGroup, false)
        veilLayout = inflate.findViewById(R.id.veilLayout)
        gameAvatarView = inflate.findViewById(R.id.gameAva)
        gameNameCnText = inflate.findViewById<View>(R.id.tvGameNameCN) as TextView
        gameNameEnText = inflate.findViewById<View>(R.id.tvGameNameEn) as TextView
        detailView = inflate.findViewById<View>(R.id.gameDisDetail) as TextView
        shareButton = inflate.findViewById<View>(R.id.game_pinglun) as ImageView
        gamePriceView = inflate.findViewById<View>(R.id.tvGamePrice) as TextView
        lowestPriceView = inflate.findViewById<View>(R.id.minHis) as TextView
        shortDescView = inflate.findViewById<View>(R.id.gameDisAll) as TextView

        dlcLayout = inflate.findViewById<View>(R.id.dlcLayout) as RelativeLayout

        picView = inflate.findViewById<View>(R.id.gamePicVideo) as GameDetailPicView

        evaluateView = inflate.findViewById<View>(R.id.gameEvaluate) as TextView
        evaluateNumView = inflate.findViewById<View>(R.id.gameEvaluateNum) as TextView
        recommendView = inflate.findViewById<View>(R.id.gameRecommend) as TextView
        evIconView = inflate.findViewById<View>(R.id.gameEvaIcon) as ImageView
        rcLayout = inflate.findViewById<View>(R.id.rc) as RelativeLayout

        pyTotalView = inflate.findViewById<View>(R.id.gamePyTotal) as TextView
        gameTimeView = inflate.findViewById<View>(R.id.gameTime) as TextView
        gameUserView = inflate.findViewById<View>(R.id.gameUser) as TextView

        // Listeners are bound here because several of them sit on views that are only found once
        // the header and footer exist.
        bindListeners()
        dlcAdapter.addHeaderView(inflate)
    }

    override fun loadData() {
        // A new presenter is created on each load, and the lookups in initHeaderViews are left as
        // they are.
        presenter = newPresenter()
        // May be null when the argument is missing; it is passed on unchanged to every presenter
        // call and to the wishlist toggles.
        appId = arguments?.getString("appId")
        // The header stays veiled until showDetails or showMessage calls unVeil.
        veilLayout?.veil()
        presenter.loadDetails(appId)
        // 加载在线人数
        presenter.loadPlayerCount(appId)
        presenter.checkWishlist(appId)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        shareButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showShareDialog()
            }
        })
        addMoreDlcView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // The footer button restarts paging: page 1 in replace mode, so renderDlcs drops
                // the three-item preview and shows the full first page.
                showLoading()
                currentPage = 1
                loadMode = 1
                presenter.loadDlcs(appId, currentPage)
            }
        })
        // Returning true consumes the event, so scrolling and taps on the list are blocked while a
        // load-more request is in flight.
        recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                return isLoadingMore
            }
        })
        wishView?.setOnClickListener(this)
        //游戏详情
        detailView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(
                    Intent(this@ComingGameDetailFragment.activity, GameDesActivity::class.java)
                        .putExtra("des", aboutTheGame)
                        .putExtra("mini", pcRequirementsMini)
                        .putExtra("re", pcRequirementsRe)
                )
            }
        })
    }

    private var appId: String? = null

    /**
     * Entry point for DLC page results. It needs recyclerView to be non-null, or the !! throws.
     */
    override fun showDlcs(model: BaseModel<GameDLCBean>) {
        hideLoading()
        if (model.isSuccess) {
            // Changing adapter data during a layout pass is not allowed, so the same model is
            // posted back to this thread's looper and retried until the pass has ended.
            if (recyclerView!!.isComputingLayout) {
                Handler().post(object : Runnable {
                    override fun run() {
                        showDlcs(model)
                    }
                })
            } else {
                renderDlcs(model)
            }
        } else {
            // On failure the page advance made by onLoadMore is undone and load-more is closed as
            // failed, so the next pull asks for the same page again.
            toastShow(model.message)
            if (loadMode == 2) {
                isLoadingMore = false
                currentPage--
                refreshLayout?.finishLoadMore(false)
            }
        }
    }

    private fun renderDlcs(model: BaseModel<GameDLCBean>) {
        if (model.isSuccess) {
            // Once real pages load, the preview footer goes away and pull-up load-more takes over.
            dlcAdapter.removeFooterView(footerView!!)
            refreshLayout?.setEnableLoadMore(true)
            if (loadMode == 1) {
                val gameList = model.result.content
                // An empty first page leaves the existing rows (the preview) as they are rather
                // than clearing them.
                if (gameList.size > 0) {
                    this.gameList.clear()
                    this.gameList.addAll(gameList)
                    // The adapter receives the response list itself, while this.gameList holds its
                    // own copy of the items.
                    dlcAdapter.setList(gameList)
                }
            } else if (loadMode == 2) {
                isLoadingMore = false
                val gameList = model.result.content
                if (gameList.size > 0) {
                    this.gameList.addAll(gameList)
                    dlcAdapter.addData(gameList)
                    refreshLayout?.finishLoadMore()
                } else {
                    // An empty appended page means the end was reached: the page number goes back
                    // to the last page that had data and further load-more is turned off.
                    currentPage--
                    refreshLayout?.setNoMoreData(true)
                }
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Shared error callback. It does nothing unless the fragment is attached and its activity is
     * not finishing, then clears the veil and loading state and rolls back a pending load-more
     * page the same way showDlcs does.
     */
    override fun showMessage(s: String?) {
        if (this.activity != null) {
            if (!this.requireActivity().isFinishing) {
                toastShow(s)
                veilLayout?.unVeil()
                hideLoading()
                if (loadMode == 2) {
                    isLoadingMore = false
                    currentPage--
                    refreshLayout?.finishLoadMore(false)
                }
            }
        }
    }

    private var gameAvaUrl: String? = null

    private var rcLayout: RelativeLayout? = null
    private var evaluateView: TextView? = null
    private var evaluateNumView: TextView? = null
    private var recommendView: TextView? = null
    private var pyTotalView: TextView? = null
    private var gameTimeView: TextView? = null
    private var gameUserView: TextView? = null
    private var evIconView: ImageView? = null

    /**
     * Fills the whole header from one details response. Any exception inside, including the one
     * from a null model on the !!, is caught and printed, which leaves the header partly filled.
     */
    override fun showDetails(model: BaseModel<GameDetailsBean>?) {
        try {
            veilLayout?.unVeil()
            if (model!!.isSuccess) {
                val result = model.result
                if (!TextUtils.isEmpty(result.gameName)) {
                    gameName = result.gameName
                    gameNameCnText?.text = result.gameName
                } else {
                    gameNameCnText?.text = "未知"
                    gameName = "未知"
                }
                if (!TextUtils.isEmpty(result.gameNameEn)) {
                    gameNameEnText?.visibility = View.VISIBLE
                    gameNameEnText?.text = result.gameNameEn
                } else {
                    gameNameEnText?.visibility = View.GONE
                }
                gameAvaUrl = result.gameAva
                // The gameAvaLib image is preferred; gameAva is kept in gameAvaUrl and shown only
                // when gameAvaLib is null.
                if (result.gameAvaLib != null) {
                    gameAvatarView?.setImageURI(result.gameAvaLib)
                } else {
                    gameAvatarView?.setImageURI(gameAvaUrl)
                }

                // gameUrl stays null until this runs, so the share dialog's actions depend on
                // details having loaded.
                gameUrl = "https://store.steampowered.com/app/" + result.appId

                // A null rating becomes "0". The value is scaled by 10 and kept to one decimal
                // with rounding mode 4 (ROUND_HALF_UP): 0.873 becomes 8.73 and then 8.7, which is
                // above 8.5 and picks the ratetwo background; 0.6 becomes 6.0, which is not above
                // 6 and falls to ratethree.
                rating = if (result.rating != null) result.rating.toString() else "0"
                val bigDecimal = BigDecimal(rating).multiply(
                    BigDecimal(10)
                ).setScale(1, 4)
                if (bigDecimal.compareTo(BigDecimal("8.5")) > 0) {
                    ratingBackground?.setBackgroundResource(R.mipmap.icon_game_ratetwo)
                } else if (bigDecimal.compareTo(BigDecimal("6")) > 0) {
                    ratingBackground?.setBackgroundResource(R.mipmap.icon_game_rateone)
                } else {
                    ratingBackground?.setBackgroundResource(R.mipmap.icon_game_ratethree)
                }
                gameRateView?.text = String.format(bigDecimal.toString())
                // The coupon label is looked up from the fragment's root view on each call, not
                // kept in a field.
                if ("1" == result.promoFlag) {
                    //显示优惠券
                    view?.findViewById<TextView>(R.id.tvGameCoupon)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<TextView>(R.id.tvGameCoupon)?.visibility = View.GONE
                }

                gamePriceView?.text = "暂无"
                // discount is computed from miniPrice and oriPrice in the configured style and
                // stored; the price text stays at the placeholder set just above.
                discount = StringUtil.getDiscount(
                    result.miniPrice,
                    result.oriPrice,
                    Config.getDiscountUI()
                )
                if (result.cnHisPrice == null) {
                    lowestPriceView?.visibility = View.GONE
                } else {
                    lowestPriceView?.visibility = View.VISIBLE
                    lowestPriceView?.text = "Steam国区历史最低价   " + Config.MONEY + result.cnHisPrice
                }

                if (result.reviewScoreDesc != null) {
                    // "好评" is checked before "差评", so a description containing both gets the
                    // positive background and thumbs-up icon; anything else gets the neutral face.
                    if (result.reviewScoreDesc.contains("好评")) {
                        rcLayout?.setBackgroundResource(R.mipmap.icon_game_rc_one)
                        evIconView?.setBackgroundResource(R.mipmap.icon_game_rc_zan)
                    } else if (result.reviewScoreDesc.contains("差评")) {
                        rcLayout?.setBackgroundResource(R.mipmap.icon_game_rc_two)
                        evIconView?.setBackgroundResource(R.mipmap.icon_game_rc_unzan)
                    } else {
                        rcLayout?.setBackgroundResource(R.mipmap.icon_game_rc_three)
                        evIconView?.setBackgroundResource(R.mipmap.icon_game_rc_face)
                    }
                    evaluateView?.text = result.reviewScoreDesc
                } else {
                    evaluateView?.text = "数据不足"
                }

                // When totalReviews is null, both the review-count and the recommendation views
                // keep their current text.
                if (result.totalReviews != null) {
                    evaluateNumView?.text = result.totalReviews.toInt().toString() + "人评测"
                    // The zero check avoids dividing by zero. Otherwise the ratio is rounded to
                    // two decimals before it is scaled: 873 of 1000 gives 0.87, then 87.00, then
                    // 87, so the display only has whole-percent precision.
                    if (result.totalReviews.toInt() != 0) {
                        val totalPositive = result.totalPositive
                        val percent =
                            BigDecimal(totalPositive).divide(BigDecimal(result.totalReviews.toInt()), 2, BigDecimal.ROUND_HALF_UP)
                                .multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
                        recommendView?.text = "推荐度:$percent%"
                    } else {
                        recommendView?.text = "推荐度:更新中"
                    }
                }
                //游戏简述
                if (result.steamAppDetail != null) {
                    // The short description is set only on API 24 and above, which is what the
                    // two-argument Html.fromHtml needs; on older devices the view keeps its layout
                    // text. The two full-width spaces indent the first line.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shortDescView?.text = "　　" + Html.fromHtml(
                            result.steamAppDetail.shortDescription, Html.FROM_HTML_MODE_LEGACY
                        )
                    }
                    aboutTheGame = result.steamAppDetail.aboutTheGame
                    pcRequirementsMini = result.steamAppDetail.pcRequirementsMini
                    pcRequirementsRe = result.steamAppDetail.pcRequirementsRe
                }
                //py预估总销量：总评测*56
                if (result.totalReviews != null) {
                    // Below 500 reviews the estimate is hidden; otherwise it is reviews times 56,
                    // so 600 reviews show 33600.
                    if (result.totalReviews.toInt() < 500) {
                        pyTotalView?.visibility = View.GONE
                    } else {
                        pyTotalView?.visibility = View.VISIBLE
                        pyTotalView?.text = "py预估总销量 \n" + (result.totalReviews.toInt() * 56)
                    }
                }
                if (result.avgtime != null) {
                    // avgtime is divided by 60 and shown with two decimals and an "h" suffix, so
                    // 150 shows as 2.50h.
                    gameTimeView?.text = "平均时间 \n" + result.avgtime.divide(BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP)
                        .toString() + "h"
                } else {
                    gameTimeView?.text = "平均时间 \n0h"
                }

                //游戏视频图片
                val arrayList = ArrayList<GameDetailsBean.MdeiaData>()
                val medias = result.medias
                // Only entries whose type is "image" reach the picture view. With null or empty
                // medias, updateMedia is not called and the view keeps whatever it showed before.
                if (medias != null && medias.size > 0) {
                    for (i in medias.indices) {
                        val mdeiaData = medias[i]
                        if ("image" == mdeiaData.type) {
                            arrayList.add(medias[i])
                        }
                    }
                    picView?.updateMedia(arrayList, "ComingGameDetailFragment")
                }

                miniFlag = result.miniFlag
                cnMkFlag = result.cnMkFlag
                arsMkFlag = result.arsMkFlag
                ruMkFlag = result.ruMkFlag

                // DLC
                val dlcs = result.dlcs
                if (dlcs != null) {
                    // With at least one DLC, the section shows at most the first three. The "more"
                    // button becomes visible only when the server reports over three in total;
                    // otherwise it is INVISIBLE, which keeps its space. Load-more stays off until
                    // the button is used.
                    if (dlcs.content.size > 0) {
                        dlcLayout?.visibility = View.VISIBLE
                        var gameGameLists = dlcs.content
                        if (dlcs.totalElements > 3) {
                            addMoreDlcView?.visibility = View.VISIBLE
                            addMoreDlcView?.text = "查看更多DLC(" + dlcs.totalElements + ")"
                        } else {
                            addMoreDlcView?.visibility = View.INVISIBLE
                        }
                        if (gameGameLists.size >= 3) {
                            val list = ArrayList<GameBean>()
                            for ((index, t) in gameGameLists.withIndex()) {
                                if (index == 3) break
                                list.add(t)
                            }
                            gameGameLists = list
                            gameList = gameGameLists
                            dlcAdapter.setList(gameList)
                        } else {
                            // With fewer than three items, gameList refers to the response's own
                            // content list rather than a copy.
                            gameList = gameGameLists
                            dlcAdapter.setList(gameGameLists)
                        }
                        dlcAdapter.addFooterView(footerView!!)
                        refreshLayout?.setEnableLoadMore(false)
                        // The early return skips the hide-section code below, which runs both when
                        // dlcs is null and when its content is empty.
                        return
                    }
                }
                dlcLayout?.visibility = View.GONE
                addMoreDlcView?.text = ""
                // The footer is still added with empty text, and its button stays clickable.
                dlcAdapter.addFooterView(footerView!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var aboutTheGame: String? = null
    private var pcRequirementsMini: String? = null
    private var pcRequirementsRe: String? = null

    private var currentPage = 1
    /**
     * Moves forward before requesting, so the counter already holds the page in flight; the
     * failure paths and the empty-page path in renderDlcs decrement it again.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isLoadingMore = true
        currentPage++
        loadMode = 2
        presenter.loadDlcs(appId, currentPage)
    }

    private var discount: String? = null

    /**
     * The dialog is created once and reused. Its three listeners are set again on every show,
     * which replaces the previous ones, and each action dismisses the dialog.
     */
    private fun showShareDialog() {
        if (shareDialog == null) {
            shareDialog = LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_url_confirm)
        }
        shareDialog?.setCanceledOnTouchOutside(false)
        shareDialog?.show()
        // 分享
        val pyWeb = shareDialog?.findViewById<View>(R.id.pyWeb) as TextView
        val otherWeb = shareDialog?.findViewById<View>(R.id.otherWeb) as TextView
        val tvShare = shareDialog?.findViewById<View>(R.id.copyWeb) as TextView
        pyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Util.isFastDoubleClick()) return
                // Opens gameUrl in the in-app web screen; unlike otherWeb, it passes the URL
                // through even when it is still null.
                startActivity(Intent(this@ComingGameDetailFragment.activity, SteamWebActivity::class.java).putExtra("url", gameUrl)
                    .putExtra("title", Config.EMPTY))
                shareDialog?.dismiss()
            }
        })
        otherWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Util.isFastDoubleClick()) return
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // ACTION_VIEW hands the Steam store URL to whichever app handles it; a null
                // gameUrl only shows a toast.
                if (gameUrl != null) {
                    intent.data = Uri.parse(gameUrl)
                    startActivity(intent)
                } else {
                    toastShow("url为空")
                }
                shareDialog?.dismiss()
            }
        })
        tvShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Util.isFastDoubleClick()) return
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, gameUrl))
                toastShow("复制游戏链接成功")
                shareDialog?.dismiss()
            }
        })
    }

    private var gameName: String? = null
    private var gameUrl: String? = null
    private var rating: String? = null
    private var cnMkFlag: String? = null
    private var arsMkFlag: String? = null
    private var ruMkFlag: String? = null
    private var miniFlag: String? = null
    private var picView: GameDetailPicView? = null //图片视频

    /**
     * Rows are matched to gameList at position minus one, which offsets the single header view the
     * adapter carries. Only DLCs that have both miniPrice and oriPrice open the GameDlcFragment
     * dialog.
     */
    override fun onItemClick(position: Int) {
        if (Util.isFastDoubleClick()) return
        if (gameList.size > 0) {
            if (position >= 0) {
                val gameBean = gameList[position - 1]
                if (gameBean.miniPrice != null && gameBean.oriPrice != null) {
                    val appId = gameList[position - 1].appId
                    val dialog = GameDlcFragment.Factory.newInstance(appId)
                    // commitAllowingStateLoss lets the dialog be added even after the activity's
                    // state has been saved, without throwing.
                    requireActivity().supportFragmentManager
                        .beginTransaction()
                        .add(dialog, "Dialog")
                        .commitAllowingStateLoss()
                } else {
                    toastShow("查询当前暂无DLC价格数据")
                }
            }
        }
    }

    /**
     * The wished state changes only when the response carries a non-empty appId; an exception such
     * as a null result is caught, and the icon is left unchanged.
     */
    override fun onWishAdded(model: BaseModel<SteamGameWishBean>) {
        try {
            val result = model.result
            if (!TextUtils.isEmpty(result.appId)) {
                isWished = true
                wishView?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_game_wishs, 0, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any removal callback marks the game as not wished, whatever the model contains.
     */
    override fun onWishRemoved(model: BaseModel<String>) {
        isWished = false
        //取消收藏
        wishView?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_game_wish_uns, 0, 0)
    }

    override fun showPlayerCount(player: Long) {
        gameUserView?.text = "当前在线人数 \n" + player
    }

    /**
     * Used when the presenter's player-count request fails, in place of a number.
     */
    override fun showPlayerCountError() {
        gameUserView?.text = "当前在线人数 \n更新中"
    }

    private var wishView: TextView? = null
    private var isWished: Boolean = false

    /**
     * Only the exact string "1" counts as on the wishlist; null or any other value shows the empty
     * icon.
     */
    override fun showWishlistState(added: String?) {
        isWished = "1" == added
        if ("1" == added) {
            wishView?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_game_wishs, 0, 0)
        } else {
            wishView?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_game_wish_uns, 0, 0)
        }
    }

    /**
     * isWished changes only in the presenter callbacks, so the choice between add and remove here
     * follows the last response received.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.wish) {
            if (isWished) {
                presenter.removeFromWishlist(appId)
            } else {
                presenter.addToWishlist(appId)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the share dialog so that its window does not stay open after the fragment is
        // destroyed.
        shareDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
