/*
 * Shows a CdkTodayBuyDetailFragment and, while comments are shown, a GameCommentFragment as
 * swipeable tabs, both given the appId from the launching intent. parseIntent must run before
 * initTabsAndPager, which reads the tabTitles it sets. Title taps and swipes stay in step, share
 * reads details back from the detail fragment, and the back arrow finishes at once.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.detail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.buy.py.pycomment.GameCommentFragment
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.share.ShareUtil.ShareUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 *今日抢购
 */
class CdkTodayBuyDetailActivity : BaseActivity(), CdkSellListView {
    private val logger = LogUtil.getInstance()
    /**
     * Read once from the intent extras; it stays null if the extra is missing and is still passed
     * on to both fragments and to shareGame.
     */
    private var appId : String? = null
    private lateinit var navigator: CommonNavigator
    /**
     * Kept so the share click can query it for the details it has loaded.
     */
    private var detailFragment: CdkTodayBuyDetailFragment?=null
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    private lateinit var tabTitles: Array<String>
    /**
     * Decides both the titles in parseIntent and the fragments in initTabsAndPager, which must
     * match in count and order.
     */
    private var hideComments = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_buy_game_detail)

        parseIntent()

        initTabsAndPager()
    }


    /**
     * Any exception is printed and swallowed; if tabTitles were left unset, its first read in
     * initTabsAndPager would throw.
     */
    private fun parseIntent() {
        try {

            appId = intent?.extras?.getString("appId")
            hideComments = false
            tabTitles = if (hideComments) {
                arrayOf("    购买    ")
            } else {
                arrayOf("    购买    ", "    评价     ")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载对应 tabs。
     *
     */
    private fun initTabsAndPager() {
        // Closes straight away, without the reveal animation used on the hot-game detail screen.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tab_share).setOnClickListener {
            val data = detailFragment?.getGameDetails()
            // Nothing is shared until the fragment returns details with a non-empty game name, so
            // taps before loading do nothing.
            if (data != null && !TextUtils.isEmpty(data.getGameName())) {
                ShareUtils.shareGame(appId, data)
            }
        }

        // 自定义样式
        navigator = CommonNavigator(this)
        navigator.scrollPivotX = 0.35f
        navigator.adapter = object : CommonNavigatorAdapter() {
            // The indicator builds one title view per tabTitles entry: black text that turns white
            // when selected over a rounded black WrapPagerIndicator.
            override fun getCount(): Int = tabTitles.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = tabTitles[index]
                simplePagerTitleView.normalColor = Color.parseColor("#000000")
                simplePagerTitleView.selectedColor = Color.parseColor("#FFFFFF")
                // Selects the page at the same index as the title; the bind call below carries
                // swipes back to the indicator.
                simplePagerTitleView.setOnClickListener { findViewById<ViewPager>(R.id.viewpager).setCurrentItem(index) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = WrapPagerIndicator(context)
                indicator.horizontalPadding = UIUtil.dip2px(context, 18.0)
                indicator.verticalPadding = UIUtil.dip2px(context, 5.0)
                indicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.fillColor = Color.parseColor("#000000")
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator)?.let { magicIndicator ->
            magicIndicator.navigator = navigator
        }
        ViewPagerHelper.bind(findViewById(R.id.magicIndicator), findViewById(R.id.viewpager))
        // Two titles give a limit of 1, which keeps the neighbouring page alive so neither
        // fragment is rebuilt on each tab switch.
        findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = tabTitles.size - 1
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter

        detailFragment= CdkTodayBuyDetailFragment()
        val detailBundle = Bundle()
        detailBundle.putString("appId", appId)
        detailFragment?.arguments=detailBundle

        // 添加fragment

        if (!hideComments) {
            val commentFragment= GameCommentFragment()
            val commentBundle = Bundle()
            commentBundle.putString("appId", appId)
            commentFragment.arguments= commentBundle
            // Position 0 is the detail fragment and position 1 the comments, in the same order as
            // the two titles.
            pagerAdapter?.setFragments(arrayListOf(detailFragment!!,commentFragment ))
        } else {
            pagerAdapter?.setFragments(arrayListOf(detailFragment!!))
        }

        // 默认第一页
        findViewById<ViewPager>(R.id.viewpager)?.currentItem = 0
    }
    /**
     * Builds a CdkSellListPresenter, passing this activity for both constructor arguments.
     */
    override fun createPresenter(): RxLifecycleBase? { return newPresenter() }
    protected fun newPresenter(): CdkSellListPresenter? { return CdkSellListPresenter(this, this) }

}
