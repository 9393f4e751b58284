/*
 * Shows a bottom-sheet dialog of prices and buying options for one game, looked up by the appId
 * passed in its arguments. onViewCreated asks DlcPresenter for the game details, and the presenter
 * answers through the DlcView callbacks showGameDetails, showGameVersions and showError.
 * showGameDetails fills a header and several region rows and stores a few values (CD-key prices,
 * miniFlag, storeUrl, the share fields) that later click handlers read. Each buy click records an
 * area name and currency in Config, then asks the presenter for the version list tagged with a
 * type string. showVersionDialog labels the list and routes a tapped item by that same type
 * string.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.dlc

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
import com.fentavio.app.activity.buy.py.pylist.PyListActivity
import com.fentavio.app.activity.chat.messageitem.ProxyBottomSheetDialog
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity
import com.fentavio.app.adapter.py.GameVersionAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.GameDetailsBean
import com.fentavio.app.entity.py.GameVersionBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.util.share.ShareUtil.ShareUtils
import com.fentavio.app.widget.androidveil.VeilLayout
import com.fentavio.app.widget.click.DebouncedClickListener
import com.fentavio.app.widget.dialog.CommonDialog
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.toast.ToastHelper
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

import java.math.BigDecimal

/**
 * Acts as the view for DlcPresenter and as the click listener for the close button only; every
 * other control gets its own anonymous listener in bindClickListeners.
 */
class GameDlcFragment : BottomSheetDialogFragment(), View.OnClickListener, DlcView {

    /**
     * Pixels subtracted from the screen height in computeSheetHeight; loadGameDetail sets it to
     * 200 before onStart reads it.
     */
    private var topOffset = 0
    /**
     * Set in onStart only when the design_bottom_sheet view is found; the close button reads it
     * through getSheetBehavior.
     */
    private var sheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    private var ruAreaLabel: TextView? = null
    private var tlAreaLabel: TextView? = null
    private var allAreaLabel: TextView? = null
    private var arsBasePriceView: TextView? = null
    private var arsBaseDiscountView: TextView? = null
    private var ruAgentPriceView: TextView? = null
    private var ruAgentDiscountView: TextView? = null
    private var ruBasePriceView: TextView? = null
    private var ruBaseDiscountView: TextView? = null
    private var ruCdKeyPriceView: TextView? = null
    private var ruCdKeyDiscountView: TextView? = null
    private var ruCdKeyFlagView: TextView? = null
    private var cnAgentFlagLayout: RelativeLayout? = null
    private var cnCdKeyFlagLayout: RelativeLayout? = null
    private var cnBalanceFlagLayout: RelativeLayout? = null
    private var arsAgentFlagLayout: RelativeLayout? = null
    private var arsBalanceFlagLayout: RelativeLayout? = null
    private var ruAgentFlagLayout: RelativeLayout? = null
    private var ruBalanceFlagLayout: RelativeLayout? = null
    private var ruCdKeyFlagLayout: RelativeLayout? = null
    private var cnLayout: LinearLayout? = null
    private var arsLayout: LinearLayout? = null
    private var ruLayout: LinearLayout? = null
    private var tlLayout: LinearLayout? = null
    private var rateBackground: LinearLayout? = null
    private var couponBackground: LinearLayout? = null
    private var moreButton: ImageView? = null
    private var closeButton: ImageView? = null
    /**
     * Read from the "appId" argument in loadGameDetail and passed with every presenter request and
     * in the share link.
     */
    private var appId: String? = null
    private var gameAvatarUrl: String? = null
    private var gameRating: String? = null
    /**
     * Holds the getHisFlag value; "hl", "hn" and "nh" pick which low-price badge is shown, and any
     * other value leaves the badges as they were.
     */
    private var historyFlag: String? = null
    /**
     * Built in showGameDetails only after a successful response, so it stays null until then and
     * showLinkDialog only shows a toast.
     */
    private var storeUrl: String? = null
    private var gameName: String? = null
    /**
     * Discount text of the lowest price, shown in the header and reused in the share title.
     */
    private var discountText: String? = null
    /**
     * Set only when the cn key price is present in a successful response; the key buttons allow a
     * request only while it is non-null and greater than zero.
     */
    private var cnCdKeyValue: BigDecimal? = null
    /**
     * Same gate as cnCdKeyValue, for the ru key row and the "ruKey" quick-buy case.
     */
    private var ruCdKeyValue: BigDecimal? = null
    /**
     * Created on the first showLinkDialog call and reused on later calls; onDestroy dismisses it.
     */
    private var noticeDialog: LayoutDialog? = null
    /**
     * Holds the builder of the version list dialog that is open now, so the close button and item
     * taps can dismiss it.
     */
    private var versionDialogBuilder: CommonDialog.Builder? = null
    private var shareButton: TextView? = null
    private var ownerButton: TextView? = null
    private var buyKeyButton: TextView? = null
    private var quickBuyButton: TextView? = null
    /**
     * Type string from getMiniFlag; the quick-buy button switches on it to choose the same request
     * that the matching region row would make.
     */
    private var miniFlag: String? = null
    private var tlBalanceFlagLayout: RelativeLayout? = null
    private var tlBasePriceView: TextView? = null
    private var tlBaseDiscountView: TextView? = null
    /**
     * Same gate as cnCdKeyValue, for the all-region key row.
     */
    private var allCdKeyValue: BigDecimal? = null
    private var allCdKeyFlagLayout: RelativeLayout? = null
    private var allCdKeyDiscountView: TextView? = null
    private var allCdKeyFlagView: TextView? = null
    private var allCdKeyPriceView: TextView? = null
    private var allLayout: LinearLayout? = null
    private var glideManager: GlideManager? = null
    private var veilLayout: VeilLayout? = null
    private var gameAvatarView: SimpleDraweeView? = null
    private var gameNameView: TextView? = null
    private var gameRateView: TextView? = null
    private var gamePriceView: TextView? = null
    private var discountView: TextView? = null
    private var minBadgeView: TextView? = null
    private var cnDaiMinView: TextView? = null
    private var cnDaiPriceView: TextView? = null
    private var cnDaiDisView: TextView? = null
    private var cnBasePriceView: TextView? = null
    private var cnBaseDiscountView: TextView? = null
    private var cnBaseMinView: TextView? = null
    private var cnKeyPriceView: TextView? = null
    private var cnKeyDisView: TextView? = null
    private var cnKeyFlagView: TextView? = null
    private var arsDaiPriceView: TextView? = null
    private var arsDaiDisView: TextView? = null
    private var cnAreaLabel: TextView? = null
    private var arsAreaLabel: TextView? = null
    private val logUtil = LogUtil.getInstance()!!
    /**
     * Created with this fragment as its view, so its callbacks land in showError, showGameVersions
     * and showGameDetails below.
     */
    private val presenter = DlcPresenter(this)

    companion object Factory {
        // Stores the id under "appId", the key loadGameDetail reads back, so arguments survive the
        // fragment being recreated.
        fun newInstance(appId: String): GameDlcFragment {
            val args = Bundle()
            args.putString("appId", appId)
            val fragment = GameDlcFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each id below must exist in fragment_game_detail_dlc with the cast type, since an as
        // cast on a missing view throws at once.
        val view: View = inflater.inflate(R.layout.fragment_game_detail_dlc, container, false)
        veilLayout = view.findViewById<View>(R.id.veilLayout) as VeilLayout
        gameAvatarView = view.findViewById<View>(R.id.gameAva) as SimpleDraweeView
        gameNameView = view.findViewById<View>(R.id.tvGameNameCN) as TextView
        rateBackground = view.findViewById<View>(R.id.bgRate) as LinearLayout
        gameRateView = view.findViewById<View>(R.id.tvGameRate) as TextView
        couponBackground = view.findViewById<View>(R.id.bgCoupon) as LinearLayout
        moreButton = view.findViewById<View>(R.id.more) as ImageView
        gamePriceView = view.findViewById<View>(R.id.tvGamePrice) as TextView
        shareButton = view.findViewById(R.id.share)
        ownerButton = view.findViewById(R.id.owner)
        buyKeyButton = view.findViewById(R.id.buyKey)
        quickBuyButton = view.findViewById(R.id.quickBuy)
        minBadgeView = view.findViewById<View>(R.id.min) as TextView
        discountView = view.findViewById<View>(R.id.tvdis) as TextView
        cnDaiMinView = view.findViewById<View>(R.id.cnDaiMin) as TextView
        cnDaiPriceView = view.findViewById<View>(R.id.cnDaiPrice) as TextView
        cnDaiDisView = view.findViewById<View>(R.id.cnDaiDis) as TextView
        cnBasePriceView = view.findViewById<View>(R.id.cnBPrice) as TextView
        cnBaseDiscountView = view.findViewById<View>(R.id.cnBDis) as TextView
        cnBaseMinView = view.findViewById<View>(R.id.cnBMin) as TextView
        cnKeyPriceView = view.findViewById<View>(R.id.cnKeyPrice) as TextView
        cnKeyDisView = view.findViewById<View>(R.id.cnKeyDis) as TextView
        cnKeyFlagView = view.findViewById<View>(R.id.cnKeyFlag) as TextView
        arsDaiPriceView = view.findViewById<View>(R.id.arsDaiPrice) as TextView
        arsDaiDisView = view.findViewById<View>(R.id.arsDaiDis) as TextView
        cnLayout = view.findViewById<View>(R.id.cnLayout) as LinearLayout
        arsLayout = view.findViewById<View>(R.id.arsLayout) as LinearLayout
        ruLayout = view.findViewById<View>(R.id.ruLayout) as LinearLayout
        tlLayout = view.findViewById<View>(R.id.tlLayout) as LinearLayout
        cnAreaLabel = view.findViewById<View>(R.id.cnArea) as TextView
        arsAreaLabel = view.findViewById<View>(R.id.arsArea) as TextView
        ruAreaLabel = view.findViewById<View>(R.id.ruArea) as TextView
        tlAreaLabel = view.findViewById<View>(R.id.tlArea) as TextView
        allAreaLabel = view.findViewById<View>(R.id.allArea) as TextView
        arsBasePriceView = view.findViewById<View>(R.id.arsBPrice) as TextView
        arsBaseDiscountView = view.findViewById<View>(R.id.arsBDis) as TextView
        ruAgentPriceView = view.findViewById<View>(R.id.ruDaiPrice) as TextView
        ruAgentDiscountView = view.findViewById<View>(R.id.ruDaiDis) as TextView
        ruBasePriceView = view.findViewById<View>(R.id.ruBPrice) as TextView
        ruBaseDiscountView = view.findViewById<View>(R.id.ruBDis) as TextView
        ruCdKeyPriceView = view.findViewById<View>(R.id.ruKeyPrice) as TextView
        ruCdKeyDiscountView = view.findViewById<View>(R.id.ruKeyDis) as TextView
        ruCdKeyFlagView = view.findViewById<View>(R.id.ruKeyFlag) as TextView
        tlBasePriceView = view.findViewById<View>(R.id.tlBPrice) as TextView
        tlBaseDiscountView = view.findViewById<View>(R.id.tlBDis) as TextView
        cnAgentFlagLayout = view.findViewById<View>(R.id.cnDaiFlagLayout) as RelativeLayout
        cnCdKeyFlagLayout = view.findViewById<View>(R.id.cnKeyFlagLayout) as RelativeLayout
        cnBalanceFlagLayout = view.findViewById<View>(R.id.cnMkFlagLayout) as RelativeLayout
        arsAgentFlagLayout = view.findViewById<View>(R.id.arsDaiFlagLayout) as RelativeLayout
        arsBalanceFlagLayout = view.findViewById<View>(R.id.arsMkFlagLayout) as RelativeLayout
        ruAgentFlagLayout = view.findViewById<View>(R.id.ruDaiFlagLayout) as RelativeLayout
        ruBalanceFlagLayout = view.findViewById<View>(R.id.ruMkFlagLayout) as RelativeLayout
        ruCdKeyFlagLayout = view.findViewById<View>(R.id.ruKeyFlagLayout) as RelativeLayout
        tlBalanceFlagLayout = view.findViewById<View>(R.id.tlMkFlagLayout) as RelativeLayout
        closeButton = view.findViewById<View>(R.id.close) as ImageView
        // The close button is the only control routed to onClick below; all other listeners are
        // attached in bindClickListeners.
        closeButton?.setOnClickListener(this)
        allCdKeyPriceView = view.findViewById<View>(R.id.allKeyPrice) as TextView
        allCdKeyDiscountView = view.findViewById<View>(R.id.allKeyDis) as TextView
        allCdKeyFlagView = view.findViewById<View>(R.id.allKeyFlag) as TextView
        allCdKeyFlagLayout = view.findViewById<View>(R.id.allKeyFlagLayout) as RelativeLayout
        allLayout = view.findViewById<View>(R.id.allLayout) as LinearLayout
        // Runs after every view field is assigned, because the listeners are attached with safe
        // calls and a field that is still null would be skipped without error.
        bindClickListeners()
        return view
    }

    /**
     * Runs after onCreateView, so all view fields exist when the veil is shown and the request
     * starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initGlide()
        loadGameDetail()
    }

    /**
     * The glide manager is built from the host activity; nothing else in this class reads it.
     */
    private fun initGlide() {
        glideManager = GlideManager(activity)
    }

    /**
     * Sets the sheet offset, reads the appId, covers the content with the veil and starts the
     * details request; showGameDetails or showError later hides the veil.
     */
    private fun loadGameDetail() {
        // Must run before onStart, where computeSheetHeight subtracts this value from the screen
        // height.
        setTopOffset(200)
        val args = arguments
        // A missing argument leaves appId null, and the null is passed on to the presenter
        // unchanged.
        appId = args?.getString("appId")
        veilLayout?.showVeil()
        presenter.loadGameDetails(appId)
    }

    /**
     * onStart casts the dialog to BottomSheetDialog, so whatever this returns must be one.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx: Context? = context
        // With no attached context the framework's default dialog is used.
        if (ctx == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        // Uses the transparent bottom-sheet style and needs the activity, which requireActivity
        // throws on if it is missing.
        return ProxyBottomSheetDialog(requireActivity(), R.style.TransparentBottomSheetStyle)
    }

    /**
     * Binds every tap except close. Area labels switch which region row is visible; the row,
     * quick-buy and key buttons set Config's area name and currency before asking the presenter,
     * and the presenter is given the type string that showVersionDialog later uses for the title
     * and for routing.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        // Opens the coupon screen; the coupon strip is visible only when promoFlag is "1".
        couponBackground?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                startActivity(Intent(activity, CouponMainActivity::class.java))
            }
        })
        // Uses a plain listener, so the link dialog can be opened again on every tap.
        moreButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLinkDialog()
            }
        })
        // Area tabs work as a single-choice group: the tapped label gets background_discuss_reply
        // with white text, the other four get background_platform_version with gray8 text, and
        // only the matching row layout stays visible. The four handlers below repeat this pattern
        // for ars, ru, tl and all, so a new region needs a case in every handler.
        cnAreaLabel?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                cnAreaLabel?.setBackgroundResource(R.drawable.background_discuss_reply)
                cnAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_white
                    )
                )
                arsAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                arsAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                ruAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                ruAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                tlAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                tlAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                allAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                allAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                // After this step exactly one of the five region layouts is visible.
                cnLayout?.visibility = View.VISIBLE
                arsLayout?.visibility = View.GONE
                ruLayout?.visibility = View.GONE
                tlLayout?.visibility = View.GONE
                allLayout?.visibility = View.GONE
            }
        })
        // Selects the ars tab; same pattern as the cn tab.
        arsAreaLabel?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                cnAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                cnAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                arsAreaLabel?.setBackgroundResource(R.drawable.background_discuss_reply)
                arsAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_white
                    )
                )
                ruAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                ruAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                tlAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                tlAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                allAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                allAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                cnLayout?.visibility = View.GONE
                arsLayout?.visibility = View.VISIBLE
                ruLayout?.visibility = View.GONE
                tlLayout?.visibility = View.GONE
                allLayout?.visibility = View.GONE
            }
        })
        // Selects the ru tab; same pattern as the cn tab.
        ruAreaLabel?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                cnAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                cnAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                arsAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                arsAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                ruAreaLabel?.setBackgroundResource(R.drawable.background_discuss_reply)
                ruAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_white
                    )
                )
                tlAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                tlAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                allAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                allAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                cnLayout?.visibility = View.GONE
                arsLayout?.visibility = View.GONE
                ruLayout?.visibility = View.VISIBLE
                tlLayout?.visibility = View.GONE
                allLayout?.visibility = View.GONE
            }
        })
        // Selects the tl tab; same pattern as the cn tab.
        tlAreaLabel?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                cnAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                cnAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                arsAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                arsAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                ruAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                ruAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                tlAreaLabel?.setBackgroundResource(R.drawable.background_discuss_reply)
                tlAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_white
                    )
                )
                allAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                allAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                cnLayout?.visibility = View.GONE
                arsLayout?.visibility = View.GONE
                ruLayout?.visibility = View.GONE
                tlLayout?.visibility = View.VISIBLE
                allLayout?.visibility = View.GONE
            }
        })
        // Selects the all tab; same pattern as the cn tab.
        allAreaLabel?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                cnAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                cnAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                arsAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                arsAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                ruAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                ruAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                tlAreaLabel?.setBackgroundResource(R.drawable.background_platform_version)
                tlAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_gray8
                    )
                )
                allAreaLabel?.setBackgroundResource(R.drawable.background_discuss_reply)
                allAreaLabel?.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getInstance(),
                        R.color.text_white
                    )
                )
                cnLayout?.visibility = View.GONE
                arsLayout?.visibility = View.GONE
                ruLayout?.visibility = View.GONE
                tlLayout?.visibility = View.GONE
                allLayout?.visibility = View.VISIBLE
            }
        })
        shareButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // Uses gameName, gameRating and discountText, which are filled by showGameDetails;
                // the rating here is the raw value, not the times-ten figure shown in the header.
                val shareTitle =
                    gameName + " -游戏评分:" + gameRating + " -GameMart折扣:" + discountText + "折"
                // The share link carries the appId as a query parameter on Config.PY_NET_URL.
                val shareUrl = Config.PY_NET_URL + "/appGameDetail?appId=" + appId
                ShareUtils.share(
                    shareTitle,
                    "最省钱的steam游戏交易app，下载gamemart发现最美丽的价格。",
                    gameAvatarUrl,
                    shareUrl,
                    Config.PY_NET_URL
                )
            }
        })
        // Only shows a toast; no request is made.
        ownerButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                showMessage("游戏拥有功能待开放")
            }
        })
        buyKeyButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // Requires a cn key price above zero; for example 0 or a missing price gives the
                // toast instead of a request.
                if (cnCdKeyValue != null && cnCdKeyValue!!
                        .compareTo(BigDecimal.ZERO) > 0
                ) {
                    // Area name and currency are global Config state that later screens read, so
                    // they are set before the request that leads there.
                    Config.setAreaName("国区")
                    Config.setAreaMoney(Constant.MONEY)
                    // Requests under type "cnWantKey", which showVersionDialog labels with no
                    // title and routes with no item action.
                    presenter.loadLatestVersions(appId, 1, "cnWantKey")
                } else {
                    showMessage("查询当前区暂无CDKey数据")
                }
            }
        })
        quickBuyButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                // Repeats the request that the matching region row would make for the lowest-price
                // type; a miniFlag with no case here, such as "allKey" or null, does nothing.
                when (miniFlag) {
                    "cnDai" -> {
                        Config.setAreaName("国区")
                        Config.setAreaMoney(Constant.MONEY)
                        presenter.loadGameVersions(appId, 1, "cnDai")
                    }
                    "cnKey" -> if (cnCdKeyValue != null && cnCdKeyValue!!
                            .compareTo(BigDecimal.ZERO) > 0
                    ) {
                        Config.setAreaName("国区")
                        Config.setAreaMoney(Constant.MONEY)
                        presenter.loadLatestVersions(appId, 1, "cnKey")
                    } else {
                        showMessage("查询当前区暂无CDKey数据")
                    }
                    "cnMk" -> {
                        Config.setAreaName("国区")
                        Config.setAreaMoney(Constant.MONEY)
                        presenter.loadGameVersionsWithDiscount(appId, 1, "cnMk")
                    }
                    "ruDai" -> {
                        Config.setAreaName("俄罗斯区")
                        Config.setAreaMoney(Constant.MONEY_RU)
                        presenter.loadGameVersions(appId, 1, "ruDai")
                    }
                    "ruKey" -> if (ruCdKeyValue != null && ruCdKeyValue!!
                            .compareTo(BigDecimal.ZERO) > 0
                    ) {
                        Config.setAreaName("俄罗斯区")
                        Config.setAreaMoney(Constant.MONEY_RU)
                        presenter.loadLatestVersions(appId, 1, "ruKey")
                    } else {
                        showMessage("查询当前区暂无CDKey数据")
                    }
                    "ruMk" -> {
                        Config.setAreaName("俄罗斯区")
                        Config.setAreaMoney(Constant.MONEY_RU)
                        presenter.loadGameVersionsWithDiscount(appId, 1, "ruMk")
                    }
                    "arsDai" -> {
                        Config.setAreaName("阿根廷区")
                        Config.setAreaMoney(Constant.MONEY_ARS)
                        presenter.loadGameVersions(appId, 1, "arsDai")
                    }
                    "arsMk" -> {
                        Config.setAreaName("阿根廷区")
                        Config.setAreaMoney(Constant.MONEY_ARS)
                        presenter.loadGameVersionsWithDiscount(appId, 1, "arsMk")
                    }
                    "tlMk" -> {
                        Config.setAreaName("土耳其区")
                        Config.setAreaMoney(Constant.MONEY_TL)
                        presenter.loadGameVersionsWithDiscount(appId, 1, "tlMk")
                    }
                    else -> {
                    }
                }
            }
        })
        // cn agent row: sets the cn area and requests plain versions under "cnDai".
        cnAgentFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("国区")
                Config.setAreaMoney(Constant.MONEY)
                presenter.loadGameVersions(appId, 1, "cnDai")
            }
        })
        // cn balance row: requests versions with discount under "cnMk"; the item tap then opens
        // the balance buy page, which reads the area name set here.
        cnBalanceFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("国区")
                Config.setAreaMoney(Constant.MONEY)
                presenter.loadGameVersionsWithDiscount(appId, 1, "cnMk")
            }
        })
        // cn key row: unlike the ru and all key rows, it sets the area before the price check, so
        // Config changes even when the toast is shown.
        cnCdKeyFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("国区")
                Config.setAreaMoney(Constant.MONEY)
                if (cnCdKeyValue != null && cnCdKeyValue!!
                        .compareTo(BigDecimal.ZERO) > 0
                ) {
                    presenter.loadLatestVersions(appId, 1, "cnKey")
                } else {
                    showMessage("查询当前区暂无CDKey数据")
                }
            }
        })
        // ars agent row: sets the ars area and requests under "arsDai".
        arsAgentFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("阿根廷区")
                Config.setAreaMoney(Constant.MONEY_ARS)
                presenter.loadGameVersions(appId, 1, "arsDai")
            }
        })
        // ars balance row: requests versions with discount under "arsMk".
        arsBalanceFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("阿根廷区")
                Config.setAreaMoney(Constant.MONEY_ARS)
                presenter.loadGameVersionsWithDiscount(appId, 1, "arsMk")
            }
        })
        // ru agent row: sets the ru area and requests under "ruDai".
        ruAgentFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("俄罗斯区")
                Config.setAreaMoney(Constant.MONEY_RU)
                presenter.loadGameVersions(appId, 1, "ruDai")
            }
        })
        // ru balance row: requests versions with discount under "ruMk".
        ruBalanceFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("俄罗斯区")
                Config.setAreaMoney(Constant.MONEY_RU)
                presenter.loadGameVersionsWithDiscount(appId, 1, "ruMk")
            }
        })
        // ru key row: Config is changed only when ruCdKeyValue is above zero.
        ruCdKeyFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                if (ruCdKeyValue != null && ruCdKeyValue!!
                        .compareTo(BigDecimal.ZERO) > 0
                ) {
                    Config.setAreaName("俄罗斯区")
                    Config.setAreaMoney(Constant.MONEY_RU)
                    presenter.loadLatestVersions(appId, 1, "ruKey")
                } else {
                    showMessage("查询当前区暂无CDKey数据")
                }
            }
        })
        // tl balance row: the only tl action; it requests versions with discount under "tlMk".
        tlBalanceFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                Config.setAreaName("土耳其区")
                Config.setAreaMoney(Constant.MONEY_TL)
                presenter.loadGameVersionsWithDiscount(appId, 1, "tlMk")
            }
        })
        // all key row: gated by allCdKeyValue and tagged "allKey", which has no quick-buy case.
        allCdKeyFlagLayout?.setOnClickListener(object : DebouncedClickListener() {
            override fun onSafeClick() {
                if (allCdKeyValue != null && allCdKeyValue!!
                        .compareTo(BigDecimal.ZERO) > 0
                ) {
                    Config.setAreaName("全球区")
                    Config.setAreaMoney(Constant.MONEY_ALL_WORLD)
                    presenter.loadLatestVersions(appId, 1, "allKey")
                } else {
                    showMessage("查询当前区暂无CDKey数据")
                }
            }
        })
    }

    /**
     * Sizes and expands the sheet once the dialog exists; this runs after onViewCreated, so
     * topOffset already holds 200.
     */
    override fun onStart() {
        super.onStart()
        // Looks up the Material sheet container by its design_bottom_sheet id; if it is not found,
        // the sheet keeps its default size and sheetBehavior stays null.
        val bottomSheet = (dialog as BottomSheetDialog).delegate.findViewById<FrameLayout>(
            R.id.design_bottom_sheet
        )
        if (bottomSheet != null) {
            // The container sits in a CoordinatorLayout, so its params carry the height that the
            // behavior works with.
            val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.height = computeSheetHeight()
            sheetBehavior = BottomSheetBehavior.from(bottomSheet)
            // Opened fully expanded rather than at the peek height.
            sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Screen height minus topOffset; for example a 2340-pixel-tall display with offset 200 gives a
     * 2140-pixel sheet.
     */
    private fun computeSheetHeight(): Int {
        val ctx: Context? = context
        // Fixed height when no context is attached
        var sheetHeight = 1920
        if (ctx != null) {
            val windowManager =
                ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            windowManager.defaultDisplay.getSize(point)
            // getSize reports the usable display size, so this height follows the screen the
            // fragment is on.
            sheetHeight = point.y - getTopOffset()
        }
        return sheetHeight
    }

    private fun getTopOffset(): Int {
        return topOffset
    }

    private fun setTopOffset(topOffset: Int) {
        this.topOffset = topOffset
    }

    /**
     * Expects onStart to have found the sheet; the !! throws while sheetBehavior is still null.
     */
    private fun getSheetBehavior(): BottomSheetBehavior<FrameLayout> {
        return sheetBehavior!!
    }

    /**
     * Hides the sheet through its behavior instead of calling dismiss.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.close) {
            getSheetBehavior().state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Toasts go through the application context, so they can show without the activity.
     */
    private fun showMessage(msg: String?) {
        ToastHelper.getInstance().show(BaseApplication.getInstance(), null, msg)
    }

    /**
     * Errors are shown only while the host activity exists and is not finishing; otherwise the
     * veil is also left as it is.
     */
    override fun showError(msg: String?) {
        if (activity != null && !requireActivity().isFinishing) {
            showMessage(msg)
            veilLayout?.hideVeil()
        }
    }

    /**
     * A null content list gives a toast; an empty list still opens the dialog, which then shows
     * its empty text.
     */
    override fun showGameVersions(baseModel: GameVersionBean, type: String) {
        if (baseModel.getContent() == null) {
            showMessage("暂时未收录该游戏")
        } else {
            val contentBeans = baseModel.getContent()
            showVersionDialog(contentBeans, type)
        }
    }

    /**
     * Called with the details response. It hides the veil first so that a failed or bad response
     * does not leave it covering the sheet, and it fills the header, the badges and each region
     * row from paired flag and price getters. Any exception, including the !! on a null model or
     * result, is caught and only printed, so the sheet may stay partly filled.
     */
    @SuppressLint("SetTextI18n") override fun showGameDetails(baseModel: BaseModel<GameDetailsBean>?) {
        try {
            veilLayout?.hideVeil()
            // On a response that is not a success only the veil is hidden; no fields or views
            // change.
            if (baseModel!!.isSuccess()) {
                val gameDetailModel = baseModel.getResult()
                // A null or empty name falls back to the same placeholder in both the view and the
                // share field.
                if (!TextUtils.isEmpty(gameDetailModel!!.gameName)) {
                    gameName = gameDetailModel.gameName
                    gameNameView?.text = gameDetailModel.gameName
                } else {
                    gameNameView?.text = "未知"
                    gameName = "未知"
                }
                gameAvatarUrl = gameDetailModel.gameAva
                gameAvatarView?.setImageURI(gameAvatarUrl)
                // The store link is built from the response appId, not the argument.
                storeUrl = "https://store.steampowered.com/app/" + gameDetailModel.appId
                // A missing rating becomes "0", so the BigDecimal parse below always gets a value.
                gameRating = if (gameDetailModel.rating != null) gameDetailModel.rating.toString() else "0"
                // Scales the rating by ten to one decimal; rounding mode 4 is
                // BigDecimal.ROUND_HALF_UP. For example "0.873" gives 8.73, which rounds to 8.7.
                val rateValue = BigDecimal(gameRating).multiply(BigDecimal.TEN).setScale(1, 4)
                // Strictly greater than 8.5 picks ratetwo, strictly greater than 6 picks rateone,
                // otherwise ratethree; so 8.7 gives ratetwo, 8.5 gives rateone, and 6.0 gives
                // ratethree.
                if (rateValue.compareTo(BigDecimal(8.5)) > 0) {
                    rateBackground?.setBackgroundResource(R.mipmap.icon_game_ratetwo)
                } else if (rateValue.compareTo(BigDecimal(6)) > 0) {
                    rateBackground?.setBackgroundResource(R.mipmap.icon_game_rateone)
                } else {
                    rateBackground?.setBackgroundResource(R.mipmap.icon_game_ratethree)
                }
                // Shows the scaled value, for example 8.7.
                gameRateView?.text = String.format(rateValue.toString())
                // The coupon strip is shown only when promoFlag is exactly "1".
                if (gameDetailModel.promoFlag == "1") {
                    couponBackground?.visibility = View.VISIBLE
                } else {
                    couponBackground?.visibility = View.GONE
                }
                // The header price is the lowest price without the currency prefix that the region
                // rows use.
                gamePriceView?.text = gameDetailModel.getMiniPrice().toString()
                historyFlag = gameDetailModel.getHisFlag()
                // All three badges (the header badge and the cn agent and cn balance badges) share
                // one state: "hl" and "hn" show them with the same text and a different colour,
                // and "nh" hides them.
                when (historyFlag) {
                    "hl" -> {
                        minBadgeView?.visibility = View.VISIBLE
                        cnDaiMinView?.visibility = View.VISIBLE
                        cnBaseMinView?.visibility = View.VISIBLE
                        minBadgeView?.text = "平史低"
                        minBadgeView
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getInstance(),
                                    R.color.text_orange
                                )
                            )
                        cnDaiMinView?.text = "平史低"
                        cnDaiMinView
                            ?.setBackgroundColor(
                                ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange)
                            )
                        cnBaseMinView?.text = "平史低"
                        cnBaseMinView
                            ?.setBackgroundColor(
                                ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange)
                            )
                    }
                    "hn" -> {
                        minBadgeView?.visibility = View.VISIBLE
                        cnDaiMinView?.visibility = View.VISIBLE
                        cnBaseMinView?.visibility = View.VISIBLE
                        minBadgeView?.text = "新史低"
                        minBadgeView
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getInstance(),
                                    R.color.text_lightblue
                                )
                            )
                        cnDaiMinView?.text = "新史低"
                        cnDaiMinView
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getInstance(),
                                    R.color.text_lightblue
                                )
                            )
                        cnBaseMinView?.text = "新史低"
                        cnBaseMinView
                            ?.setBackgroundColor(
                                ContextCompat.getColor(
                                    BaseApplication.getInstance(), R.color.text_lightblue
                                )
                            )
                    }
                    "nh" -> {
                        minBadgeView?.visibility = View.GONE
                        cnDaiMinView?.visibility = View.GONE
                        cnBaseMinView?.visibility = View.GONE
                    }
                }
                // The discount is computed from the lowest price against the original price, in
                // the format that Config.getDiscountUI selects.
                discountText = StringUtil.getDiscount(
                    gameDetailModel.getMiniPrice(), gameDetailModel.getOriPrice(),
                    Config.getDiscountUI()
                )
                discountView?.text = discountText
                // Stored for the quick-buy button, which only acts on the type strings it lists.
                miniFlag = gameDetailModel.getMiniFlag()
                // Every region row follows the same rule: a flag other than "1" hides the whole
                // row, and a present price shows the price with the currency prefix plus its
                // discount against the original price.
                if (gameDetailModel.getCnDaiFlag() == "1") {
                    cnAgentFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getCnDaiPrice() != null) {
                        cnDaiDisView?.visibility = View.VISIBLE
                        cnDaiPriceView?.text =
                            Config.MONEY + gameDetailModel.getCnDaiPrice()
                                .toString()
                        cnDaiDisView?.text = StringUtil.getDiscount(
                            gameDetailModel.getCnDaiPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        // A missing price in a visible row shows the currency prefix with "0" and
                        // hides the discount.
                        cnDaiPriceView?.text = Config.MONEY + "0"
                        cnDaiDisView?.visibility = View.GONE
                    }
                } else {
                    cnAgentFlagLayout?.visibility = View.GONE
                }
                if (gameDetailModel.getCnMkFlag() == "1") {
                    cnBalanceFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getCnMkPrice() != null) {
                        cnBaseDiscountView?.visibility = View.VISIBLE
                        cnBasePriceView?.text =
                            Config.MONEY + gameDetailModel.getCnMkPrice().toString()
                        cnBaseDiscountView?.text = StringUtil.getDiscount(
                            gameDetailModel.getCnMkPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        cnBasePriceView?.text = Config.MONEY + "0"
                        cnBaseDiscountView?.visibility = View.GONE
                    }
                } else {
                    cnBalanceFlagLayout?.visibility = View.GONE
                }
                // Key rows differ from the other rows in that a present price is also stored, so
                // that the key buttons can check it later.
                if (gameDetailModel.getCnKeyFlag() == "1") {
                    cnCdKeyFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getCnKeyPrice() != null) {
                        // Only a present price writes this field, so a missing one leaves it as it
                        // was, null on a fresh fragment, and the buttons then show the toast.
                        cnCdKeyValue = gameDetailModel.getCnKeyPrice()
                        cnKeyDisView?.visibility = View.VISIBLE
                        cnKeyFlagView?.visibility = View.VISIBLE
                        cnKeyPriceView?.text = Config.MONEY + gameDetailModel.getCnKeyPrice()
                            .toString()
                        cnKeyDisView?.text = StringUtil.getDiscount(
                            gameDetailModel.getCnKeyPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        // A missing key price replaces the price with a fixed text and hides both
                        // the discount and the key flag.
                        cnKeyPriceView?.text = "基础版售罄/点击查看其他"
                        cnKeyDisView?.visibility = View.GONE
                        cnKeyFlagView?.visibility = View.GONE
                    }
                } else {
                    cnCdKeyFlagLayout?.visibility = View.GONE
                }
                // ars agent row, same rule as the cn agent row.
                if (gameDetailModel.getArsDaiFlag() == "1") {
                    arsAgentFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getArsDaiPrice() != null) {
                        arsDaiDisView?.visibility = View.VISIBLE
                        arsDaiPriceView?.text =
                            Config.MONEY + gameDetailModel.getArsDaiPrice()
                                .toString()
                        arsDaiDisView?.text = StringUtil.getDiscount(
                            gameDetailModel.getArsDaiPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        arsDaiPriceView?.text = Config.MONEY + "0"
                        arsDaiDisView?.visibility = View.GONE
                    }
                } else {
                    arsAgentFlagLayout?.visibility = View.GONE
                }
                // ars balance row, same rule as the cn balance row.
                if (gameDetailModel.getArsMkFlag() == "1") {
                    arsBalanceFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getArsMkPrice() != null) {
                        arsBaseDiscountView?.visibility = View.VISIBLE
                        arsBasePriceView?.text =
                            Config.MONEY + gameDetailModel.getArsMkPrice()
                                .toString()
                        arsBaseDiscountView?.text = StringUtil.getDiscount(
                            gameDetailModel.getArsMkPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        arsBasePriceView?.text = Config.MONEY + "0"
                        arsBaseDiscountView?.visibility = View.GONE
                    }
                } else {
                    arsBalanceFlagLayout?.visibility = View.GONE
                }
                // ru agent row, same rule as the cn agent row.
                if (gameDetailModel.getRuDaiFlag() == "1") {
                    ruAgentFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getRuDaiPrice() != null) {
                        ruAgentDiscountView?.visibility = View.VISIBLE
                        ruAgentPriceView?.text =
                            Config.MONEY + gameDetailModel.getRuDaiPrice()
                                .toString()
                        ruAgentDiscountView?.text = StringUtil.getDiscount(
                            gameDetailModel.getRuDaiPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        ruAgentPriceView?.text = Config.MONEY + "0"
                        ruAgentDiscountView?.visibility = View.GONE
                    }
                } else {
                    ruAgentFlagLayout?.visibility = View.GONE
                }
                // ru balance row, same rule as the cn balance row.
                if (gameDetailModel.getRuMkFlag() == "1") {
                    ruBalanceFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getRuMkPrice() != null) {
                        ruBaseDiscountView?.visibility = View.VISIBLE
                        ruBasePriceView?.text =
                            Config.MONEY + gameDetailModel.getRuMkPrice().toString()
                        ruBaseDiscountView?.text = StringUtil.getDiscount(
                            gameDetailModel.getRuMkPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        ruBasePriceView?.text = Config.MONEY + "0"
                        ruBaseDiscountView?.visibility = View.GONE
                    }
                } else {
                    ruBalanceFlagLayout?.visibility = View.GONE
                }
                // ru key row; a present price is stored in ruCdKeyValue, as for the cn key row.
                if (gameDetailModel.getRuKeyFlag() == "1") {
                    ruCdKeyFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getRuKeyPrice() != null) {
                        ruCdKeyValue = gameDetailModel.getRuKeyPrice()
                        ruCdKeyDiscountView?.visibility = View.VISIBLE
                        ruCdKeyFlagView?.visibility = View.VISIBLE
                        ruCdKeyPriceView?.text = Config.MONEY + gameDetailModel.getRuKeyPrice()
                            .toString()
                        ruCdKeyDiscountView?.text = StringUtil.getDiscount(
                            gameDetailModel.getRuKeyPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        ruCdKeyPriceView?.text = "基础版售罄/点击查看其他"
                        ruCdKeyDiscountView?.visibility = View.GONE
                        ruCdKeyFlagView?.visibility = View.GONE
                    }
                } else {
                    ruCdKeyFlagLayout?.visibility = View.GONE
                }
                // tl balance row; its visibility only matters when the tl tab is selected.
                if (gameDetailModel.getTlMkFlag() == "1") {
                    tlBalanceFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getTlMkPrice() != null) {
                        tlBaseDiscountView?.visibility = View.VISIBLE
                        tlBasePriceView?.text =
                            Config.MONEY + gameDetailModel.getTlMkPrice().toString()
                        tlBaseDiscountView?.text = StringUtil.getDiscount(
                            gameDetailModel.getTlMkPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        tlBasePriceView?.text = Config.MONEY + "0"
                        tlBaseDiscountView?.visibility = View.GONE
                    }
                } else {
                    tlBalanceFlagLayout?.visibility = View.GONE
                }
                // all key row; a present price is stored in allCdKeyValue, which gates the all key
                // tap.
                if (gameDetailModel.getAllKeyFlag() == "1") {
                    allCdKeyFlagLayout?.visibility = View.VISIBLE
                    if (gameDetailModel.getAllKeyPrice() != null) {
                        allCdKeyValue = gameDetailModel.getAllKeyPrice()
                        allCdKeyDiscountView?.visibility = View.VISIBLE
                        allCdKeyFlagView?.visibility = View.VISIBLE
                        allCdKeyPriceView?.text =
                            Config.MONEY + gameDetailModel.getAllKeyPrice()
                                .toString()
                        allCdKeyDiscountView?.text = StringUtil.getDiscount(
                            gameDetailModel.getAllKeyPrice(), gameDetailModel.getOriPrice(),
                            Config.getDiscountUI()
                        )
                    } else {
                        allCdKeyPriceView?.text = "基础版售罄/点击查看其他"
                        allCdKeyDiscountView?.visibility = View.GONE
                        allCdKeyFlagView?.visibility = View.GONE
                    }
                } else {
                    allCdKeyFlagLayout?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            // Errors are printed and not shown to the user.
            e.printStackTrace()
        }
    }

    /**
     * Builds a bottom dialog that lists versions. The type string picks the title and the empty
     * text and, for a tapped item, which screen opens and with which price extras. Each call
     * builds a new builder and replaces versionDialogBuilder, so the close button and item taps
     * dismiss the dialog built by this call.
     */
    @SuppressLint("SetTextI18n") private fun showVersionDialog(
        contentBeans: List<GameVersionBean.ContentBean>, type: String
    ) {
        // Without a host activity no dialog can be built, so only a toast is shown.
        if (activity == null) {
            showMessage("游戏详情加载异常,请退出页面重新进入")
            return
        }
        versionDialogBuilder = CommonDialog.Builder(activity)
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_game_version_bottom_dlc)
        // The delete_dialog view closes the list without opening anything.
        versionDialogBuilder?.setClickListener(R.id.delete_dialog, object : View.OnClickListener {
            override fun onClick(view: View?) {
                versionDialogBuilder?.dismiss()
            }
        })
        versionDialogBuilder?.setCancelable(true)
        // The dialog is created and shown before its views are looked up below.
        versionDialogBuilder?.create()?.show()
        val recycleView: RecyclerView =
            versionDialogBuilder?.findView(R.id.recycleView) as RecyclerView
        val tvType: TextView = versionDialogBuilder?.findView(R.id.tvType) as TextView
        val tvEmpty: TextView = versionDialogBuilder?.findView(R.id.tvEmpty) as TextView
        val gameAvatar: SimpleDraweeView = versionDialogBuilder?.findView(R.id.gameAva) as SimpleDraweeView
        gameAvatar.setImageURI(gameAvatarUrl)
        val layoutManager = XLinearLayoutManager(BaseApplication.getInstance())
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        recycleView.setLayoutManager(layoutManager)
        // The adapter gets the type so that it can present each row for that kind of purchase.
        val versionAdapter = GameVersionAdapter(BaseApplication.getInstance(), type)
        versionAdapter.setList(contentBeans)
        recycleView.setAdapter(versionAdapter)
        // An empty list hides the recycler and shows a text that depends on the type: one message
        // for "cnWantKey", another for every other type.
        if (contentBeans.size > 0) {
            recycleView.setVisibility(View.VISIBLE)
            tvEmpty.setVisibility(View.GONE)
        } else {
            recycleView.setVisibility(View.GONE)
            tvEmpty.setVisibility(View.VISIBLE)
            tvEmpty.setText(if (type == "cnWantKey") "此游戏暂时无法求购" else "此游戏暂无CDK游戏上架")
        }
        // Types without a case, such as "cnWantKey", leave the title as it is in the layout.
        when (type) {
            "cnKey" -> tvType.text = "国区CDKey"
            "cnDai" -> tvType.text = "国区代购"
            "arsDai" -> tvType.text = "阿根廷区代购"
            "ruDai" -> tvType.text = "俄罗斯区代购"
            "ruKey" -> tvType.text = "俄罗斯区CDKey"
            "cnMk" -> tvType.text = "国区余额购"
            "arsMk" -> tvType.text = "阿根廷区余额购"
            "ruMk" -> tvType.text = "俄罗斯区余额购"
            "allKey" -> tvType.text = "全球区CDKey"
            "tlMk" -> tvType.text = "土耳其区余额购"
            else -> {
            }
        }
        // The listener reports the position in contentBeans, the same list given to the adapter.
        versionAdapter.setListener(object : GameVersionAdapter.GameVersionItemListener {
            override fun onItemClick(index: Int) {
                // The index comes from the adapter over contentBeans, so it is expected to be
                // within range.
                val contentBean = contentBeans[index]
                when {
                    // Agent types open PyListActivity with the price, game id and crossHand
                    // extras.
                    type == "cnDai" -> {
                        LogUtil.getInstance().e("跳转代购卖家")
                        val intent =
                            Intent(BaseApplication.getInstance(), PyListActivity::class.java)
                        intent.putExtra("gamePrice", contentBean.getGamePrice().toString())
                        intent.putExtra("gameId", contentBean.getId())
                        // For "cnDai" gameCnyPrice is filled from getGamePrice, while "arsDai" and
                        // "ruDai" use getGameCnyPrice.
                        intent.putExtra("gameCnyPrice", contentBean.getGamePrice().toString())
                        intent.putExtra("crossHand", contentBean.getCrossHand())
                        startActivity(intent)
                    }
                    // Key types open CDKSellerListActivity with a steamArea constant; "cnKey"
                    // sends getGamePrice as gamePrice.
                    type == "cnKey" -> {
                        LogUtil.getInstance().e("跳转国区CDK")
                        val cdkIntent = Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        )
                            .putExtra("gamePrice", contentBean.getGamePrice().toString())
                            .putExtra("gameId", contentBean.getId())
                            .putExtra("steamArea", Constant.AREA_CHINA)
                        startActivity(cdkIntent)
                    }
                    type == "arsDai" -> {
                        LogUtil.getInstance().e("跳转阿根廷区代购")
                        val arsIntent =
                            Intent(BaseApplication.getInstance(), PyListActivity::class.java)
                        arsIntent.putExtra("gamePrice", contentBean.getGamePrice().toString())
                        arsIntent.putExtra("gameId", contentBean.getId())
                        arsIntent.putExtra("gameCnyPrice", contentBean.getGameCnyPrice().toString())
                        arsIntent.putExtra("crossHand", contentBean.getCrossHand())
                        startActivity(arsIntent)
                    }
                    type == "ruDai" -> {
                        LogUtil.getInstance().e("跳转俄罗斯区代购")
                        val ruIntent =
                            Intent(BaseApplication.getInstance(), PyListActivity::class.java)
                        ruIntent.putExtra("gamePrice", contentBean.getGamePrice().toString())
                        ruIntent.putExtra("gameId", contentBean.getId())
                        ruIntent.putExtra("gameCnyPrice", contentBean.getGameCnyPrice().toString())
                        ruIntent.putExtra("crossHand", contentBean.getCrossHand())
                        startActivity(ruIntent)
                    }
                    // "ruKey" sends getGameCnyPrice as gamePrice, unlike "cnKey".
                    type == "ruKey" -> {
                        LogUtil.getInstance().e("跳转俄罗斯区CDK")
                        val ruCdkIntent = Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        )
                            .putExtra("gamePrice", contentBean.getGameCnyPrice().toString())
                            .putExtra("gameId", contentBean.getId())
                            .putExtra("steamArea", Constant.AREA_RU)
                        startActivity(ruCdkIntent)
                    }
                    // All four balance types share one page, which tells the regions apart by the
                    // area name stored in Config when the row was tapped.
                    type == "cnMk" || type == "arsMk" || type == "ruMk" || type == "tlMk" -> {
                        openBalanceBuyPage(contentBean.getId())
                    }
                    // "allKey" also sends getGameCnyPrice, together with the all-world area
                    // constant.
                    type == "allKey" -> {
                        LogUtil.getInstance().e("跳转全球区CDK")
                        val allCdkIntent = Intent(
                            activity,
                            CDKSellerListActivity::class.java
                        )
                            .putExtra("gamePrice", contentBean.getGameCnyPrice().toString())
                            .putExtra("gameId", contentBean.getId())
                            .putExtra("steamArea", Constant.AREA_ALL_WORLD)
                        startActivity(allCdkIntent)
                    }
                }
                // Every tap closes the list, including types that match no branch, such as
                // "cnWantKey".
                versionDialogBuilder?.dismiss()
            }
        })
    }

    /**
     * The area name comes from Config, so it holds whatever the last row or quick-buy tap stored.
     */
    private fun openBalanceBuyPage(gameId: String?) {
        LogUtil.getInstance().i("跳转余额购" + Config.getAreaName())
        val balanceIntent = Intent(activity, BalanceBuyActivity::class.java)
            .putExtra("gameId", gameId)
            .putExtra("funType", "BalanceBuy")
            .putExtra("steamAreaChinese", Config.getAreaName())
        startActivity(balanceIntent)
    }

    /**
     * Offers three ways to reach the store page: the in-app web screen, an external viewer, or
     * copying the link. The dialog is created once and its handlers are bound again on each call.
     */
    private fun showLinkDialog() {
        if (noticeDialog == null) {
            noticeDialog = LayoutDialog(
                activity, R.style.customDialog, R.layout.dialog_notice_url_confirm
            )
        }
        // Tapping outside does not close the dialog; one of the three actions has to be used.
        noticeDialog?.setCanceledOnTouchOutside(false)
        noticeDialog?.show()
        val pyWebView: TextView = noticeDialog?.findViewById<View>(R.id.pyWeb) as TextView
        val otherWebView: TextView = noticeDialog?.findViewById<View>(R.id.otherWeb) as TextView
        val copyWebView: TextView = noticeDialog?.findViewById<View>(R.id.copyWeb) as TextView
        // This check runs after the dialog is already shown, so an empty link leaves it open and
        // binds no handlers on this call.
        if (TextUtils.isEmpty(storeUrl)) {
            showMessage("获取游戏链接地址为空")
            return
        }
        // Each of the three handlers returns early when Util.isFastDoubleClick reports true, so a
        // quick repeat tap does nothing.
        pyWebView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                // Opens the in-app web screen with the store link and the Config.EMPTY title.
                val webIntent = Intent(activity, SteamWebActivity::class.java)
                    .putExtra("url", storeUrl)
                    .putExtra("title", Config.EMPTY)
                startActivity(webIntent)
                noticeDialog?.dismiss()
            }
        })
        otherWebView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                // Builds a VIEW intent for the link, so the system picks the app that opens it.
                val browserIntent = Intent()
                browserIntent.setAction("android.intent.action.VIEW")
                if (storeUrl != null) {
                    browserIntent.setData(Uri.parse(storeUrl))
                    startActivity(browserIntent)
                } else {
                    showMessage("获取url为空")
                }
                noticeDialog?.dismiss()
            }
        })
        copyWebView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Util.isFastDoubleClick()) {
                    return
                }
                // Needs the host activity, which requireActivity throws on if it is missing.
                val clipboardManager =
                    requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip is stored with a null label and the store link as its text.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, storeUrl))
                showMessage("复制游戏链接成功")
                noticeDialog?.dismiss()
            }
        })
    }

    /**
     * Dismisses the reused link dialog so that it does not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (noticeDialog != null) {
            noticeDialog!!.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
