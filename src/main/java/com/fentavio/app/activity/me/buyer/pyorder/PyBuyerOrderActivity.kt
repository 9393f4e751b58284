/*
 * Buyer order screen with four region tabs, each backed by its own fragment in a ViewPager. A
 * MagicIndicator CommonNavigator draws the tab titles and a fixed-width underline.
 * ViewPagerHelper.bind keeps the indicator in step with page scrolling, and tapping a title
 * switches the page. A SellListPresenter is created when the field is initialised, and
 * createPresenter supplies the BaseActivity one.
 */
package com.fentavio.app.activity.me.buyer.pyorder

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fentavio.app.R
import com.fentavio.app.adapter.DetailPagerAdapter
import com.fentavio.app.activity.sell.cdk.selllist.SellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.SellListView
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.indicator.ColorTransitionTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class PyBuyerOrderActivity : BaseActivity(), SellListView {
    private var pagerAdapter: DetailPagerAdapter? = null
    private val logger = LogUtil.getInstance()
    private val tabTitles = arrayOf("国区", "阿根廷区", "俄罗斯区", "土耳其区")
    /**
     * A mutable copy of tabTitles. getCount and the offscreen limit are derived from its size, so
     * its length must match the four fragments added in initViews.
     */
    private val titleList = ArrayList(tabTitles.asList())
    private var navigator: CommonNavigator? = null
    /**
     * Built at field initialisation, passing this before onCreate runs. createPresenter builds a
     * separate instance each time it is called.
     */
    private val presenter: SellListPresenter = newPresenter()

    private fun initViews() {
        findViewById<View>(R.id.imgBack).setOnClickListener {
            finish()
        }

        navigator = CommonNavigator(this);
        this.findViewById<MagicIndicator>(R.id.magicIndicator).setBackgroundColor(Color.WHITE)
        // The navigator scrolls so that the selected title sits about 35% of the width from the
        // left edge.
        navigator?.scrollPivotX = 0.35f
        navigator?.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size;
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 38 dp, not at the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 38.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                // Accelerating the line's start edge and decelerating its end edge makes the
                // underline stretch and then settle between tabs.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#000000"))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionTitleView(context)
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.normalColor = Color.GRAY
                simplePagerTitleView.selectedColor = Color.BLACK
                simplePagerTitleView.enterTextSize = 13f
                simplePagerTitleView.leaveTextSize = 15f
                // Only the pager is changed here; the binding made below then moves the indicator
                // to match.
                simplePagerTitleView.setOnClickListener {
                    this@PyBuyerOrderActivity.findViewById<ViewPager>(R.id.viewpager)
                        ?.setCurrentItem(index)// 滚动切换
                }
                return simplePagerTitleView
            }
        })
        this.findViewById<MagicIndicator>(R.id.magicIndicator).setNavigator(navigator)
        // Bound after setNavigator, so page scroll and selection events reach the navigator just
        // installed.
        ViewPagerHelper.bind(this.findViewById(R.id.magicIndicator), this.findViewById(R.id.viewpager))

        // With a limit of size - 1 (3 here), all four fragments stay alive and are not recreated
        // when the user switches tabs.
        this.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = titleList.size - 1
        pagerAdapter = DetailPagerAdapter(supportFragmentManager)
        this.findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        // List order must match titleList, because page index i is shown under titleList[i].
        val fragmentList = arrayListOf<Fragment>(BuyerOrderFragmentOne(),BuyerOrderFragmentTwo(),
            BuyerOrderFragmentThree(),BuyerOrderFragmentFour())
        pagerAdapter?.setFragments(fragmentList)
        // Opens on the first tab.
        this.findViewById<ViewPager>(R.id.viewpager).currentItem = 0
    }

    protected fun newPresenter(): SellListPresenter {
        return SellListPresenter(this, this)
    }

    /**
     * Returns a new SellListPresenter, not the one held in the presenter field.
     */
    override fun createPresenter(): BasePresenter {
        return newPresenter()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_py_buyer)
        initViews()
    }
}
