/*
 * Shows a game's detail header and two child pages for one game id. onViewCreated reads the game
 * id, avatar and app id from the arguments, shows a loading dialog and asks the presenter for the
 * detail. showGameDetail then fills the name, rating badge, history label, key price and discount,
 * and only after that builds the tab indicator and pager, so the child pages and the buy button
 * listener exist only once a successful result has been applied. Fields from the result are kept
 * for the buy button and the link dialog to read later.
 */
package com.fentavio.app.fragment.buy.cdkey.gamedetail.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.view.SimpleDraweeView
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.fragment.buy.py.gamedetail.buy.GameCDKBuyFragment
import com.fentavio.app.fragment.buy.py.gamedetail.cdk.GameCDKFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.ImageUtil
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.StringUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.colortitle.ScaleTitleView
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.dialog3.LoadingDialog

import java.math.BigDecimal

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class GameDetailNewFragment : BaseFragment<GameDetailPresenter>(), GameDetailView {
    override fun getFragmentObject(): BaseFragment<GameDetailPresenter> =
        this

    private var commonNavigator: CommonNavigator? = null
    private val tabNames = arrayOf("CDK", "求购")
    /**
     * Mutable copy of tabNames; its size sets both the navigator's tab count and the pager's
     * offscreen limit, so it must match the two fragments added in initTabs.
     */
    private var tabTitles = ArrayList(listOf(*tabNames))
    private var magicIndicator: MagicIndicator? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    /**
     * Built when the fragment object is constructed, by calling createPresenter, which hands this
     * fragment to the presenter as its view.
     */
    private var presenter: GameDetailPresenter = createPresenter()
    private var gameAvatar: SimpleDraweeView? = null
    private var gameAva: String? = null
    private var gameName: String? = null
    private var gameNameCn: String? = null
    private var rating: String? = null
    /**
     * Holds "-1" until a detail result is stored; it then becomes the text form of the result's
     * gamePrice.
     */
    private var gamePrice = "-1"
    private var gamePriceDisplay = "-1"
    private var discount: String? = null
    private var oriPrice: String? = null
    private var hisFlag: String? = null
    private var gameUrl: String? = null
    private var gameId: String? = null
    private var appId: String? = null
    /**
     * Key price from the last successful result; it also feeds the extras sent to
     * CdkWantedSubmitActivity.
     */
    private var keyPrice: BigDecimal? = null

    private var glideManager: GlideManager? = null
    private var imageUtil: ImageUtil? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Created on first use in showUrlDialog and reused for later opens; dismissed in onDestroy if
     * still showing.
     */
    private var urlDialog: LayoutDialog? = null
    private var tvGameNameEn: TextView? = null
    private var tvGameNameCn: TextView? = null
    private var tvGameRate: TextView? = null
    private var tvGamePrice: TextView? = null
    private var tvDiscount: TextView? = null
    private var tvMin: TextView? = null
    private var moreIcon: ImageView? = null
    private var rateLayout: LinearLayout? = null
    private var buyKeyLayout: LinearLayout? = null

    override fun createPresenter(): GameDetailPresenter {
        return GameDetailPresenter(this)
    }

    /**
     * Only binds views and sets the static info text; the data shown in these views is written
     * later by showGameDetail.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_game_detail_cdk, container, false)
        magicIndicator = view.findViewById(R.id.game_detail_indicator)
        viewPager = view.findViewById(R.id.game_detail_view_pager)
        gameAvatar = view.findViewById(R.id.gameAva)
        tvGameNameEn = view.findViewById<View>(R.id.tvGameNameEn) as TextView
        moreIcon = view.findViewById<View>(R.id.tv_more) as ImageView
        tvGameNameCn = view.findViewById<View>(R.id.tvGameNameCN) as TextView
        rateLayout = view.findViewById<View>(R.id.bgRate) as LinearLayout
        tvGameRate = view.findViewById<View>(R.id.tvGameRate) as TextView
        tvGamePrice = view.findViewById<View>(R.id.tvGamePrice) as TextView
        tvDiscount = view.findViewById<View>(R.id.tvdis) as TextView
        tvMin = view.findViewById<View>(R.id.min) as TextView
        buyKeyLayout = view.findViewById<View>(R.id.buyKey) as LinearLayout
        val game_low_info = view.findViewById<View>(R.id.tvGameInfotwo) as TextView
        game_low_info.text = resources.getString(R.string.py_game_low_info)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        glideManager = GlideManager(BaseApplication.getInstance())
        imageUtil = ImageUtil(BaseApplication.getInstance())
        // Runs after onCreateView has bound gameAvatar, which loadGameDetail fills straight away
        // from the arguments.
        loadGameDetail()
    }

    /**
     * 初始化TABS
     */
    private fun initTabs() {
        commonNavigator = CommonNavigator(activity)
        commonNavigator?.setScrollPivotX(0.35f)
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTitleView(context)
                titleView.text = tabTitles[index]
                titleView.normalColor = Color.parseColor("#9e9e9e")
                titleView.selectedColor = Color.parseColor("#000000")
                // Tapping a title moves the pager; ViewPagerHelper.bind below keeps the indicator
                // in step when the page is swiped.
                titleView.setOnClickListener { viewPager?.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 0.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#000000"))
                return indicator
            }
        }
        magicIndicator?.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
        // With two titles this is 1, so the page not on screen is kept alive rather than rebuilt.
        viewPager?.offscreenPageLimit = tabTitles.size - 1
        pagerAdapter = FixedFragmentPagerAdapter(childFragmentManager)
        viewPager?.adapter = pagerAdapter
        // Page order must follow tabTitles: index 0 is GameCDKFragment and index 1 is
        // GameCDKBuyFragment, each given gameId in its own Bundle.
        val fragmentOne = GameCDKFragment()
        val bundle = Bundle()
        bundle.putString("gameId", gameId)
        fragmentOne.arguments = bundle
        val fragmentTwo = GameCDKBuyFragment()
        val bundleBuy = Bundle()
        bundleBuy.putString("gameId", gameId)
        fragmentTwo.arguments = bundleBuy
        val fragments = arrayListOf<Fragment>(
            fragmentOne,
            fragmentTwo
        )
        pagerAdapter?.setFragments(fragments)
        viewPager?.currentItem = 0
        buyKeyLayout?.setOnClickListener {
            try {
                // A non-null Chinese name is used even when empty; only null falls back to
                // gameName. For example, gameNameCn "" sends "", while gameNameCn null with
                // gameName "Foo" sends "Foo".
                val gameNameNotNull = if (gameNameCn != null) gameNameCn else gameName
                // oriPrice and keyPrice go through string templates, so a null value arrives as
                // the text "null"; any exception while starting the activity is only logged.
                startActivity(
                    Intent(
                        activity,
                        CdkWantedSubmitActivity::class.java
                    )
                        .putExtra("gameId", gameId)
                        .putExtra("gameAva", gameAva)
                        .putExtra("gameName", gameName)
                        .putExtra("oriPrice", "$oriPrice")
                        .putExtra("keyPrice", "$keyPrice")
                        .putExtra("gameUrl", gameUrl)
                        .putExtra("gameNamecn", gameNameNotNull)
                        .putExtra("type", "NO_ROOM")
                        .putExtra("area", Constant.AREA_CHINA)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 请求游戏详情信息
     */
    private fun loadGameDetail() {
        // The avatar is shown from the argument URL before the request, and showGameDetail later
        // replaces it with the URL from the result.
        gameId = arguments?.getString("gameId")
        gameAva = arguments?.getString("gameAva")
        appId = arguments?.getString("appId")
        gameAvatar?.setImageURI(gameAva)
        // The dialog can be cancelled by the user; showGameDetail and showMessage both dismiss it
        // if it is still showing.
        loadingDialog = LoadingDialog.LoadingBuilder(activity)
            .setWidth(Util.dip2px(activity, 120f))
            .setHeight(Util.dip2px(activity, 120f))
            .setTipText("网络加载中...")
            .setTipTextSize(10)
            .setShowSubTip(false)
            .setCancelable(true)
            .create()
        loadingDialog?.show()
        presenter.loadGameDetail(gameId)
    }

    /**
     * Only closes the loading dialog; the message text itself is not displayed.
     */
    override fun showMessage(message: String) {
        // activity is checked before requireActivity, which throws when the fragment is detached;
        // a destroyed or finishing host also stops the update.
        if (this.activity == null) return
        if (
            this.requireActivity().isDestroyed
            || requireActivity().isFinishing
        ) return
        if (loadingDialog != null) {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        }
    }

    override fun showGameDetail(model: BaseModel<GameDetailBean>?) {
        if (this.activity == null) return
        if (
            this.requireActivity().isDestroyed
            || requireActivity().isFinishing
        ) return
        if (loadingDialog != null) {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss();
            }
        }
        try {
            // A null model throws here and ends in the catch below; an unsuccessful one returns
            // with the header unchanged and no tabs built.
            if(!model!!.isSuccess) return
            val baseGame = model.result
            gameAva = baseGame.gameAva
            gameAvatar?.setImageURI(gameAva)
            gameName = baseGame.gameName
            gameNameCn = baseGame.gameNameCn
            // A null rating becomes "0", which gives a 0.0 score and the lowest badge.
            rating = if (baseGame.rating != null) baseGame.rating.toString() else "0"
            gamePrice = baseGame.gamePrice.toString()
            gamePriceDisplay = baseGame.gamePrice.toString()
            discount = baseGame.discount.toString()
            oriPrice = baseGame.oriPrice.toString()
            hisFlag = baseGame.hisFlag
            gameUrl = baseGame.gameUrl
            keyPrice = baseGame.keyPrice
            // With no Chinese name, gameName fills both lines and the lower one is cut at 32
            // characters plus "...", so a 40-character name shows its first 32; with a Chinese
            // name the cut is at 20. A null gameName in the first branch throws and skips
            // everything after, tabs included.
            if (TextUtils.isEmpty(gameNameCn)) {
                tvGameNameEn?.text = "$gameName"
                if (gameName!!.length > 32) {
                    tvGameNameCn?.text = "${gameName!!.substring(0, 32)}..."
                } else {
                    tvGameNameCn?.text = gameName
                }
            } else {
                tvGameNameEn?.text = "$gameName"
                if (gameNameCn!!.length > 20) {
                    tvGameNameCn?.text = "${gameNameCn!!.substring(0, 20)}..."
                } else {
                    tvGameNameCn?.text = gameNameCn
                }
            }

            // The rating text is multiplied by ten and rounded half up to one decimal: "0.87"
            // gives 8.7, above 8.5, so the ratetwo badge; "0.65" gives 6.5, the rateone badge; 6.0
            // or less gets ratethree. A non-numeric rating throws and skips the rest.
            val gamePoint = BigDecimal(rating).multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP)
            if (gamePoint > BigDecimal(8.5)) {
                rateLayout?.setBackgroundResource(R.mipmap.icon_game_ratetwo)
            } else if (gamePoint > BigDecimal(6)) {
                rateLayout?.setBackgroundResource(R.mipmap.icon_game_rateone)
            } else {
                rateLayout?.setBackgroundResource(R.mipmap.icon_game_ratethree)
            }
            tvGameRate?.text = String.format(gamePoint.toString())
            // For "nh" the label is hidden; "hn" and "hl" show it with their own text and
            // background colour; any other value, null included, leaves the label as the layout
            // set it.
            when (hisFlag) {
                "nh" -> tvMin?.visibility = View.GONE
                "hn" -> {
                    tvMin?.visibility = View.VISIBLE
                    tvMin?.text = "新史低"
                    tvMin?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue))
                }
                "hl" -> {
                    tvMin?.visibility = View.VISIBLE
                    tvMin?.text = "平史低"
                    tvMin?.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange))
                }
            }
            // The link dialog can only be opened after a successful result, since this listener is
            // attached nowhere else.
            moreIcon?.setOnClickListener { showUrlDialog() }

            if (baseGame.keyPrice != null) {
                tvGamePrice?.text = StringUtil.subZeroAndDot(baseGame.keyPrice.toString())
            } else {
                tvGamePrice?.text = "0"
            }
            // keyDiscount 0.75 gives (0.75 - 1) × 100 = -25, rounded half up to whole units and
            // shown as "-25%"; a null keyDiscount shows "0%".
            if (baseGame.keyDiscount != null) {
                val discountStr = (baseGame.keyDiscount.subtract(BigDecimal.ONE))
                    .multiply(BigDecimal(100))
                    .setScale(0, BigDecimal.ROUND_HALF_UP)
                tvDiscount?.text = "$discountStr%"
            } else {
                tvDiscount?.text = "0%"
            }
            LogUtil.getInstance().e(Config.getSteamAreaName())
            if (Config.getSteamAreaName() == Config.CHINA_AREA) {

            }
            // Tabs are built last, only after every header step above ran without an exception.
            initTabs()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示弹窗
     */
    private fun showUrlDialog() {
        // An empty URL only shows a toast and the dialog is not shown.
        if (TextUtils.isEmpty(gameUrl)) {
            // An empty or null URL ends here, so the dialog and its buttons are never shown
            // without a link.
            toastShow("获取游戏链接地址为空")
            return
        }
        // The dialog is built once and reused on later opens.
        if (urlDialog == null) {
            urlDialog = LayoutDialog(
                activity,
                R.style.customDialog,
                R.layout.dialog_notice_url_confirm
            )
        }
        // The listeners below are set again on every open, replacing those from the previous open.
        urlDialog?.setCanceledOnTouchOutside(false)
        urlDialog?.show()
        val pyWeb = urlDialog?.findViewById<View>(R.id.pyWeb) as TextView
        val otherWeb = urlDialog?.findViewById<View>(R.id.otherWeb) as TextView
        val copyWeb = urlDialog?.findViewById<View>(R.id.copyWeb) as TextView
        pyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each button ignores a click that Util.isFastDoubleClick reports as too quick, so
                // a double tap does not open two screens.
                if (Util.isFastDoubleClick()) return
                startActivity(
                    Intent(activity, SteamWebActivity::class.java)
                        .putExtra("url", gameUrl)
                        .putExtra("title", Config.EMPTY)
                )
                urlDialog?.dismiss()
            }
        })
        otherWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Util.isFastDoubleClick()) return
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                // The toast only appears if gameUrl is null at click time; it was non-empty when
                // the dialog opened.
                gameUrl?.let {
                    val uri = Uri.parse(gameUrl)
                    intent.data = uri
                    startActivity(intent)
                } ?: toastShow("url为空")
                urlDialog?.dismiss()
            }
        })
        copyWeb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Util.isFastDoubleClick()) return
                val cmb = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the URL as plain text with no label, then confirms with a toast.
                cmb.setPrimaryClip(ClipData.newPlainText(null, gameUrl))
                toastShow("复制游戏链接成功")
                urlDialog?.dismiss()
            }
        })
    }

    /**
     * Both dialogs are closed here so neither stays on screen after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        if (urlDialog?.isShowing == true) {
            urlDialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView();
    }

    companion object
}
