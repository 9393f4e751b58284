/*
 * Shows one game's detail page: a header with cover, names, rating badge, price, discount and a
 * historic-low tag, and below it a three-tab pager. onViewCreated calls initData, which reads the
 * arguments, shows a loading dialog and asks the presenter for the game detail. The result comes
 * back through the GameDetailView callbacks. getDetailSuccess fills the fields and header views,
 * works out the price for the current area, and only then calls initView to build the tabs, so the
 * child fragments receive server values. Click listeners read these shared fields at click time,
 * so they see whatever the last successful response stored.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.wantlast.CDKWantLastActivity
import com.fentavio.app.activity.me.coupon.get.CouponGetActivity
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.adapter.PyGameUserAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.PyBean
import com.fentavio.app.fragment.buy.py.gamedetail.buy.GameCDKBuyFragment
import com.fentavio.app.fragment.buy.py.gamedetail.cdk.GameCDKFragment
import com.fentavio.app.fragment.buy.py.gamedetail.py.GamePYFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.ImageUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.glide.GlideManager
import com.fentavio.app.widget.dialog.CustomerDialog
import com.fentavio.app.widget.loadingdialog.LoadingDialog
import com.fentavio.app.widget.onclick.CustomClickListener
import com.fentavio.app.widget.indicator.ScaleTransitionPagerTitleView

import java.math.BigDecimal

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Acts as the GameDetailView for its own GameDetailPresenter. getDetailSuccess, getError and
 * getListSuccess are the entry points the presenter drives.
 */
class GameDetailNewFragment : BaseFragment<GameDetailPresenter>(), GameDetailView {

    companion object {
        const val TAG = "GameDetailNewFragment"
    }

    private var tvGameName: TextView? = null
    private var tvGameNameCN: TextView? = null
    private var gameId: String? = null
    private var gameName: String? = null
    private var gameNameCN: String? = null
    private var gameAva: String? = null
    /**
     * Stays "-1" until a successful response. In the China area it is the price handed to the
     * first tab.
     */
    private var gamePrice: String = "-1"
    private var gameArsPrice: String = "-1"
    private var oriPrice: String? = null
    private var gameDis: String? = null
    private var gameRate: String? = null
    private var tvGameRate: TextView? = null
    private var tvdis: TextView? = null
    private var imgGameAva: ImageView? = null
    private var tvGamePrice: TextView? = null
    private var gameUrl: String? = null
    /**
     * Null until the response sets it. The buyKey click then sends an empty string as keyPrice.
     */
    private var keyPrice: BigDecimal? = null
    private var bgRate: LinearLayout? = null
    private var min: TextView? = null
    /**
     * Compared against "hn", "hl" and "nh" in getDetailSuccess to pick the historic-low tag.
     */
    private var hisFlag: String? = null
    private var appId: String? = null
    private var buyKey: LinearLayout? = null
    private var gameUrlImg: ImageView? = null
    private var bgCoupon: LinearLayout? = null
    /**
     * Replaced only in the ARS and RU areas, where it becomes the price passed to the first tab
     * instead of gamePrice.
     */
    private var gameCnyPrice: String = "-1"

    /**
     * Shown by initData and dismissed by getError, getDetailSuccess or onDestroy, whichever runs
     * first.
     */
    private var dialog: LoadingDialog? = null
    private var dialogNotice: CustomerDialog? = null

    private var imageUtil: ImageUtil? = null
    private var glideManager: GlideManager? = null
    /**
     * Built once, when the fragment object is constructed, through createPresenter. initData sends
     * its detail request through this instance.
     */
    private val presenter = createPresenter()

    override fun getFragmentObject(): BaseFragment<GameDetailPresenter> = this

    override fun createPresenter(): GameDetailPresenter = GameDetailPresenter(this)


    internal var viewpager: ViewPager? = null
    private var mPagerAdapter: FixedFragmentPagerAdapter? = null

    private var mCommonNavigator: CommonNavigator? = null

    private var magicIndicator: MagicIndicator? = null

    /**
     * Titles by index. Their order must match fragmentList in initView, because the navigator
     * labels page i with tabs[i].
     */
    private val tabs = arrayOf("代购", "CDK", "求购")

    /**
     * Supplies the navigator's tab count and titles, and sets offscreenPageLimit to size minus
     * one.
     */
    internal var mDataList = tabs.toList() as ArrayList<String>

    /**
     * Inflates the layout and binds the header views. Tab and pager setup waits for initView,
     * after the detail has loaded.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_game_detail_new, container, false)
        magicIndicator = view.findViewById(R.id.magic_indicator)
        viewpager = view.findViewById(R.id.viewpager)

        imgGameAva = view.findViewById(R.id.gameAva)
        tvGameName = view.findViewById<View>(R.id.tvGameName) as TextView
        gameUrlImg = view.findViewById<View>(R.id.gameUrlImg) as ImageView
        tvGameNameCN = view.findViewById<View>(R.id.tvGameNameCN) as TextView
        bgRate = view.findViewById<View>(R.id.bgRate) as LinearLayout
        bgCoupon = view.findViewById<View>(R.id.bgCoupon) as LinearLayout
        tvGameRate = view.findViewById<View>(R.id.tvGameRate) as TextView
        tvGamePrice = view.findViewById<View>(R.id.tvGamePrice) as TextView
        tvdis = view.findViewById<View>(R.id.tvdis) as TextView
        min = view.findViewById<View>(R.id.min) as TextView
        buyKey = view.findViewById<View>(R.id.buyKey) as LinearLayout

        (view.findViewById<View>(R.id.tvGameInfotwo) as TextView).text = resources.getString(R.string.py_game_info)

        // Reads gameId when tapped, not when bound, so it sends the id that initData stored from
        // the arguments.
        bgCoupon?.setOnClickListener(object : CustomClickListener() {
            override fun onSingleClick() {
                val intent = Intent(BaseApplication.get(), CouponGetActivity::class.java)
                intent.putExtra("gameId", gameId)
                intent.putExtra("tradeType", "dai")
                startActivity(intent)
            }
        })


        return view
    }

    /**
     * imageUtil must exist before initData runs. Otherwise the safe call there would silently skip
     * loading the cover image.
     */
    override fun onViewCreated(view: View, inState: Bundle?) {
        imageUtil = ImageUtil(BaseApplication.get())
        initData()

    }

    /**
     * Runs only from getDetailSuccess. It joins the indicator to the pager, then creates the three
     * pages with the gameId and price known at that moment.
     */
    private fun initView() {
        mCommonNavigator = CommonNavigator(activity)
        magicIndicator?.setBackgroundColor(Color.WHITE)

        // Sets the scroll pivot at 35% of the navigator width when it scrolls to keep the selected
        // title in view.
        mCommonNavigator?.scrollPivotX = 0.35f
        mCommonNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val localPagerTitleView: ScaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
                localPagerTitleView.setText(mDataList[index])
                localPagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"))
                localPagerTitleView.setSelectedColor(Color.parseColor("#000000"))

                localPagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Tapping a title moves the pager. ViewPagerHelper.bind below keeps the
                        // indicator following the pager's swipes in turn.
                        viewpager?.currentItem = index
                    }
                })

                return localPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                // Draws the line at 0dp high and, under MODE_EXACTLY, a fixed 25dp wide, whatever
                // the title width.
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 0.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(Color.parseColor("#000000"))
                return linePagerIndicator
            }

        }

        magicIndicator?.navigator = mCommonNavigator
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // With three tabs this gives a limit of 2, so every page stays alive once created and is
        // never rebuilt on swipe.
        viewpager?.offscreenPageLimit = mDataList.size - 1

        // Uses childFragmentManager because the pages are nested inside this fragment.
        mPagerAdapter = FixedFragmentPagerAdapter(childFragmentManager)
        viewpager?.adapter = mPagerAdapter

        val gameCDKFragment = GameCDKFragment()
        val bundle = Bundle()
        bundle.putString("gameId", gameId)
        gameCDKFragment.arguments = bundle

        val gamePYFragment = GamePYFragment()
        val bundlePY = Bundle()
        val areaName = Config.getAreaName()
        // Picks the tab's price by area: China uses gamePrice, while ARS and RU use gameCnyPrice.
        // Any other area leaves the gamePrice key out of the bundle.
        if (areaName == Config.CHINA_AREA){
            bundlePY.putString("gamePrice", gamePrice)
        }else if (areaName == Config.ARS_AREA || areaName == Config.RU_AREA){
            bundlePY.putString("gamePrice", gameCnyPrice)
        }
        bundlePY.putString("gameId", gameId)
        gamePYFragment.arguments = bundlePY

        val gameCDKBuyFragment = GameCDKBuyFragment()
        val bundleCDKBuyFragment = Bundle()
        bundleCDKBuyFragment.putString("gameId", gameId)
        gameCDKBuyFragment.arguments = bundleCDKBuyFragment

        // Pages follow the tabs order: index 0 is GamePYFragment, index 1 is GameCDKFragment,
        // index 2 is GameCDKBuyFragment.
        var fragmentList: ArrayList<Fragment> = arrayListOf(gamePYFragment, gameCDKFragment, gameCDKBuyFragment)
        mPagerAdapter?.setFragments(fragmentList)
        viewpager?.currentItem = 0


        // Prefers the Chinese name for both name extras and falls back to gameName. A null
        // oriPrice is sent as the text "null". Any failure while starting the activity is caught
        // and only printed.
        buyKey?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    val name = if (gameNameCN != null) gameNameCN else gameName
                    val price = if (keyPrice != null) keyPrice else ""
                    startActivity(Intent(activity, CDKWantLastActivity::class.java)
                            .putExtra("gameId", gameId)
                            .putExtra("gameAva", gameAva)
                            .putExtra("gameName", name)
                            .putExtra("oriPrice", oriPrice.toString())
                            .putExtra("gameNamecn", name)
                            .putExtra("keyPrice", price.toString()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * imgGameAva!! needs onCreateView to have bound the view first. The cover is loaded from the
     * argument URL right away and loaded again from the server value later.
     */
    private fun initData() {
        gameId = arguments?.getString("gameId")
        gameAva = arguments?.getString("gameAva")
        appId = arguments?.getString("appId")
        glideManager = GlideManager(BaseApplication.get())

        imageUtil?.loadImageOrPlaceholder(imgGameAva!!, gameAva)

        dialog = LoadingDialog.Builder(activity)
                .setLayoutWidth(Util.dip2px(activity, 120f))
                .setLayoutHeight(Util.dip2px(activity, 120f))
                .setMessage("网络加载中...")
                .setMessageSize(10)
                .setShowInfo(false)
                .setCancelable(true)
                .create()
        // The dialog is cancelable, so the user can dismiss it while the detail request is still
        // pending.
        dialog?.show()

        presenter.getGameDetail(gameId)
    }

    /**
     * Dismisses the dialog only while the host activity is alive. No tabs are built on this path,
     * so the pager stays empty.
     */
    override fun getError(msg: String?) {
        if (activity != null && !activity!!.isFinishing) {
            dialog?.dismiss()
        }
    }

    /**
     * The whole body sits in one try block. A null model, a failed flag or a bad number string
     * ends the update early, and the exception is only printed.
     */
    override fun getDetailSuccess(model: BaseModel<GameDetailBean>?) {
        if (activity != null && !activity!!.isFinishing) {
            dialog?.dismiss()
        }
        try {
            if (model!!.isSuccess) {

                val modelSub = model.result
                gameAva = modelSub.gameAva
                imageUtil?.loadImageOrPlaceholder(imgGameAva!!, gameAva)
                gameName = modelSub.gameName
                gameNameCN = modelSub.gameNameCn
                // A missing rating becomes "0", so the rate line below still parses, giving 0.0
                // and the lowest badge.
                gameRate = modelSub.rating?.toString() ?: "0"
                gamePrice = modelSub.gamePrice.toString()
                gameArsPrice = modelSub.gamePrice.toString()
                gameDis = modelSub.discount.toString()
                oriPrice = modelSub.oriPrice.toString()
                hisFlag = modelSub.hisFlag

                gameUrl = modelSub.gameUrl
                keyPrice = modelSub.keyPrice

                // The coupon entry shows only when promoFlag is exactly "1".
                if (modelSub.promoFlag == "1") {
                    bgCoupon?.visibility = View.VISIBLE
                } else {
                    bgCoupon?.visibility = View.GONE
                }

                // With no Chinese name, both views show the original name and the second is cut to
                // 32 characters. For example, a 40-character name shows its first 32 characters
                // plus "...". With a Chinese name, the second view shows that name cut to 20
                // characters.
                if (TextUtils.isEmpty(gameNameCN)) {
                    tvGameName?.text = gameName.toString()
                    if (gameName!!.length > 32) {
                        tvGameNameCN?.text = gameName!!.substring(0, 32) + "..."
                    } else {
                        tvGameNameCN?.text = gameName
                    }
                } else {
                    tvGameName?.text = gameName.toString()
                    if (gameNameCN!!.length > 20) {
                        tvGameNameCN?.text = gameNameCN!!.substring(0, 20) + "..."
                    } else {
                        tvGameNameCN?.text = gameNameCN
                    }
                }

                // Scales the rating by ten to one decimal. For example, 0.87 becomes 8.7, which is
                // above 8.5 and picks ratetwo. A rating of 0.6 gives 6.0, which is not above 6, so
                // it gets ratethree.
                var rate = BigDecimal(gameRate).multiply(BigDecimal.TEN).setScale(1, BigDecimal.ROUND_HALF_UP)

                // The > operator uses compareTo, so 8.50 and 8.5 count as equal regardless of
                // scale.
                if (rate > BigDecimal(8.5)) {
                    bgRate?.setBackgroundResource(R.mipmap.icon_game_ratetwo)
                } else if (rate > BigDecimal(6)) {
                    bgRate?.setBackgroundResource(R.mipmap.icon_game_rateone)
                } else {
                    bgRate?.setBackgroundResource(R.mipmap.icon_game_ratethree)
                }

                tvGameRate?.text = String.format(rate.toString())

                // Any flag other than these three leaves the min view exactly as the layout set
                // it.
                if (hisFlag == "hn") {
                    min?.visibility = View.VISIBLE
                    min?.text = "新史低"
                    min?.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_lightblue))
                } else if (hisFlag == "hl") {
                    min?.visibility = View.VISIBLE
                    min?.text = "平史低"
                    min?.setBackgroundColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_orange))
                } else if (hisFlag == "nh") {
                    min?.visibility = View.GONE
                }

                // Bound only after a successful response. Until then, tapping gameUrlImg does
                // nothing from this code.
                gameUrlImg?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        showNoticeDialog()
                    }
                })

                val areaName = Config.getAreaName()
                if (areaName == Config.CHINA_AREA){
                    // Price is the listed price times the discount, rounded half-up to 2 places.
                    // For example, 100 × 0.35 gives 35.00.
                    val price = BigDecimal(modelSub.gamePrice.toString()).multiply(BigDecimal(gameDis)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    tvGamePrice?.text = String.format(price.toString())

                    // Computes the percentage off as 1 minus discount × gamePrice / oriPrice,
                    // rounded to 2 places, then × 100 with no decimals. For example, 0.5 × 100 /
                    // 200 = 0.25 gives "-75%". A zero oriPrice gives 0 and avoids dividing by
                    // zero.
                    var dis = if (BigDecimal(oriPrice).signum() == 0) BigDecimal.ZERO else BigDecimal.ONE.subtract(BigDecimal(gameDis).multiply(BigDecimal(modelSub.gamePrice.toString())).divide(BigDecimal(oriPrice), 2, BigDecimal.ROUND_HALF_UP)).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    tvdis?.text = "-" + dis + "%"
                }else if (areaName == Config.ARS_AREA){
                    // Uses the gameCnyPrice value for display, falling back to "10000" when it is
                    // null, and stores it for the first tab. The percentage below still uses
                    // gamePrice, not this value.
                    val priceArs = modelSub.gameCnyPrice?.toString() ?: "10000"
                    gameCnyPrice = priceArs
                    val price = BigDecimal(priceArs).multiply(BigDecimal(gameDis)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    tvGamePrice?.text = String.format(price.toString())

                    var dis = if (BigDecimal(oriPrice).signum() == 0) BigDecimal.ZERO else BigDecimal.ONE.subtract(BigDecimal(gameDis).multiply(BigDecimal(modelSub.gamePrice.toString())).divide(BigDecimal(oriPrice), 2, BigDecimal.ROUND_HALF_UP)).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    tvdis?.text = "-" + dis + "%"
                }else if (areaName == Config.RU_AREA){
                    // Handles RU exactly like ARS: the same gameCnyPrice fallback and storage, and
                    // the same discount formula.
                    val priceArs = modelSub.gameCnyPrice?.toString() ?: "10000"
                    gameCnyPrice = priceArs
                    val price = BigDecimal(priceArs).multiply(BigDecimal(gameDis)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    tvGamePrice?.text = String.format(price.toString())

                    var dis = if (BigDecimal(oriPrice).signum() == 0) BigDecimal.ZERO else BigDecimal.ONE.subtract(BigDecimal(gameDis).multiply(BigDecimal(modelSub.gamePrice.toString())).divide(BigDecimal(oriPrice), 2, BigDecimal.ROUND_HALF_UP)).multiply(BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP)
                    tvdis?.text = "-" + dis + "%"
                }



                // Tabs are built only after a successful response, so the child fragments get
                // gameId and prices from the server. Any exception above skips this call and leaves
                // the pager empty.
                initView()

            }
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    private lateinit var list: MutableList<PyBean.ContentBean>
    private lateinit var adapter: PyGameUserAdapter

    /**
     * On success it swaps in the response content and hands it to the adapter. On failure it only
     * shows the server message.
     */
    override fun getListSuccess(model: BaseModel<PyBean>) {
        if (model.isSuccess) {
            // Clears the old list object before the reference moves to the new content, so any
            // holder of the old list sees it empty.
            list.clear()
            val modelSub = model.result
            list = modelSub.content
            adapter.setNewData(list)
            adapter.notifyDataSetChanged()
        } else {
            toastShow(model.message)
        }
    }

    /**
     * Creates the dialog once and reuses it. Each call re-binds the ok listener, replacing the
     * previous one, and looks the button up after show so the content view exists.
     */
    private fun showNoticeDialog() {
        if (dialogNotice == null) {
            dialogNotice = CustomerDialog(activity, R.style.customDialog, R.layout.dialog_notice_url_confirm)
        }
        dialogNotice?.setCanceledOnTouchOutside(false)
        dialogNotice?.show()

        val ok = dialogNotice?.findViewById<View>(R.id.ok) as LinearLayout
        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    // A fast second tap returns before dismissing, so the dialog stays open and no
                    // second browser intent is sent.
                    if (Util.isFastDoubleClick()) return
                    dialogNotice?.dismiss()
                    var intent = Intent()
                    // Uses the standard VIEW action with gameUrl as data, so the system picks an
                    // app to open the URL. Failures such as no matching activity are caught and
                    // printed.
                    intent.action = "android.intent.action.VIEW"
                    val contentUrl = Uri.parse(gameUrl)
                    intent.data = contentUrl
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Dismisses both dialogs so neither outlives the fragment's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialogNotice?.dismiss()
    }

}
