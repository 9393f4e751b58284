/*
 * Shows one game's buy screen as a tab strip bound to a ViewPager. onCreate inflates the layout,
 * initData reads appId, gameId and area from the launching intent and decides whether the review
 * tab appears, and setupViews builds the tabs and the pages from that decision. The titles array
 * and the isHuChannel flag are state that setupViews reads, so initData has to run before it. The
 * buy fragment gets all three intent values, and the review fragment, when present, gets only
 * appId and gameId.
 */
package com.fentavio.app.activity.buy.cdkall.cdkbuydetail

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fentavio.app.R
import com.fentavio.app.adapter.DetailPagerAdapter
import com.fentavio.app.activity.sell.cdk.selllist.SellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.SellListView
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.fragment.buy.game.review.GameReviewFragment
import com.fentavio.app.activity.buy.cdkall.cdkbuy.detail.CdkBuyGameDetailFragment as CdkBuyDetailFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CdkBuyGameDetailActivity : BaseActivity(), SellListView {

    private val log = LogUtil.getInstance()

    /**
     * Each of these three is copied from the intent extras in initData and passed on as-is in
     * fragment argument bundles, and stays null when the extra is absent.
     */
    private var gameId: String? = null
    private var appId: String? = null
    private var area: String? = null

    private var navigator: CommonNavigator? = null
    private var pagerAdapter: DetailPagerAdapter? = null
    private var titles: Array<String>? = null

    /**
     * Built when the activity is constructed; createPresenter calls createSellPresenter again, so
     * the base class receives its own SellListPresenter rather than this field.
     */
    private val presenter: SellListPresenter = createSellPresenter()

    // when set, only the buy tab is shown
    private var isHuChannel = false

    /**
     * Sets isHuChannel from one of two sources and then sizes titles from it; getCount, the title
     * views and offscreenPageLimit in setupViews all read the resulting array.
     */
    private fun initData() {
        try {
            appId = intent?.extras?.getString("appId")
            gameId = intent?.extras?.getString("gameId")
            area = intent?.extras?.getString("area")
            // With no version string in Config, the flag comes from the UMENG_CHANNEL meta-data
            // entry of this app's manifest; otherwise it comes from the version string.
            if (TextUtils.isEmpty(Config.getBaiBaoVersion())) {
                try {
                    val packageManager = this.packageManager
                    val applicationInfo =
                        packageManager.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA)
                    if (applicationInfo == null) {
                        isHuChannel = false
                        return
                    } else {
                        val channelName = applicationInfo.metaData.getString("UMENG_CHANNEL")
                        // TextUtils.equals tolerates a null channel name, which gives false.
                        isHuChannel = TextUtils.equals(channelName, "hu")
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    isHuChannel = false
                }
            } else {
                val version = Config.getBaiBaoVersion()
                // The version is split on "-" and the flag is set when the eleventh field (index
                // 10) is exactly "0"; for example, eleven dash-separated fields ending in "-0"
                // give true.
                isHuChannel = "0" == version.split("-")[10]
            }
            // Two titles (buy, then review) when the flag is false, one title when it is true.
            titles = (if (!isHuChannel){
                arrayOf("    购买    ", "    评价     ")
            } else {
                arrayOf("    购买    ")
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        navigator = CommonNavigator(this)
        findViewById<MagicIndicator>(R.id.magicIndicator).setBackgroundColor(Color.WHITE)
        // Keeps the selected title at about 35% of the strip's width when the strip scrolls.
        navigator?.scrollPivotX = 0.35f
        navigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles!!.size

            // A black rounded pill drawn behind the selected title, padded 18dp sideways and 5dp
            // vertically with a 5dp corner radius.
            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = WrapPagerIndicator(context)
                indicator.horizontalPadding = UIUtil.dip2px(context, 18.0)
                indicator.verticalPadding = UIUtil.dip2px(context, 5.0)
                indicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.fillColor = Color.parseColor("#000000")
                return indicator
            }

            // Titles are black normally and white when selected so they stay readable over the
            // black pill; a tap moves the pager to the same index.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val view = SimplePagerTitleView(context)
                view.text = titles!![index]
                view.normalColor = Color.parseColor("#000000")
                view.selectedColor = Color.parseColor("#FFFFFF")
                view.setOnClickListener {
                    findViewById<ViewPager>(R.id.viewpager).currentItem = index
                }
                return view
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = navigator
        // Binding lets page swipes move the indicator, just as title taps move the pager.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager>(R.id.viewpager))

        // One fewer than the tab count, so with two tabs the other page stays alive; with one tab
        // this gives 0, and ViewPager raises values below 1 to 1.
        findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = titles!!.size - 1
        pagerAdapter = DetailPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter
        val cdkBuyDetailFragment = CdkBuyDetailFragment()
        val bundle = Bundle()
        bundle.putString("appId", appId)
        bundle.putString("gameId", gameId)
        bundle.putString("area", area)
        cdkBuyDetailFragment.arguments = bundle
        // Fragments must be listed in the same order as titles, because a title's index selects
        // the page at that index.
        if (!isHuChannel){
            val gameReviewFragment = GameReviewFragment()
            val bundleForReview = Bundle()
            bundleForReview.putString("appId", appId)
            bundleForReview.putString("gameId", gameId)
            gameReviewFragment.arguments = bundleForReview
            pagerAdapter?.setFragments(arrayListOf<Fragment>(cdkBuyDetailFragment, gameReviewFragment))
        }else{
            pagerAdapter?.setFragments(arrayListOf<Fragment>(cdkBuyDetailFragment))
        }

        // Opens on the buy page.
        findViewById<ViewPager>(R.id.viewpager)?.currentItem = 0

    }

    override fun createPresenter(): BasePresenter = createSellPresenter()

    protected fun createSellPresenter() = SellListPresenter(this, this)

    /**
     * setContentView must come before setupViews, whose findViewById calls need the inflated
     * layout, and initData must come before setupViews, which reads titles and isHuChannel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_buy_game_detail)
        initData()
        setupViews()
    }
}
