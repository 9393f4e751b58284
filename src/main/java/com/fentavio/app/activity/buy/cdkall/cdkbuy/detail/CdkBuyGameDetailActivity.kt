/*
 * Shows a game's purchase screen and its reviews as two swipeable tabs, built from the "appId",
 * "gameId" and "area" intent extras. onCreate inflates the layout, then runs loadIntentExtras
 * before initViews. That order matters because the navigator adapter and the offscreen limit
 * dereference tabTitles with !!. initViews wires back and share buttons and gives the indicator a
 * white background. It binds a MagicIndicator navigator to the ViewPager, then installs a
 * CdkBuyGameDetailFragment and a SteamNowCommentFragment as the two pages. Sharing goes through
 * ShareUtils.shareGameTwo with data taken from the detail fragment kept in detailFragment.
 */
package com.fentavio.app.activity.buy.cdkall.cdkbuy.detail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.buy.py.pycomment.SteamNowCommentFragment
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.share.ShareUtil.ShareUtils
import kotlinx.android.synthetic.main.activity_cdk_buy_game_detail.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CdkBuyGameDetailActivity : BaseActivity(), CdkSellListView {

    /**
     * Supplies the base activity's presenter; this activity is passed as both constructor
     * arguments.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    private val logger = LogUtil.getInstance()

    protected fun newPresenter(): CdkSellListPresenter {
        return CdkSellListPresenter(this, this)
    }

    /**
     * The three extras below are each null when absent, and are forwarded as is to the fragments'
     * arguments.
     */
    private var appId: String? = null
    private var gameId: String? = null
    private var area: String? = null

    private var navigator: CommonNavigator? = null
    private var tabTitles : Array<String>? = null
    private var detailFragment: CdkBuyGameDetailFragment? = null

    private var pagerAdapter: FixedFragmentPagerAdapter? = null

    private var presenter: CdkSellListPresenter = newPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_buy_game_detail)
        loadIntentExtras()
        initViews()
    }

    private fun loadIntentExtras() {
        try {
            appId = intent?.extras?.getString("appId")
            gameId = intent?.extras?.getString("gameId")
            area = intent?.extras?.getString("area")
            // Padded titles; their count of 2 sets both the tab count and the offscreen page
            // limit.
            tabTitles = arrayOf("    购买    ", "    评价     ")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tab_share).setOnClickListener {
            // Shares only when the fragment returns data with a non-empty game name, so a tap
            // while it has no such data does nothing.
            val mData = detailFragment?.getGameDetail()
            if (mData!=null && !TextUtils.isEmpty(mData.gameName)){
                ShareUtils.shareGameTwo(appId,mData)
            }
        }

        // Created before the indicator's background is set and before its adapter is assigned; it
        // is attached to magicIndicator only after the adapter is in place.
        navigator = CommonNavigator(this)

        (magicIndicator as MagicIndicator).setBackgroundColor(Color.WHITE)
        // Pivot for scrolling the title row, as a fraction of the navigator's width.
        navigator?.scrollPivotX = 0.35f
        navigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = tabTitles!![index]
                // Black text normally, white when selected, so the selected title stays readable
                // on the black pill drawn by getIndicator on the white bar.
                titleView.normalColor = Color.parseColor("#000000")
                titleView.selectedColor = Color.parseColor("#FFFFFF")
                titleView.setOnClickListener {
                    // Tapping a title switches the page; ViewPagerHelper.bind below moves the
                    // indicator when the user swipes.
                    viewpager.currentItem = index
                }

                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = WrapPagerIndicator(context)
                // Rounded pill around the selected title: 18dp side padding, 5dp top and bottom,
                // 5dp corner radius, each converted to pixels for the screen density.
                indicator.horizontalPadding = UIUtil.dip2px(context, 18.0)
                indicator.verticalPadding =UIUtil.dip2px(context, 5.0)
                indicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.fillColor = Color.parseColor("#000000")
                return indicator
            }
        }
        magicIndicator?.navigator = navigator
        ViewPagerHelper.bind(magicIndicator, viewpager)

        //viewpager 控制fragment的缓存
        viewpager?.offscreenPageLimit = tabTitles!!.size - 1
        // With two titles the offscreen limit set above is 2 - 1 = 1, so the page not on screen is
        // kept rather than rebuilt on each tab switch.
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)
        viewpager?.adapter =pagerAdapter


        // Held in a field so the share button can ask it for game details; it receives all three
        // extras.
        detailFragment = CdkBuyGameDetailFragment()
        val bundle = Bundle()
        bundle.putString("appId",appId)
        bundle.putString("gameId",gameId)
        bundle.putString("area",area)
        detailFragment?.arguments = bundle

        // The comment page receives appId and gameId but not area.
        val commentFragment = SteamNowCommentFragment()
        val commentBundle = Bundle()
        commentBundle.putString("appId",appId)
        commentBundle.putString("gameId",gameId)
        commentFragment.arguments = commentBundle

        // This order fixes the page indexes: 0 is purchase and 1 is comments, matching tabTitles.
        val mFragments = arrayOf<Fragment>(detailFragment!!, commentFragment)
        pagerAdapter?.setFragments(ArrayList(mFragments.asList()))
        // Opens on the purchase tab.
        viewpager?.currentItem = 0

    }
}
