/*
 * Shows one game's header and a paged list of CDK offers for it, driven by a presenter that calls
 * back into showGameDetail, showCdkList and showError. loadData reads appId, gameId and area from
 * the fragment arguments and, only when area is non-empty, requests the game detail and page 1 of
 * the list. Pull-to-refresh is off; reaching the end triggers onLoadMore, which raises page and
 * sets loadType to 2 so the callbacks append rather than replace. A failed or empty load-more
 * lowers page again. The header lives inside the adapter and shifts row positions by one, and
 * values taken from the detail response feed the want-to-buy screen and the store-link dialog.
 */
package com.fentavio.app.activity.buy.cdkall.cdkbuy.detail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.purchase.cdksell.CDKSellInfoActivity
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity
import com.fentavio.app.adapter.cdk.CDKBuyListAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.CdkBuyListNewBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog2.LayoutDialog
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Serves as the view for CdkBuyDetailPresenter, which receives this fragment in its constructor,
 * and as the click listener for the adapter's rows.
 */
class CdkBuyGameDetailFragment : LazyLoadFragments(), OnLoadMoreListener, CdkBuyDetailView, CDKBuyListAdapter.OnCdkBuyItemClickListener {

    private var gameName: String? = null
    private var gameId: String? = null
    private var area: String? = null
    private var oriPrice: String? = null
    /**
     * Taken from the detail response and null until then, in which case the want-to-buy button
     * sends "0".
     */
    private var keyPrice: BigDecimal? = null
    /**
     * Assigned in initView and replaced by the response list on each first-page load; onItemClick
     * indexes it, so it has to be the same list the adapter displays.
     */
    private lateinit var contentList: MutableList<CdkBuyListNewBean.ContentBean>
    private var gameDetail: GameDetailBean? = null
    /**
     * Built at construction and built again in loadData before any request is sent.
     */
    private var presenter: CdkBuyDetailPresenter = createDetailPresenter()
    private var gameAva: String? = null
    private var gameRate: String? = null
    private var hisFlag: String? = null
    private var gameUrl: String? = null
    private var appId: String? = null
    private lateinit var adapter: CDKBuyListAdapter
    private var urlDialog: LayoutDialog? = null

    private var tvGameName: TextView? = null
    private var tvGameRate: TextView? = null
    private var tvGamePrice: TextView? = null
    private var tvDiscount: TextView? = null
    private var tvHistoryLow: TextView? = null
    private var bgRate: LinearLayout? = null
    private var bgCoupon: LinearLayout? = null
    private var ivHelp: ImageView? = null
    private var ivGameAva: SimpleDraweeView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerFrame: VeilRecyclerFrameView? = null

    private var btnWanted: TextView? = null      //我要

    private var emptyLayout: LinearLayout? = null
    private var tvEmpty: TextView? = null

    /**
     * Page number of the latest list request, e.g. at page 3 a load-more asks for 4, and if that
     * fails or comes back empty page returns to 3.
     */
    private var page = 1
    /**
     * 1 means a first-page load that replaces the list, 2 means a load-more that appends; the
     * callbacks branch on whatever value the last request left here.
     */
    private var loadType = 1

    /*
        载入的动画
     */
    private var veilLayout: VeilLayout? = null

    /**
     * True from onLoadMore until showCdkList or a load-more showError runs; the frame's touch
     * listener returns this value.
     */
    private var loading = false

    override fun createPresenter(): RxLifecycleBase? {
        return createDetailPresenter()
    }

    /**
     * Each call makes a new presenter bound to this fragment as its view.
     */
    protected fun createDetailPresenter(): CdkBuyDetailPresenter {
        return CdkBuyDetailPresenter(this)
    }

    /**
     * The adapter must exist before initHeaderView runs, because the header is added to it; the
     * ten veiled placeholder rows stay until a list result unveils the frame.
     */
    override fun initView(view: View) {
        btnWanted = view.findViewById(R.id.cdkBuy)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerFrame = view.findViewById(R.id.recyclerView)

        emptyLayout = view.findViewById(R.id.emptyLayout)
        tvEmpty = view.findViewById(R.id.dataContent)

        refreshLayout?.setOnLoadMoreListener(this)
        // Only load-more is wired here; the first page always comes from loadData.
        refreshLayout?.setEnableRefresh(false)

        contentList = ArrayList()
        val manager = LinearLayoutManager(BaseApplication.getInstance())
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerFrame?.recyclerView?.layoutManager = manager
        adapter = CDKBuyListAdapter(BaseApplication.getInstance())
        recyclerFrame?.recyclerView?.adapter = adapter
        recyclerFrame?.addVeiledItems(10)
        adapter.setListener(this)

        initHeaderView()
    }


    companion object

    private fun initHeaderView() {
        val mInflater = layoutInflater
        // Inflated against the frame's parent for layout params without attaching, then handed to
        // the adapter, so adapter position 0 is this header.
        val view = mInflater.inflate(R.layout.header_game_detail_cdkbuy, recyclerFrame?.parent as ViewGroup, false)
        veilLayout = view.findViewById(R.id.veilLayout)
        ivGameAva = view.findViewById(R.id.gameAva)
        tvGameName = view.findViewById<View>(R.id.tvGameNameCN) as TextView
        bgRate = view.findViewById<View>(R.id.bgRate) as LinearLayout
        tvGameRate = view.findViewById<View>(R.id.tvGameRate) as TextView
        bgCoupon = view.findViewById<View>(R.id.bgCoupon) as LinearLayout
        ivHelp = view.findViewById<View>(R.id.im_help) as ImageView
        tvGamePrice = view.findViewById<View>(R.id.tvGamePrice) as TextView
        tvHistoryLow = view.findViewById<View>(R.id.min) as TextView
        tvDiscount = view.findViewById<View>(R.id.tvdis) as TextView
        bindClickListeners()
        adapter.addHeaderView(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cdkbuy_gamedetail
    }

    /**
     * appId is only stored; the store link is later built from the appId in the detail response.
     */
    override fun loadData() {
        presenter = createDetailPresenter()
        val arguments = arguments
        appId = arguments?.getString("appId")
        gameId = arguments?.getString("gameId")
        area = arguments?.getString("area")

        veilLayout?.veil()
        recyclerFrame?.veil()

        // Without an area neither request is made, so the veils set just above stay in place.
        if (!TextUtils.isEmpty(area)) {
            presenter.loadGameDetail(gameId, area)
            loadFirstPage()
        }

    }

    /**
     * Resets paging to page 1 with loadType 1 so the result replaces the list; the sort arguments
     * are the literals txPrice and desc.
     */
    private fun loadFirstPage() {
        loadType = 1
        page = 1
        presenter.loadCdkList(gameId, page, "txPrice", "desc", area)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        bgCoupon?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(
                    Intent(activity, CouponMainActivity::class.java)
                )
            }
        })
        ivHelp?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                buildUrlDialog()
            }

        })

        // Reports touches on the frame as consumed while a load-more request is pending.
        recyclerFrame?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return loading
            }
        })

        btnWanted?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // keyPrice stays null until showGameDetail succeeds, so an early tap sends "0".
                val price = if (keyPrice != null) keyPrice.toString() else "0"

                // gameName is sent under both the gameName and gameNamecn keys.
                val intent = Intent(activity, CdkWantedSubmitActivity::class.java)
                    .putExtra("gameId", gameId)
                    .putExtra("gameAva", gameAva)
                    .putExtra("gameName", gameName)
                    .putExtra("oriPrice", oriPrice)
                    .putExtra("keyPrice", price)
                    .putExtra("gameUrl", gameUrl)
                    .putExtra("gameNamecn", gameName)
                    .putExtra("type", "NO_ROOM")
                    .putExtra("area", area)
                startActivity(intent)
            }

        })
    }

    /**
     * Returns before touching any view once the activity is gone or finishing.
     */
    override fun showError(error: String?) {
        if (activity == null) {
            return
        }
        if (requireActivity().isFinishing) {
            return
        }
        toastShow(error)
        veilLayout?.unVeil()
        hideLoading()

        // Undoes the page increment from onLoadMore, so the next load-more asks for the same page
        // again.
        if (loadType == 2) {
            loading = false
            page--
            refreshLayout?.finishLoadMore(false)
        }
    }

    /**
     * model must be non-null; the !! below throws otherwise.
     */
    override fun showCdkList(model: BaseModel<CdkBuyListNewBean>?) {
        loading = false
        if (model!!.isSuccess) {
            // Adapter changes are not made during a layout pass: the same call is posted to the
            // current thread's Handler and checks the flag again when it runs.
            if (recyclerFrame!!.recyclerView.isComputingLayout) {
                Handler().post(object : Runnable {
                    override fun run() {
                        showCdkList(model)
                    }

                })
            } else {
                renderList(model)
            }
        } else {
            // On an unsuccessful response the placeholders are removed and, for a load-more, the
            // page number is rolled back.
            recyclerFrame?.unVeil()
            if (loadType == 2) {
                page--
                refreshLayout?.finishLoadMore(false)
            } else {
                refreshLayout?.finishRefresh()
            }
        }
    }

    /**
     * Called only with a successful model, from showCdkList once the RecyclerView is not computing
     * layout.
     */
    private fun renderList(model: BaseModel<CdkBuyListNewBean>) {
        recyclerFrame?.unVeil()
        if (loadType == 1) {
            refreshLayout?.finishRefresh()
            contentList.clear()
            // The previous list is cleared first, then the reference moves to the response's list.
            contentList = model.result.content
            // With zero rows the list frame is hidden and the empty-state text is shown instead.
            if (contentList.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                recyclerFrame?.visibility = View.VISIBLE
                emptyLayout?.visibility = View.GONE
                adapter.setNewInstance(contentList)
            } else {
                recyclerFrame?.visibility = View.GONE
                emptyLayout?.visibility = View.VISIBLE
                tvEmpty?.text = "此游戏暂时无人求购"
            }
        } else if (loadType == 2) {
            // Load-more results go into contentList through the adapter, which shares it. contentList
            // itself is only replaced on a first-page load.
            if (model.result.content.size > 0) {
                adapter.addData(model.result.content)
                refreshLayout?.finishLoadMore()
            } else {
                // An empty load-more page is treated as the end: page is rolled back and further
                // load-more is turned off.
                page--
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Null until a successful detail response arrives.
     */
    fun getGameDetail(): GameDetailBean? {
        return gameDetail
    }

    /**
     * A failed response only lifts the header veil; a successful one fills the header and keeps
     * its values for the want-to-buy button and the link dialog.
     */
    override fun showGameDetail(model: BaseModel<GameDetailBean>?) {
        // Any exception during binding is printed and swallowed, so fields set before it keep
        // their new values and later ones keep their old ones.
        try {
            veilLayout?.unVeil()
            if (model!!.isSuccess) {
                gameDetail = model.result
                if (!TextUtils.isEmpty(model.result.gameName)) {
                    gameName = model.result.gameName
                    tvGameName?.text = model.result.gameName
                } else {
                    tvGameName?.text = "未知"
                    gameName = "未知"
                }
                keyPrice = model.result.keyPrice
                oriPrice = model.result.oriPrice.toString()
                gameAva = model.result.gameAva
                ivGameAva?.setImageURI(gameAva)
                gameUrl = "https://store.steampowered.com/app/" + model.result.appId
                gameRate = if (model.result.rating != null) model.result.rating.toString() else "0"
                // Scales the rating by ten to one decimal, e.g. 0.87 gives 8.7, which is above 8.5
                // and picks icon_game_ratetwo, while 0.6 gives 6.0, which is not above 6 and falls
                // to icon_game_ratethree; a null rating becomes 0.0.
                val score: BigDecimal = BigDecimal(gameRate).multiply(BigDecimal.TEN).setScale(1, RoundingMode.HALF_UP)
                when {
                    score.compareTo(BigDecimal(8.5)) > 0 -> {
                        bgRate?.setBackgroundResource(R.mipmap.icon_game_ratetwo)  //大于8.5
                    }
                    score.compareTo(BigDecimal(6)) > 0 -> {
                        bgRate?.setBackgroundResource(R.mipmap.icon_game_rateone)   //大于6
                    }
                    else -> {
                        bgRate?.setBackgroundResource(R.mipmap.icon_game_ratethree)    //6以下
                    }
                }
                tvGameRate?.text = String.format(score.toString())
                // The coupon entry is visible only when promoFlag is exactly "1".
                if (model.result.promoFlag == "1") {
                    bgCoupon?.visibility = View.VISIBLE
                } else {
                    bgCoupon?.visibility = View.GONE
                }
                if (model.result.keyPrice != null) {
                    tvGamePrice?.text = StringUtil.subZeroAndDot(model.result.keyPrice.toString())
                } else {
                    tvGamePrice?.text = "0"
                }

                hisFlag = model.result.hisFlag
                // Any other flag value leaves the label as it was.
                when (hisFlag) {
                    "hl" -> {
                        tvHistoryLow?.visibility = View.VISIBLE
                        tvHistoryLow?.text = "平史低"
                        tvHistoryLow?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange))
                    }
                    "hn" -> {
                        tvHistoryLow?.visibility = View.VISIBLE
                        tvHistoryLow?.text = "新史低"
                        tvHistoryLow?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue))
                    }
                    "nh" -> {
                        tvHistoryLow?.visibility = View.GONE
                    }
                }

                // Rounded to a whole number, e.g. a keyDiscount of 0.35 gives (0.35 - 1) * 100 =
                // -65 and shows -65%.
                if (model.result.keyDiscount != null) {
                    val discount = model.result.keyDiscount.subtract(BigDecimal.ONE)
                            .multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP)
                    tvDiscount?.text = discount.toString() + "%"
                } else {
                    tvDiscount?.text = "0%"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the loading flag and moves to the next page before the request, which is why each
     * failure path decrements page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loading = true
        page++
        loadType = 2
        presenter.loadCdkList(gameId, page, "txPrice", "desc", area)
    }

    /**
     * The dialog is created once and reused; the outside-touch setting and the three button
     * listeners are applied again on every open.
     */
    private fun buildUrlDialog() {
        if (urlDialog == null) {
            urlDialog = LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_url_confirm)
        }
        urlDialog?.setCanceledOnTouchOutside(false)
        urlDialog?.show()
        // The views are looked up after show() has been called on the dialog.
        val pyWeb = urlDialog?.findViewById<View>(R.id.pyWeb) as TextView
        val otherWeb = urlDialog?.findViewById<View>(R.id.otherWeb) as TextView
        val copyWeb = urlDialog?.findViewById<View>(R.id.copyWeb) as TextView
        // With no link the dialog is already showing, and this returns before any button is bound
        // on this call.
        if (TextUtils.isEmpty(gameUrl)) {
            toastShow("获取游戏链接地址为空")
            return
        }
        pyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isFastDoubleClick drops rapid repeat taps, here and in the other two buttons.
                if (Util.isFastDoubleClick()) return
                startActivity(
                    Intent(activity, SteamWebActivity::class.java)
                        .putExtra("url", gameUrl)
                        .putExtra("title", Config.EMPTY)
                )
                urlDialog?.dismiss()
            }
        })
        // Opens the link in whichever app handles ACTION_VIEW for it.
        otherWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Util.isFastDoubleClick()) return
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                if (gameUrl != null) {
                    intent.data = Uri.parse(gameUrl)
                    startActivity(intent)
                } else {
                    toastShow("获取url为空")
                }
                urlDialog?.dismiss()
            }
        })
        // The clip is plain text with a null label.
        copyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Util.isFastDoubleClick()) return
                //获取剪贴板管理器：
                val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText(null, gameUrl)
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                toastShow("复制游戏链接成功")
                urlDialog?.dismiss()
            }
        })

    }

    /**
     * Row positions count the header, hence the offset below; when contentList is empty nothing
     * opens.
     */
    override fun onItemClick(position: Int) {
        if (Util.isFastDoubleClick()) {
            return
        }
        if (contentList.size > 0) {
            // 列表带有头部视图，位置需减一
            val bean = contentList[position - 1]
            startActivity(
                Intent(activity, CDKSellInfoActivity::class.java)
                    .putExtra("orderId", bean.id)
                    .putExtra("gameAva", bean.gameAva)
                    .putExtra("gameName", bean.gameName)
                    .putExtra("txPrice", bean.txPrice.toString())
                    .putExtra("gameNameCn", bean.gameNameCn)
                    .putExtra("area", area)
                    .putExtra("gameId", bean.gameId)
            )
        }

    }

    /**
     * Dismisses the reused link dialog if it was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (urlDialog != null) {
            urlDialog?.dismiss()
        }
    }

}
