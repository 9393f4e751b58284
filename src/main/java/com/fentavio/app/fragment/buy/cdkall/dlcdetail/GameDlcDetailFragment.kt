/*
 * Shows a bottom sheet with a game's details and the prices of its CDKeys by region. It also
 * starts the buy, sell and balance-buy flows from there. On view creation it asks the presenter
 * for the game detail, and `showGameDetail` fills the header and region tiles from the result.
 * User taps send further presenter requests. Their results return through the `DlcDetailView`
 * callbacks, which open one of two bottom dialogs: a version list or a CDK shelf list. A tap on a
 * row in either dialog launches a target activity with extras built from that row. State moves
 * between these steps through fields such as `gameUrl`, the region prices and `cdkShelfList`, and
 * through the region name and currency stored in `Config`.
 */
package com.fentavio.app.fragment.buy.cdkall.dlcdetail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fentavio.app.R
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity
import com.fentavio.app.activity.buy.cdkey.sellerlist.CDKSellerListActivity
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity
import com.fentavio.app.activity.buy.py.pylist.PyListActivity
import com.fentavio.app.activity.chat.messageitem.ProxyBottomSheetDialog
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity
import com.fentavio.app.activity.sell.cdk.putonlast.CDKForSaleActivity
import com.fentavio.app.adapter.CDKShelfAdapter
import com.fentavio.app.adapter.py.GameVersionAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.GameDetailsBean
import com.fentavio.app.entity.py.GameVersionBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog.CommonDialog
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.toast.ToastHelper
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import java.math.BigDecimal

/**
 * Acts as the presenter's view and as the click listener for the close icon only; every other view
 * gets its own listener in `bindClickListeners`. All network work goes through `presenter`, and
 * each answer comes back in a `show*` callback of this class.
 */
class GameDlcDetailFragment : BottomSheetDialogFragment(), View.OnClickListener, DlcDetailView {
    private var glideManager: GlideManager? = null

    /**
     * Built with this fragment as its view, so every load ends in `showGameDetail`,
     * `showGameVersion`, `showCdkShelf`, `showCdkShelfWithArea` or `showError` here.
     */
    private val presenter: DlcDetailPresenter = DlcDetailPresenter(this)

    private val logger: LogUtil = LogUtil.getInstance()

    /**
     * Read from the fragment arguments in `loadData` under the key that `create` writes. It is
     * sent with both the detail request and the version requests.
     */
    private var appId: String? = null
    private var gameAvatarUrl: String? = null
    private var gameName: String? = null //游戏名
    /**
     * Store-page URL built in `showGameDetail` and null until a successful detail arrives. Share
     * and buy-key taps made before then pass null to the presenter, and the help dialog stops with
     * a toast.
     */
    private var gameUrl: String? = null
    private var ratingText: String? = null
    private var discountText: String? = null
    /**
     * Each region price is stored only when the detail reports a non-null value for that region.
     * The tile click handlers accept only a value above zero, so a null or 0 price leads to the
     * no-data toast.
     */
    private var cnKeyPrice: BigDecimal? = null
    private var ruKeyPrice: BigDecimal? = null
    private var allKeyPrice: BigDecimal? = null
    private var allKeyFlag: String? = null
    private var miniFlag: String? = null
    private var historyFlag: String? = null

    /**
     * Pixels subtracted from the screen height in `computeSheetHeight`. `loadData` sets it to 200
     * during `onViewCreated`, which runs before `onStart` reads it.
     */
    private var sheetOffset = 0
    /**
     * Assigned in `onStart` only when the sheet container is found. `onClick` dereferences it to
     * hide the sheet.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Skeleton placeholder: `loadData` veils it before the detail request, and either
     * `showGameDetail` or `showError` unveils it.
     */
    private var veilLayout: VeilLayout? = null
    private var gameAvatar: SimpleDraweeView? = null
    private var gameNameView: TextView? = null
    private var gameRateView: TextView? = null
    private var gamePriceView: TextView? = null
    private var discountView: TextView? = null
    private var historyLabel1: TextView? = null
    private var historyLabel2: TextView? = null
    private var historyLabel3: TextView? = null
    private var cnKeyPriceView: TextView? = null
    private var cnKeyDiscountView: TextView? = null
    private var ruKeyPriceView: TextView? = null
    private var ruKeyDiscountView: TextView? = null
    private var allKeyPriceView: TextView? = null
    private var allKeyDiscountView: TextView? = null
    private var rateBackground: LinearLayout? = null
    private var couponBackground: LinearLayout? = null
    private var helpIcon: ImageView? = null
    private var shareView: TextView? = null
    private var ownerView: TextView? = null
    private var buyKeyView: TextView? = null
    private var quickBuyView: TextView? = null
    private var cnKeyFlagLayout: RelativeLayout? = null
    private var ruKeyFlagLayout: RelativeLayout? = null
    private var allKeyFlagLayout: RelativeLayout? = null

    private var closeIcon: ImageView? = null

    /**
     * Created lazily on the first help tap, reused on later taps, and dismissed in `onDestroy`.
     */
    private var noticeDialog: LayoutDialog? = null

    // 游戏版本弹窗
    private var versionDialog: CommonDialog.Builder? = null

    // CDK上架弹窗
    private var urlDialog: CommonDialog.Builder? = null

    /**
     * Rows shown in the shelf dialog. `showCdkShelf` sets the list before the dialog opens, and
     * each area switch replaces it, so row taps index the list the adapter currently shows.
     */
    private var cdkShelfList: MutableList<CDKShelfBean.ContentBean>? = null
    /**
     * Recreated for each shelf dialog and kept in a field so that area reloads in
     * `showCdkShelfWithArea` can push new rows into it.
     */
    private var cdkShelfAdapter: CDKShelfAdapter? = null


    /**
     * Inflates the layout and binds every view field by id, but loads no data; the request starts
     * in `onViewCreated`. `bindClickListeners` runs after the lookups because it checks each view
     * field for null before attaching a listener.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_game_detail_dlc_cdk_detail, container, false
        )
        veilLayout = view.findViewById<View>(R.id.veilLayout) as VeilLayout
        gameAvatar = view.findViewById<View>(R.id.gameAva) as SimpleDraweeView
        gameNameView = view.findViewById<View>(R.id.tvGameNameCN) as TextView
        rateBackground = view.findViewById<View>(R.id.bgRate) as LinearLayout
        gameRateView = view.findViewById<View>(R.id.tvGameRate) as TextView
        couponBackground = view.findViewById<View>(R.id.bgCoupon) as LinearLayout
        helpIcon = view.findViewById<View>(R.id.icHelp) as ImageView
        gamePriceView = view.findViewById<View>(R.id.tvGamePrice) as TextView
        shareView = view.findViewById(R.id.share)
        ownerView = view.findViewById(R.id.owner)
        buyKeyView = view.findViewById(R.id.buyKey)
        quickBuyView = view.findViewById(R.id.quickBuy)
        historyLabel1 = view.findViewById<View>(R.id.min) as TextView
        discountView = view.findViewById<View>(R.id.tvdis) as TextView
        cnKeyPriceView = view.findViewById<View>(R.id.cnKeyPrice) as TextView
        cnKeyDiscountView = view.findViewById<View>(R.id.cnKeyDis) as TextView
        ruKeyPriceView = view.findViewById<View>(R.id.ruKeyPrice) as TextView
        ruKeyDiscountView = view.findViewById<View>(R.id.ruKeyDis) as TextView
        allKeyPriceView = view.findViewById<View>(R.id.allKeyPrice) as TextView
        allKeyDiscountView = view.findViewById<View>(R.id.allKeyDis) as TextView
        cnKeyFlagLayout = view.findViewById<View>(R.id.cnKeyFlagLayout) as RelativeLayout
        ruKeyFlagLayout = view.findViewById<View>(R.id.ruKeyFlagLayout) as RelativeLayout
        allKeyFlagLayout = view.findViewById<View>(R.id.allKeyFlagLayout) as RelativeLayout
        closeIcon = view.findViewById<View>(R.id.iconClose) as ImageView

        // The close icon goes to this fragment's `onClick`; every other view gets its own listener
        // object.
        if (closeIcon != null) closeIcon!!.setOnClickListener(this)

        bindClickListeners()

        return view
    }

    /**
     * Glide setup comes first, then `loadData` veils the screen and fires the detail request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initGlide()
        loadData()
    }

    private fun initGlide() {
        glideManager = GlideManager(activity)
    }


    /**
     * A missing arguments bundle leaves `appId` null, and the detail request is still sent with
     * it.
     */
    private fun loadData() {
        sheetOffset = 200

        val arg = arguments
        appId = arg?.getString("appId")

        // 显示加载占位
        veilLayout?.veil()
        presenter.loadGameDetail(appId)
    }

    /**
     * Without a context the default dialog is returned. Otherwise a `ProxyBottomSheetDialog` with
     * the transparent style is used. `onStart` casts the dialog to `BottomSheetDialog`, so
     * whatever is returned here must be one.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        } else {
            return ProxyBottomSheetDialog(
                requireActivity(),
                R.style.TransparentBottomSheetStyle
            )
        }
    }


    /**
     * The region tiles and quick buy share one pattern: they require a stored price above zero,
     * put the region name and currency into `Config`, and then request page 1 of versions with a
     * type tag. That tag returns in `showGameVersion` and picks both the dialog title and the
     * row-tap branch. Share and buy-key send the same China shelf query (page 1, createTime, desc)
     * and differ only in the final tag, UPLOADKEY or WANTKEY, which later selects the target
     * screen.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        if (couponBackground != null) {
            couponBackground!!.setOnClickListener(object : DebouncedClickListener() {
                override fun onSafeClick() {
                    // 打开优惠券页面
                    val intent = Intent(
                        activity,
                        CouponMainActivity::class.java
                    )
                    startActivity(intent)
                }
            })
        }

        if (helpIcon != null) {
            // Opens the help dialog, which offers the store page in the in-app web view, in an
            // external app, or copied to the clipboard.
            helpIcon!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showNoticeDialog()
                }
            })
        }

        if (shareView != null) {
            shareView!!.setOnClickListener(object : DebouncedClickListener() {
                override fun onSafeClick() {
                    // The answer arrives in `showCdkShelf`, which opens the shelf dialog carrying
                    // this UPLOADKEY tag.
                    presenter.loadCdkShelf(
                        gameUrl,
                        1,
                        "createTime",
                        "desc",
                        Constant.AREA_CHINA,
                        "UPLOADKEY"
                    )
                }
            })
        }


        if (ownerView != null) {
            ownerView!!.setOnClickListener(object : DebouncedClickListener() {
                override fun onSafeClick() {
                    showToast("游戏拥有功能待开放")
                }
            })
        }

        if (buyKeyView != null) {
            buyKeyView!!.setOnClickListener(object : DebouncedClickListener() {
                override fun onSafeClick() {
                    // Same query as share, but with the WANTKEY tag, so row taps in the shelf
                    // dialog open the wanted-submission screen instead of the for-sale screen.
                    presenter.loadCdkShelf(
                        gameUrl,
                        1,
                        "createTime",
                        "desc",
                        Constant.AREA_CHINA,
                        "WANTKEY"
                    )
                }
            })
        }


        if (quickBuyView != null) {
            quickBuyView!!.setOnClickListener(object : DebouncedClickListener() {
                override fun onSafeClick() {
                    // Quick buy does the same as tapping the China key tile; only the toast text
                    // differs. Example: a stored `cnKeyPrice` of 0.00 fails `compareTo > 0` and
                    // shows the toast, while 12.50 passes and requests versions tagged cnKey.
                    if (cnKeyPrice != null && cnKeyPrice!!.compareTo(BigDecimal.ZERO) > 0) {
                        val cnAreaName = "国区"
                        val cnMoney = Constant.MONEY

                        // The region name and currency are kept in `Config` rather than passed
                        // along. `launchBalanceBuy` later reads the name back, so these calls must
                        // run before the version request.
                        Config.setAreaName(cnAreaName)
                        Config.setAreaMoney(cnMoney)
                        presenter.loadGameVersion(appId, 1, "cnKey")
                    } else {
                        return showToast("查询国区暂无CDKey数据")
                    }
                }
            })
        }

        if (cnKeyFlagLayout != null) {
            cnKeyFlagLayout!!.setOnClickListener(object : DebouncedClickListener() {
                override fun onSafeClick() {
                    if (cnKeyPrice != null && cnKeyPrice!!.compareTo(BigDecimal.ZERO) > 0) {
                        val cnAreaName = "国区"
                        val cnMoney = Constant.MONEY

                        Config.setAreaName(cnAreaName)
                        Config.setAreaMoney(cnMoney)
                        presenter.loadGameVersion(appId, 1, "cnKey")
                    } else {
                        return showToast("查询当前区暂无CDKey数据")
                    }
                }
            })
        }

        if (ruKeyFlagLayout != null) {
            ruKeyFlagLayout!!.setOnClickListener(object : DebouncedClickListener() {
                override fun onSafeClick() {
                    // Same guard as the China tile, but checked against `ruKeyPrice`, with the
                    // Russian currency constant and the ruKey tag.
                    if (ruKeyPrice != null && ruKeyPrice!!.compareTo(BigDecimal.ZERO) > 0) {
                        val ruAreaName = "俄罗斯区"
                        val ruMoney = Constant.MONEY_RU

                        Config.setAreaName(ruAreaName)
                        Config.setAreaMoney(ruMoney)
                        presenter.loadGameVersion(appId, 1, "ruKey")
                    } else {
                        return showToast("查询当前区暂无CDKey数据")
                    }
                }
            })
        }

        if (allKeyFlagLayout != null) {
            allKeyFlagLayout!!.setOnClickListener(object : DebouncedClickListener() {
                override fun onSafeClick() {
                    // Same guard again against `allKeyPrice`, with the worldwide currency constant
                    // and the allKey tag.
                    if (allKeyPrice != null && allKeyPrice!!.compareTo(BigDecimal.ZERO) > 0) {
                        val allAreaName = "全球区"
                        val allMoney = Constant.MONEY_ALL_WORLD
                        Config.setAreaName(allAreaName)
                        Config.setAreaMoney(allMoney)
                        presenter.loadGameVersion(appId, 1, "allKey")
                    } else {
                        return showToast("查询当前区暂无CDKey数据")
                    }
                }
            })
        }
    }


    /**
     * Each time the dialog starts, this resizes the sheet container to `computeSheetHeight` and
     * expands it, so the sheet opens at full height instead of peeking. `design_bottom_sheet` is
     * the Material container inside `BottomSheetDialog`. If it is not found, sizing is skipped and
     * `bottomSheetBehavior` stays null.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog
        val bottomSheet = dialog.delegate
            .findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            // 设置当前BottomSheet可用高度
            val layoutParams =
                bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.height = computeSheetHeight()
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /**
     * Returns the display height minus `sheetOffset`. Example: a display 2400 px tall with the
     * offset of 200 gives 2200. Without a context the method returns a fixed 1920.
     */
    private fun computeSheetHeight(): Int {
        val itemHeight: Int
        if (context != null) {
            val context1 = context
            val wm =
                context1?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.getDefaultDisplay().getSize(point)
            itemHeight = point.y - sheetOffset
        } else {
            itemHeight = 1920
        }

        return itemHeight
    }


    /**
     * Only the close icon reaches this method. Setting `STATE_HIDDEN` through the behavior slides
     * the sheet away; the behavior comes from `onStart`.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.iconClose) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Uses the application context, so the toast does not depend on the fragment still being
     * attached.
     */
    private fun showToast(msg: String?) {
        ToastHelper.getInstance().show(BaseApplication.getAppContext(), null, msg)
    }

    /**
     * Failure path for presenter requests. It does nothing when the activity is gone or finishing;
     * otherwise it shows the message and removes the skeleton so the screen does not stay veiled.
     */
    override fun showError(msg: String?) {
        if (getActivity() != null && !requireActivity().isFinishing) {
            showToast(msg)
            // 隐藏加载占位
            veilLayout?.unVeil()
        }
    }

    /**
     * Hands the content list and the same type tag given to `loadGameVersion` straight to
     * `openVersionDialog`.
     */
    override fun showGameVersion(model: GameVersionBean, type: String) {
        val list: List<GameVersionBean.ContentBean> = model.content
        openVersionDialog(list, type)
    }

    /**
     * The placeholder is removed first, so it also clears on an unsuccessful response, which
     * otherwise changes nothing. The whole body is inside a try: any exception, such as a null
     * model or a rating string that `BigDecimal` cannot parse, is printed, and the views filled
     * before it keep their values.
     */
    override fun showGameDetail(model: BaseModel<GameDetailsBean>?) {
        try {
            veilLayout?.unVeil()
            if (model!!.isSuccess) {
                val data: GameDetailsBean = model.result
                // A null or empty name is replaced by a fixed placeholder text. The stored name is
                // reused as the title of the shelf dialog.
                if (!TextUtils.isEmpty(data.gameName)) {
                    gameName = data.gameName
                    gameNameView?.setText(data.gameName)
                } else {
                    gameNameView?.text = "未知"
                    gameName = "未知"
                }
                gameAvatarUrl = data.gameAva
                gameAvatar?.setImageURI(gameAvatarUrl)
                // Built from the detail's `appId`. The help dialog, and the share and buy-key
                // shelf queries, all use this URL.
                gameUrl = "https://store.steampowered.com/app/" + data.appId
                if (data.rating != null) {
                    ratingText = data.rating.toString()
                } else {
                    ratingText = "0"
                }
                // The rating is multiplied by ten and rounded half-up to one decimal, for both the
                // label and the colour band. Example: 0.876 becomes 8.76 and then 8.8, which is
                // above 8.5 and gets the top background. 0.61 gives 6.1, the middle band. 0.6
                // gives 6.0, which is not above 6 and gets the lowest band. A missing rating
                // becomes "0", which is 0.0 and also the lowest band.
                val rateValue = BigDecimal(ratingText).multiply(BigDecimal.TEN)
                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                if (rateValue.compareTo(BigDecimal(8.5)) > 0) {
                    rateBackground?.setBackgroundResource(R.mipmap.icon_game_ratetwo)
                } else if (rateValue.compareTo(BigDecimal(6)) > 0) {
                    rateBackground?.setBackgroundResource(R.mipmap.icon_game_rateone)
                } else {
                    rateBackground?.setBackgroundResource(R.mipmap.icon_game_ratethree)
                }
                // The formatted digits contain no format specifiers, so `String.format` returns
                // them unchanged.
                gameRateView?.text =
                    String.format(rateValue.toString())
                // The coupon entry is visible only when `promoFlag` is exactly "1"; any other
                // value, including null, hides it.
                if (data.promoFlag == "1") {
                    couponBackground?.visibility = View.VISIBLE
                } else {
                    couponBackground?.visibility = View.GONE
                }
                gamePriceView?.text = data.miniPrice.toString()

                historyFlag = data.hisFlag
                // The history flag selects the label text and colour: hl uses orange, hn uses
                // light blue, and nh hides the labels. Any other value, including null, leaves the
                // labels as they were.
                when (historyFlag) {
                    "hl" -> {
                        historyLabel1?.visibility = View.VISIBLE
                        historyLabel2?.visibility = View.VISIBLE
                        historyLabel3?.visibility = View.VISIBLE
                        historyLabel1?.text = "平史低"
                        historyLabel1
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getAppContext(), R.color.text_orange
                                )
                            )
                        historyLabel2?.text = "平史低"
                        historyLabel2
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getAppContext(), R.color.text_orange
                                )
                            )
                        historyLabel3?.text = "平史低"
                        historyLabel3
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getAppContext(), R.color.text_orange
                                )
                            )
                    }

                    "hn" -> {
                        historyLabel1?.visibility = View.VISIBLE
                        historyLabel2?.visibility = View.VISIBLE
                        historyLabel3?.visibility = View.VISIBLE
                        historyLabel1?.text = "新史低"
                        historyLabel1
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getAppContext(), R.color.text_lightblue
                                )
                            )
                        historyLabel2?.text = "新史低"
                        historyLabel2
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getAppContext(), R.color.text_lightblue
                                )
                            )
                        historyLabel3?.text = "新史低"
                        historyLabel3
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getAppContext(), R.color.text_lightblue
                                )
                            )
                    }

                    "nh" -> {
                        historyLabel1?.visibility = View.GONE
                        historyLabel2?.visibility = View.GONE
                        historyLabel3?.visibility = View.GONE
                    }
                }
                // The header discount compares the lowest price with the original price, using the
                // discount style from `Config`. The same helper produces each region's discount
                // below.
                discountText = StringUtil
                    .getDiscount(data.miniPrice, data.oriPrice, Config.getDiscountUI())
                discountView?.setText(discountText)
                miniFlag = data.miniFlag

                // Each region follows the same rule. Its tile shows only when the flag is "1".
                // With a price, the price is stored for the click guard and shown as currency plus
                // amount, along with its discount. Without a price, the tile shows currency plus
                // 0, hides the discount and leaves the stored price unchanged (null at first), so
                // a tap gives the no-data toast.
                if (data.cnKeyFlag == "1") {
                    cnKeyFlagLayout?.visibility = View.VISIBLE
                    if (data.cnKeyPrice != null) {
                        cnKeyPrice = data.cnKeyPrice
                        cnKeyDiscountView?.visibility = View.VISIBLE
                        cnKeyPriceView?.text = Config.MONEY + data.cnKeyPrice.toString()
                        val discount = StringUtil
                            .getDiscount(data.cnKeyPrice, data.oriPrice, Config.getDiscountUI())
                        cnKeyDiscountView?.setText(discount)
                    } else {
                        cnKeyPriceView?.text = Config.MONEY + "0"
                        cnKeyDiscountView?.visibility = View.GONE
                    }
                } else {
                    cnKeyFlagLayout?.visibility = View.GONE
                }

                if (data.ruKeyFlag == "1") {
                    ruKeyFlagLayout?.visibility = View.VISIBLE
                    if (data.ruKeyPrice != null) {
                        ruKeyPrice = data.ruKeyPrice
                        ruKeyDiscountView?.visibility = View.VISIBLE
                        ruKeyPriceView?.text = Config.MONEY + data.ruKeyPrice.toString()
                        val discount = StringUtil
                            .getDiscount(data.ruKeyPrice, data.oriPrice, Config.getDiscountUI())
                        ruKeyDiscountView?.setText(discount)
                    } else {
                        ruKeyPriceView?.text = Config.MONEY + "0"
                        ruKeyDiscountView?.visibility = View.GONE
                    }
                } else {
                    ruKeyFlagLayout?.visibility = View.GONE
                }

                allKeyFlag = data.allKeyFlag
                if (data.allKeyFlag == "1") {
                    allKeyFlagLayout?.visibility = View.VISIBLE
                    if (data.allKeyPrice != null) {
                        allKeyPrice = data.allKeyPrice
                        allKeyDiscountView?.visibility = View.VISIBLE
                        allKeyPriceView?.text = Config.MONEY + data.allKeyPrice.toString()
                        val discount = StringUtil
                            .getDiscount(data.allKeyPrice, data.oriPrice, Config.getDiscountUI())
                        allKeyDiscountView?.setText(discount)
                    } else {
                        allKeyPriceView?.text = Config.MONEY + "0"
                        allKeyDiscountView?.visibility = View.GONE
                    }
                } else {
                    allKeyFlagLayout?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new bottom dialog on every call and shows it. The views inside are looked up only
     * after `create()` and `show()`. An empty list shows the empty text: a cannot-be-bought
     * message for cnWantKey, and a no-CDK-listed message for every other tag. The title comes from
     * the tag, and tags not listed in the `when` keep the layout's title.
     */
    private fun openVersionDialog(list: List<GameVersionBean.ContentBean>, type: String) {
        if (getActivity() == null) {
            return showToast("游戏详情加载异常,请退出页面重新进入")
        }
        versionDialog = CommonDialog.Builder(requireActivity())
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_game_version_bottom_dlc_detail)
        versionDialog?.setClickListener(R.id.delete_dialog, object : View.OnClickListener {
            override fun onClick(v: View) {
                versionDialog?.dismiss()
            }
        })
        versionDialog?.setCancelable(true)
        versionDialog?.create()?.show()

        val recyclerView = versionDialog?.findView(R.id.recycleView) as RecyclerView
        val titleView = versionDialog?.findView(R.id.tvType) as TextView
        val empty = versionDialog?.findView(R.id.empty) as TextView
        val gameAva = versionDialog?.findView(R.id.gameAva) as SimpleDraweeView
        gameAva.setImageURI(gameAvatarUrl)
        val mLinearLayoutManager =
            XLinearLayoutManager(BaseApplication.getAppContext())
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = mLinearLayoutManager
        val mAdapter = GameVersionAdapter(BaseApplication.getAppContext(), type)
        mAdapter.setList(list)
        recyclerView.adapter = mAdapter
        if (list.size > 0) {
            recyclerView.visibility = View.VISIBLE
            empty.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            empty.visibility = View.VISIBLE

            empty.text = if (type == "cnWantKey") {
                "此游戏暂时无法求购"
            } else {
                "此游戏暂无CDK游戏上架"
            }
        }
        when (type) {
            "cnKey" -> titleView.text = "国区CDKey"
            "cnDai" -> titleView.text = "国区代购"
            "ruDai" -> titleView.text = "俄罗斯区代购"
            "ruKey" -> titleView.text = "俄罗斯区CDKey"
            "arsDai" -> titleView.text = "阿根廷区代购"
            "tlMk" -> titleView.text = "土耳其区余额购"
            "cnMk" -> titleView.text = "国区余额购"
            "ruMk" -> titleView.text = "俄罗斯区余额购"
            "arsMk" -> titleView.text = "阿根廷区余额购"
        }
        // Row taps branch on the tag. Proxy tags open `PyListActivity`, key tags open
        // `CDKSellerListActivity` with a region constant, and balance tags go to
        // `launchBalanceBuy`. The dialog is dismissed after every tap, including tags that no
        // branch matches.
        mAdapter.setListener(object : GameVersionAdapter.GameVersionItemListener {
            override fun onItemClick(position: Int) {
                val data: GameVersionBean.ContentBean = list[position]

                if (type == "cnDai") {
                    //国区代购
                    LogUtil.getInstance().e("跳转代购卖家")
                    // For the China proxy, the row's `gamePrice` fills both price extras. The
                    // Argentina and Russia proxy branches send the separate `gameCnyPrice`
                    // instead.
                    val intent = Intent(activity, PyListActivity::class.java)
                        .putExtra("gamePrice", data.gamePrice.toString())
                        .putExtra("gameId", data.id)
                        .putExtra("gameCnyPrice", data.gamePrice.toString())
                        .putExtra("crossHand", data.crossHand)
                    startActivity(intent)
                } else if (type == "cnKey") {
                    //国区CDK
                    LogUtil.getInstance().e("跳转国区CDK")
                    val intent = Intent(
                        activity,
                        CDKSellerListActivity::class.java
                    )
                        .putExtra("gamePrice", data.gamePrice.toString())
                        .putExtra("gameId", data.id)
                        .putExtra("steamArea", Constant.AREA_CHINA)
                    startActivity(intent)
                } else if (type == "arsDai") {
                    //阿根廷区代购
                    LogUtil.getInstance().e("跳转阿根廷区代购")
                    val intent = Intent(activity, PyListActivity::class.java)
                        .putExtra("gamePrice", data.gamePrice.toString())
                        .putExtra("gameId", data.id)
                        .putExtra("gameCnyPrice", data.gameCnyPrice.toString())
                        .putExtra("crossHand", data.crossHand)
                    startActivity(intent)
                } else if (type == "ruDai") {
                    //俄罗斯代购
                    LogUtil.getInstance().e("跳转俄罗斯区代购")
                    val intent = Intent(activity, PyListActivity::class.java)
                        .putExtra("gamePrice", data.gamePrice.toString())
                        .putExtra("gameId", data.id)
                        .putExtra("gameCnyPrice", data.gameCnyPrice.toString())
                        .putExtra("crossHand", data.crossHand)
                    startActivity(intent)
                } else if (type == "ruKey") {
                    //俄罗斯CDK
                    LogUtil.getInstance().e("跳转俄罗斯区CDK")
                    // For Russian keys, the row's `gameCnyPrice` is sent as gamePrice, while the
                    // China key branch sends `gamePrice`.
                    val intent = Intent(
                        activity, CDKSellerListActivity::class.java
                    )
                        .putExtra("gamePrice", data.gameCnyPrice.toString())
                        .putExtra("gameId", data.id)
                        .putExtra("steamArea", Constant.AREA_RU)
                    startActivity(intent)
                } else if (type == "cnMk" || type == "arsMk" || type == "ruMk" || type == "tlMk") {
                    //余额购
                    val gameId: String = data.id
                    launchBalanceBuy(gameId)
                }
                versionDialog?.dismiss()
            }
        })
    }

    /**
     * The region name is read from `Config`, so it reflects whichever tile handler stored a name
     * last.
     */
    private fun launchBalanceBuy(gameId: String) {
        logger.e("跳转余额购" + Config.getAreaName())
        val intent = Intent(activity, BalanceBuyActivity::class.java)
            .putExtra("gameId", gameId)
            .putExtra("funType", "BalanceBuy")
            .putExtra("steamAreaChinese", Config.getAreaName())
        startActivity(intent)
    }

    /**
     * The dialog is cached, and its option views are found only after `show()`. Listeners are
     * re-attached on every open and read the `gameUrl` field at tap time, so they always use the
     * latest URL.
     */
    private fun showNoticeDialog() {
        if (noticeDialog == null) {
            noticeDialog =
                LayoutDialog(
                    activity,
                    R.style.customDialog, R.layout.dialog_notice_url_confirm
                )
        }
        noticeDialog?.setCanceledOnTouchOutside(false)
        noticeDialog?.show()
        val tv_pyWeb = noticeDialog?.findViewById<View>(R.id.pyWeb) as TextView
        val tv_otherWeb = noticeDialog?.findViewById<View>(R.id.otherWeb) as TextView
        val tv_copyWeb = noticeDialog?.findViewById<View>(R.id.copyWeb) as TextView
        // With an empty `gameUrl`, the method stops after the toast. The dialog is already
        // showing, and its options get no new handlers on this call.
        if (TextUtils.isEmpty(gameUrl)) {
            return showToast("获取游戏链接地址为空")
        }
        tv_pyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // `isFastDoubleClick` drops a repeated tap, so only one web page is started.
                if (Util.isFastDoubleClick()) {
                    return
                }
                val intent = Intent(activity, SteamWebActivity::class.java)
                    .putExtra("url", gameUrl)
                    .putExtra("title", Config.EMPTY)
                startActivity(intent)
                noticeDialog?.dismiss()
            }
        })
        tv_otherWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                // An implicit VIEW intent lets the system choose an app to open the store page. A
                // null URL shows a toast instead, and the dialog closes either way.
                val intent = Intent()
                intent.setAction("android.intent.action.VIEW")
                if (gameUrl != null) {
                    val contentUrl = Uri.parse(gameUrl)
                    intent.setData(contentUrl)
                    startActivity(intent)
                } else {
                    showToast("获取url为空")
                }
                noticeDialog?.dismiss()
            }
        })
        tv_copyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                val cm =
                    requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                val clipData = ClipData.newPlainText(null, gameUrl)
                cm.setPrimaryClip(clipData)
                showToast("复制游戏链接成功")
                noticeDialog?.dismiss()
            }
        })
    }


    /**
     * Shelf dialog for share (UPLOADKEY) and buy-key (WANTKEY), filled from `cdkShelfList`, which
     * `showCdkShelf` sets just before the call. Three area tabs reload through
     * `loadCdkShelfWithArea` into this dialog's adapter. The chosen tab is kept in the local
     * `selectedArea`, which the listeners capture.
     */
    private fun showUrlDialog(type: String) {
        if (getActivity() == null) {
            return showToast("游戏详情加载异常,请退出页面重新进入")
        }
        urlDialog = CommonDialog.Builder(requireActivity())
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_game_version_byurl_bottom_dlc_detail)
        urlDialog?.setClickListener(R.id.delete_dialog, object : View.OnClickListener {
            override fun onClick(v: View) {
                urlDialog?.dismiss()
            }
        })
        urlDialog?.setCancelable(true)
        urlDialog?.create()?.show()

        val recyclerView = urlDialog?.findView(R.id.recycleView) as RecyclerView
        val gameNameView = urlDialog?.findView(R.id.gameName) as TextView
        val empty = urlDialog?.findView(R.id.empty) as TextView
        val gameAva = urlDialog?.findView(R.id.gameAva) as SimpleDraweeView
        val cnAreaView = urlDialog?.findView(R.id.cnArea) as TextView
        val ruAreaView = urlDialog?.findView(R.id.ruArea) as TextView
        val allAreaView = urlDialog?.findView(R.id.allWorldArea) as TextView
        gameAva.setImageURI(gameAvatarUrl)
        gameNameView.text = gameName
        val mLinearLayoutManager =
            XLinearLayoutManager(BaseApplication.getAppContext())
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = mLinearLayoutManager
        cdkShelfAdapter = CDKShelfAdapter(BaseApplication.getAppContext())
        cdkShelfAdapter?.setArea(Constant.AREA_CHINA)
        cdkShelfAdapter?.setList(cdkShelfList)
        recyclerView.adapter = cdkShelfAdapter
        // `cdkShelfList` must be non-null here; `showCdkShelf` assigns it right before opening the
        // dialog.
        if (cdkShelfList!!.size > 0) {
            recyclerView.visibility = View.VISIBLE
            empty.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            empty.visibility = View.VISIBLE
            empty.text = "此游戏暂无法上架"
        }

        // Starts at cn, matching the China query that filled the list. The tabs set cn, ru or us,
        // and the row-tap code maps anything other than cn or ru to the worldwide area.
        var selectedArea = "cn"
        // Each tab highlights itself, greys the other two, and requests the same query for its own
        // region. Only the highlight changes at once; the rows update when `showCdkShelfWithArea`
        // arrives.
        cnAreaView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedArea = "cn"
                cnAreaView.setBackgroundResource(R.drawable.background_discuss_reply)
                cnAreaView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.text_white
                    )
                )
                ruAreaView.setBackgroundResource(R.drawable.background_platform_version)
                ruAreaView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.text_gray8
                    )
                )
                allAreaView.setBackgroundResource(R.drawable.background_platform_version)
                allAreaView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.text_gray8
                    )
                )
                presenter.loadCdkShelfWithArea(
                    gameUrl, 1, "createTime", "desc",
                    Constant.AREA_CHINA, "UPLOADKEY"
                )
            }
        })

        ruAreaView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedArea = "ru"
                ruAreaView.setBackgroundResource(R.drawable.background_discuss_reply)
                ruAreaView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.text_white
                    )
                )
                cnAreaView.setBackgroundResource(R.drawable.background_platform_version)
                cnAreaView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.text_gray8
                    )
                )
                allAreaView.setBackgroundResource(R.drawable.background_platform_version)
                allAreaView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.text_gray8
                    )
                )
                LogUtil.getInstance().e("切换E区")
                presenter.loadCdkShelfWithArea(
                    gameUrl, 1, "createTime", "desc",
                    Constant.AREA_RU, "UPLOADKEY"
                )
            }
        })

        allAreaView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedArea = "us"
                allAreaView.setBackgroundResource(R.drawable.background_discuss_reply)
                allAreaView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.text_white
                    )
                )
                ruAreaView.setBackgroundResource(R.drawable.background_platform_version)
                ruAreaView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.text_gray8
                    )
                )
                cnAreaView.setBackgroundResource(R.drawable.background_platform_version)
                cnAreaView.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.text_gray8
                    )
                )
                presenter.loadCdkShelfWithArea(
                    gameUrl, 1, "createTime", "desc",
                    Constant.AREA_ALL_WORLD, "UPLOADKEY"
                )
            }
        })

        // Indexes only when the list is non-empty and the position is not negative. UPLOADKEY
        // opens `CDKForSaleActivity` with the row's key price sent as oriPrice. WANTKEY opens
        // `CdkWantedSubmitActivity` with both prices, the store URL and the NO_ROOM type. A
        // missing key price is sent as "0", and the dialog closes after every tap.
        cdkShelfAdapter?.setItemClickListener(object : CDKShelfAdapter.CDKShelfItemClickListener {
            override fun onItemClick(position: Int) {
                LogUtil.getInstance().e(cdkShelfList!!.size)
                LogUtil.getInstance().e(position)
                if (cdkShelfList!!.size > 0 && position >= 0) {
                    val currentItem = cdkShelfList!![position]
                    if (type == "UPLOADKEY") {
                        val area: String
                        if (selectedArea == "cn") {
                            LogUtil.getInstance().e("跳转国区上架CDK")
                            area = Constant.AREA_CHINA
                        } else if (selectedArea == "ru") {
                            LogUtil.getInstance().e("跳转俄罗斯区上架CDK")
                            area = Constant.AREA_RU
                        } else {
                            LogUtil.getInstance().e("跳转全球区上架CDK")
                            area = Constant.AREA_ALL_WORLD
                        }
                        val keyPriceText: String =
                            if (currentItem.keyPrice != null) currentItem.keyPrice.toString() else "0"
                        val intents = Intent(activity, CDKForSaleActivity::class.java)
                            .putExtra("gameId", currentItem.id)
                            .putExtra("gameAva", currentItem.gameAva)
                            .putExtra("gameName", currentItem.gameName)
                            .putExtra("oriPrice", keyPriceText)
                            .putExtra("gameNamecn", currentItem.gameNameCn)
                            .putExtra("area", area)
                            .putExtra("syncUs", currentItem.syncUs)
                        startActivity(intents)
                    } else if (type == "WANTKEY") {
                        val area = when (selectedArea) {
                            "cn" -> {
                                Constant.AREA_CHINA
                            }

                            "ru" -> {
                                Constant.AREA_RU
                            }

                            else -> {
                                Constant.AREA_ALL_WORLD
                            }
                        }

                        val keyPriceText: String =
                            if (currentItem.keyPrice != null) currentItem.keyPrice.toString() else "0"
                        val intents = Intent(activity, CdkWantedSubmitActivity::class.java)
                            .putExtra("gameId", currentItem.id)
                            .putExtra("gameAva", currentItem.gameAva)
                            .putExtra("gameName", currentItem.gameName)
                            .putExtra("oriPrice", currentItem.oriPrice.toString())
                            .putExtra("keyPrice", keyPriceText)
                            .putExtra("gameUrl", gameUrl)
                            .putExtra("gameNamecn", currentItem.gameNameCn)
                            .putExtra("type", "NO_ROOM")
                            .putExtra("area", area)
                        startActivity(intents)
                    }
                }
                urlDialog?.dismiss()
            }
        })
    }


    /**
     * Handles area reloads. It replaces `cdkShelfList` and the adapter rows, tags the adapter with
     * the area, and switches between rows and the empty text in the open shelf dialog. The views
     * are found with safe casts, so if that dialog was never built they are null and only the list
     * and adapter change. On failure the server message is shown and the current rows stay.
     */
    override fun showCdkShelfWithArea(model: BaseModel<CDKShelfBean>?, type: String?, area: String?) {
        LogUtil.getInstance().e(area)
        if (model!!.isSuccess) {
            cdkShelfList!!.clear()
            val data: CDKShelfBean = model.result
            val list = data.content
            cdkShelfList = list
            cdkShelfAdapter?.setArea(area)
            cdkShelfAdapter?.setList(list)
            val recyclerView = urlDialog?.findView(R.id.recycleView) as? RecyclerView
            val empty = urlDialog?.findView(R.id.empty) as? TextView
            if (!list.isNullOrEmpty()) {
                recyclerView?.visibility = View.VISIBLE
                empty?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.GONE
                empty?.visibility = View.VISIBLE
                empty?.text = "此游戏暂无法上架"
            }
        } else {
            showToast(model.message)
        }
    }

    /**
     * First load for share or buy-key: stores the rows, then opens the shelf dialog carrying the
     * same tag. On failure a toast is shown and no dialog opens.
     */
    override fun showCdkShelf(model: BaseModel<CDKShelfBean>?, type: String) {
        if (model!!.isSuccess) {
            val data: CDKShelfBean = model.result
            cdkShelfList = data.getContent()
            showUrlDialog(type)
        } else {
            showToast(model.message)
        }
    }


    /**
     * Dismisses the cached help dialog so it does not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (noticeDialog != null) {
            noticeDialog!!.dismiss()
        }
    }

    companion object {

        /**
         * Puts the `appId` into the arguments bundle under the key that `loadData` reads. The
         * Fragment keeps its arguments when it is recreated, which constructor parameters would
         * not survive.
         */
        fun create(appId: String): GameDlcDetailFragment {
            val bundle = Bundle()
            bundle.putString("appId", appId)
            val fragment = GameDlcDetailFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
