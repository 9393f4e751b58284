/*
 * Shows the CDK sale records for one area as three swipeable tabs: a tab strip sits above a
 * ViewPager. onCreate reads the "area" extra first. initViews then puts it into the header text,
 * and setupViewPager hands it to each of the three list fragments through an arguments Bundle.
 * ViewPagerHelper keeps the strip and the pager in step.
 */
package com.fentavio.app.activity.sell.cdk.selllist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment

import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.sell.cdk.sellcdklist.SellCDKAmountFragment
import com.fentavio.app.fragment.sell.cdk.sellcdklist.SellCDKStatusFragment
import com.fentavio.app.fragment.sell.cdk.sellcdklist.SellCDKTimeFragment
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.colortitle.ScaleTitleView

import java.util.Arrays

import kotlinx.android.synthetic.main.activity_cdk_list.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CDKSaleListActivity : BaseActivity(), CdkSellListView {
    /**
     * Tab labels in page order; the label at index i must match the i-th fragment in the list
     * built at the end of setupViewPager (time, amount, status).
     */
    private val titles : Array<String> = arrayOf("日期","金额","状态")
    private var navigator: CommonNavigator? = null
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    private var area : String? = null
    private var titleList: ArrayList<String> = ArrayList(Arrays.asList(*titles))
    private val logUtil: LogUtil = LogUtil.getInstance()
    /**
     * Delegates to newPresenter, which builds a CdkSellListPresenter and passes this activity as
     * both constructor arguments.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): CdkSellListPresenter {
        return CdkSellListPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_list)
        // Must run before initViews, because the header text and all three fragment bundles read
        // area, and area stays null until this call.
        readAreaFromIntent()
        initViews()
    }

    private fun initViews() {
        imgBack.setOnClickListener { finish() }
        info.setOnClickListener{
            startActivity(Intent(this, TipInfoNetActivity::class.java)
                    .putExtra("type", "CDKLIST"))
        }
        // If no area extra was given, area is null, and Kotlin string concatenation appends the
        // text null.
        titleCDK.text = "CDK列表-" + area
        setupViewPager()
    }

    private fun setupViewPager() {
        navigator = CommonNavigator(this)
        navigator!!.isSkimOver = true
        navigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 20dp rather than at the
                // title's width; the line is 3dp high with 1dp rounded corners.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                // The two interpolators move the line's two ends at different rates during a
                // swipe, so the line stretches and then shrinks between tabs.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#000000"))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTitleView(context)
                titleView.text = titles[index]
                titleView.normalColor = Color.GRAY
                titleView.selectedColor = Color.BLACK
                titleView.setEnterTextSize(13f)
                titleView.setLeaveTextSize(15f)
                titleView.setOnClickListener { viewpager?.currentItem = index }
                return titleView
            }
        }

        magicIndicator?.setNavigator(navigator)
        // Forwards the pager's scroll and selection callbacks to magicIndicator, so the underline
        // follows a swipe as well as a title tap.
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // titleList holds the same three titles, so the limit is 2 and no page is destroyed when
        // moving between the outer tabs.
        viewpager?.offscreenPageLimit = titleList.size - 1
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)
        viewpager?.adapter = pagerAdapter

        val timeFragment = SellCDKTimeFragment()
        val bundle = Bundle()
        // Each fragment gets its own Bundle carrying the same area; a null area is stored as a
        // null string.
        bundle.putString("area", area)
        timeFragment.arguments = bundle

        val amountFragment = SellCDKAmountFragment()
        val bundle2 = Bundle()
        bundle2.putString("area", area)
        amountFragment.arguments = bundle2

        val statusFragment = SellCDKStatusFragment()
        val bundle3 = Bundle()
        bundle3.putString("area", area)
        statusFragment.arguments = bundle3

        val fragmentList= arrayListOf<Fragment>(timeFragment,amountFragment,statusFragment)
        pagerAdapter?.setFragments(fragmentList)
        viewpager?.currentItem = 0
    }

    private fun readAreaFromIntent() {
        try {
            val intent = intent
            val bundle = intent?.extras
            // Either !! throws when the Intent has no extras or no area string. The catch below
            // prints and swallows the exception, so area stays null and the screen is still built.
            area = bundle!!.getString("area")!!
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    companion object
}
