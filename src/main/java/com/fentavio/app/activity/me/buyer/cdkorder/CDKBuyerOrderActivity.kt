/*
 * Presents the buyer's CDK orders as four swipeable region tabs, one fragment per region, with a
 * MagicIndicator title bar above the ViewPager. The titles list drives the bar's tab count and
 * labels. The fragment list handed to FixedFragmentPagerAdapter follows the same order, so title i
 * and page i match. ViewPagerHelper keeps the bar in step with swipes, and tapping a title moves
 * the pager. The info label opens TipInfoNetActivity with the type "CDKDDGEREN".
 */
package com.fentavio.app.activity.me.buyer.cdkorder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.colortitle.ScaleTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CDKBuyerOrderActivity : BaseActivity(), CdkSellListView {

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    private lateinit var navigator: CommonNavigator
    private val logUtil = LogUtil.getInstance()
    private lateinit var pagerAdapter: FixedFragmentPagerAdapter

/**
 * Tab labels in display order. The list's size sets both the navigator's tab count and the pager's
 * offscreen page limit.
 */
private val titles = arrayOf("国   区","俄罗斯区","土耳其区","全球区").toList() as ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_cdk_order)
        initView()
    }


    /**
     * Built in a property initializer, so this presenter exists as soon as the activity object is
     * constructed, before onCreate. createPresenter builds a further instance through the same
     * factory.
     */
    private val presenter: CdkSellListPresenter = newPresenter()

    protected fun newPresenter(): CdkSellListPresenter {
        return CdkSellListPresenter(this, this)
    }


    private fun initView() {

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.info).setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java)
                    .putExtra("type", "CDKDDGEREN")
            startActivity(intent)

        }




        navigator = CommonNavigator(this)
        // When the bar scrolls, the selected title is kept about 35% of the way across the bar's
        // width rather than centred.
        navigator.scrollPivotX = 0.35f

        /*---------------------------------------------导航栏------------------------------------------------------------*/
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            // Called by the navigator for each index from 0 up to getCount() minus one, so
            // titles[index] always exists.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTitleView(context)
                    titleView.text = titles[index]
                    titleView.normalColor = Color.GRAY
                    titleView.selectedColor = Color.BLACK
                    titleView.setEnterTextSize(13.0f)
                    titleView.setLeaveTextSize(15.0f)

                // Tapping a title selects the page with the same index, and the ViewPagerHelper
                // binding then moves the indicator to it.
                titleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.viewpager)?.currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 38 dp instead of the
                // title's own width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 38.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                // The two interpolators make the line's leading and trailing ends move at
                // different rates during a swipe.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#000000"))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = navigator
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager>(R.id.viewpager))
        // With four titles the limit is 3, so every page stays created while the user switches
        // between tabs.
        findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = titles.size - 1

        /*---------------------------------------------viewpager------------------------------------------------------------*/
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter
        // Must match the order of titles: CDKBuyerCnFragment at index 0, CDKBuyerRuFragment at 1,
        // CDKBuyerTlFragment at 2 and CDKBuyerAllWorldFragment at 3.
        val fragments = ArrayList<Fragment>().apply {
            add(CDKBuyerCnFragment())
            add(CDKBuyerRuFragment())
            add(CDKBuyerTlFragment())
            add(CDKBuyerAllWorldFragment())
        }
        pagerAdapter.setFragments(fragments)
        // Opens on the first tab, labelled "国   区".
        findViewById<ViewPager>(R.id.viewpager)?.currentItem = 0
    }

}
