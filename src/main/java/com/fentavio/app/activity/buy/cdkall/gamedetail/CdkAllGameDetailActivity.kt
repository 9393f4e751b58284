/*
 * Shows an app's detail screen as a tab strip bound to a ViewPager. loadIntentData takes only
 * appId from the intent and decides whether the review tab appears, then setupViews builds the
 * tabs and pages from that result. The titles array and the isHuChannel flag link the two steps,
 * so onCreate calls them in that order after inflating the layout. Both the detail fragment and
 * the optional ReviewFragment get appId as their only argument.
 */
package com.fentavio.app.activity.buy.cdkall.gamedetail

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.fentavio.app.R
import com.fentavio.app.adapter.DetailPagerAdapter
import com.fentavio.app.activity.sell.cdk.selllist.SellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.SellListView
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailNewFragment as AppDetailFragment
import com.fentavio.app.fragment.buy.game.review.ReviewFragment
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
import androidx.fragment.app.Fragment

class CdkAllGameDetailActivity : BaseActivity(), SellListView {

    private val log = LogUtil.getInstance()

    /**
     * Read from the intent extras and passed to each fragment's arguments; null when the extra is
     * absent.
     */
    private var appId: String? = null

    private var navigator: CommonNavigator? = null
    private var pagerAdapter: DetailPagerAdapter? = null
    private var titles: Array<String>? = null

    // when set, only the buy tab is shown
    private var isHuChannel = false

    /**
     * Sets isHuChannel from either the manifest's UMENG_CHANNEL meta-data or the Config version
     * string, then picks one or two tab titles from it.
     */
    private fun loadIntentData() {
        try {
            appId = intent?.extras?.getString("appId")
            // An empty or null version string from Config sends the check to the manifest
            // meta-data.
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
                        // A null channel name makes this false.
                        isHuChannel = TextUtils.equals(channelName, "hu")
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    isHuChannel = false
                }
            } else {
                val version = Config.getBaiBaoVersion()
                // The flag is set only when the eleventh "-"-separated field of the version is
                // "0", e.g. a version ending in "-0" after ten other fields.
                isHuChannel = "0" == version.split("-")[10]
            }
            // Both tabs when the flag is false, only the buy tab when it is true; setupViews reads
            // this array for its size and labels.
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
        // Holds the selected title near 35% of the strip's width while scrolling.
        navigator?.scrollPivotX = 0.35f
        navigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles!!.size

            // Black rounded fill behind the selected title: 18dp by 5dp padding, 5dp corners.
            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = WrapPagerIndicator(context)
                indicator.horizontalPadding = UIUtil.dip2px(context, 18.0)
                indicator.verticalPadding = UIUtil.dip2px(context, 5.0)
                indicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.fillColor = Color.parseColor("#000000")
                return indicator
            }

            // Black text by default, white when selected over the black fill; a tap selects the
            // page with the same index.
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
        // Keeps the indicator and the pager in step in both directions.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager>(R.id.viewpager))

        // Tab count minus one keeps the second page alive when there are two tabs; with one tab
        // the 0 is raised to 1 by ViewPager.
        findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = titles!!.size - 1
        pagerAdapter = DetailPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter
        val gameDetailFragment = AppDetailFragment()
        val bundle = Bundle()
        bundle.putString("appId", appId)
        gameDetailFragment.arguments = bundle
        // The fragment list follows the order of titles, so index 0 is the detail page and index
        // 1, if present, is the review page.
        if (!isHuChannel){
            val reviewFragment = ReviewFragment()
            val bundleForReview = Bundle()
            bundleForReview.putString("appId", appId)
            reviewFragment.arguments = bundleForReview
            pagerAdapter?.setFragments(arrayListOf<Fragment>(gameDetailFragment, reviewFragment))
        } else {
            pagerAdapter?.setFragments(arrayListOf<Fragment>(gameDetailFragment))
        }
        findViewById<ViewPager>(R.id.viewpager)?.currentItem = 0
    }

    protected fun createSellPresenter() = SellListPresenter(this, this)

    /**
     * The base class gets a fresh SellListPresenter with this activity as both of its arguments.
     */
    override fun createPresenter(): BasePresenter = createSellPresenter()

    /**
     * Layout first so setupViews can find its views, then loadIntentData, which fills titles
     * before setupViews reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_buy_game_detail)
        loadIntentData()
        setupViews()
    }
}
