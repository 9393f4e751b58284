/*
 * Builds a six-tab screen in which a MagicIndicator tab strip, driven by a CommonNavigator, sits
 * above a ViewPager whose pages are six child fragments. initView has to run before loadData,
 * because setupIndicator reaches the indicator and the pager only through the fields that initView
 * fills in. If either field is null, the safe calls skip that part of the binding without any
 * error. The titles in titleList and the fragment list built in setupIndicator are matched by
 * position, so tab i shows title i and a click on it selects page i.
 */
package com.fentavio.app.fragment.buy.cdkall.main

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.buy.cdkey.main.CdkCnDefaultFragment
import com.fentavio.app.fragment.buy.cdkey.main.CdkCnDisFragment
import com.fentavio.app.fragment.buy.cdkey.main.CdkCnSaleFragment
import com.fentavio.app.fragment.buy.cdkey.main.CdkCnWeekFragment
import java.util.Arrays
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class CdkAllFragment : LazyLoadFragments(), CdkSellListView {
    private var magicIndicator: MagicIndicator? = null
    private var viewPager: ViewPager? = null

    private var commonNavigator: CommonNavigator? = null
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    /**
     * Replaced by a fresh instance in loadData, and createPresenter builds its own separate
     * instance on each call; each one is given this fragment as its view.
     */
    private var presenter: CdkSellListPresenter = newPresenter()

    private val titles = arrayOf("推荐", "最新", "折扣", "国区周销", "国区销量", "综合销量")
    /**
     * Mutable copy of titles whose size sets both the tab count and the off-screen page limit, so
     * it must stay the same length as the fragment list built in setupIndicator.
     */
    private var titleList = ArrayList(Arrays.asList(*titles))

    override fun createPresenter(): RxLifecycleBase = newPresenter()

    protected fun newPresenter(): CdkSellListPresenter {
        return CdkSellListPresenter(this)
    }


    override fun initView(view: View) {
        magicIndicator = view.findViewById<View>(R.id.magic_indicator4) as MagicIndicator
        viewPager = view.findViewById<View>(R.id.view_pager) as ViewPager
    }


    /**
     * Each call builds a new presenter, navigator, pager adapter and set of child fragments
     * instead of reusing the old ones.
     */
    override fun loadData() {
        presenter = newPresenter()
        setupIndicator()
    }

    private fun setupIndicator() {

        commonNavigator = CommonNavigator(activity)
        commonNavigator!!.isSkimOver = true


        commonNavigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            // Each tab is a clip title in grey with black as its clip colour, and its click
            // handler moves the pager to the same index i, so titles and pages must share one
            // order.
            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val view = ClipPagerTitleView(context)
                view.text = titleList[i]
                view.textColor = Color.GRAY
                view.clipColor = Color.BLACK
                view.textSize = UIUtil.dip2px(context, 12.0).toFloat()
                view.setOnClickListener { viewPager?.currentItem = i }
                return view
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY fixes the line at 25dp wide instead of matching the title width,
                // and the two interpolators make the leading and trailing edges of the line move
                // at different rates during a swipe.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#000000"))
                return indicator
            }
        }


        magicIndicator?.navigator = commonNavigator

        // Forwards pager scroll and selection events to the indicator so that the tab highlight
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager)

        // With six titles this is 5, so every page stays alive once it is created and switching
        // tabs never destroys a sibling page.
        viewPager?.offscreenPageLimit = titleList.size - 1

        // Uses childFragmentManager because the pages are nested inside this fragment.
        pagerAdapter = FixedFragmentPagerAdapter(childFragmentManager)
        viewPager?.adapter = pagerAdapter

        // The order here must match titleList: index 0 is CdkAllDefaultFragment and index 5 is
        // CdkAllTxFragment.
        val fragments = ArrayList<Fragment>()
        fragments.add(CdkAllDefaultFragment())
        var f1 = CdkCnDefaultFragment()
        var f2 = CdkCnDisFragment()
        var f3 = CdkCnWeekFragment()
        var f4 = CdkCnSaleFragment()
        var f5 = CdkAllTxFragment()
        fragments.add(f1)
        fragments.add(f2)
        fragments.add(f3)
        fragments.add(f4)
        fragments.add(f5)
        pagerAdapter?.setFragments(fragments)

        viewPager?.currentItem = 0
    }

    /**
     * This layout must contain magic_indicator4 and view_pager, which initView looks up.
     */
    override fun getLayoutId(): Int = R.layout.fragment_common_indicator

    companion object {}
}
