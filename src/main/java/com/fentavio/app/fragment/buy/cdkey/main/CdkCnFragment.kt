/*
 * Hosts a row of five tabs over a ViewPager, each page being its own child fragment with a
 * differently sorted product list. initView looks up the indicator and pager views, and loadData
 * then builds the tab strip and fills the pager, so initView must have run before loadData. Tabs
 * and pages are linked both ways: tapping a title sets the pager's current item, and
 * ViewPagerHelper moves the indicator as the pager scrolls. Titles and child fragments are matched
 * only by index, so the title list and the fragment list in setupTabs must keep the same order and
 * length.
 */
package com.fentavio.app.fragment.buy.cdkey.main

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

class CdkCnFragment : LazyLoadFragments(), CdkSellListView {
    companion object

    private var viewPager: ViewPager? = null
    private var magicIndicator: MagicIndicator? = null
    private var navigator: CommonNavigator? = null
    private var pagerAdapter: FixedFragmentPagerAdapter? = null

    /**
     * Tab labels in display order; the label at index i belongs to the fragment at index i of the
     * list built in setupTabs.
     */
    private val tabTitles: Array<String> =
        arrayOf(
            "最新", "周销量", "销量", "折扣", "价格降序"
        )

    /**
     * Mutable copy that the navigator adapter reads, so getCount and the offscreen page limit both
     * follow its size.
     */
    private val titles: ArrayList<String> = ArrayList(Arrays.asList(*tabTitles))

    /**
     * Set once at construction and replaced with a fresh instance in loadData; createPresenter
     * gives the base class yet another instance.
     */
    private var presenter: CdkSellListPresenter = newPresenter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_indicator
    }

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): CdkSellListPresenter {
        return CdkSellListPresenter(this)
    }


    override fun initView(view: View) {
        // The layout must contain both ids, since a null result fails the non-null casts here.
        magicIndicator = view.findViewById<View>(R.id.magicIndicator) as MagicIndicator
        viewPager = view.findViewById<View>(R.id.viewPager) as ViewPager

    }

    override fun loadData() {
        presenter = newPresenter()
        setupTabs()
    }


    private fun setupTabs() {
        // The navigator is built from the hosting activity, so setupTabs only works while the
        // fragment is attached.
        navigator = CommonNavigator(activity)
        navigator!!.isSkimOver = true
        navigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ClipPagerTitleView(context)
                // index runs from 0 to getCount() - 1, so it always falls inside titles.
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textColor = Color.GRAY
                simplePagerTitleView.clipColor = Color.BLACK
                // 12dp is converted to pixels for the current screen density before it is applied.
                simplePagerTitleView.textSize = UIUtil.dip2px(context, 12.0).toFloat()
                // Tapping a title selects the page with the same index, e.g. the third title shows
                // page 2.
                simplePagerTitleView.setOnClickListener {
                    viewPager?.currentItem = index
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // In MODE_EXACTLY the line keeps the fixed lineWidth of 25dp, whatever the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                // The leading and trailing edges of the line use different interpolators, so the
                // line stretches and then shrinks during a swipe.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#000000"))
                return indicator
            }
        }

        magicIndicator?.navigator = navigator
        // Bound after the navigator is attached so pager scroll events drive the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager)
        // With 5 titles the limit is 4, so every page stays alive and switching tabs does not
        // rebuild its fragment.
        viewPager?.offscreenPageLimit = titles.size - 1
        pagerAdapter = FixedFragmentPagerAdapter(childFragmentManager)
        viewPager?.adapter = pagerAdapter

        // Order must match tabTitles: index 0 is the first tab, index 4 the last.
        val fragments = arrayListOf<Fragment>(
            CdkCnDefaultFragment(),
            CdkCnWeekFragment(),
            CdkCnSaleFragment(),
            CdkCnDisFragment(),
            CdkCnPriceDownFragment()

        )
        pagerAdapter?.setFragments(fragments)
        viewPager?.currentItem = 0
    }


}
