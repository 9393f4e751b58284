/*
 * Hosts five coupon list fragments in a ViewPager, with a MagicIndicator tab strip whose titles
 * come from titleArray. The title at index i labels, and switches to, the fragment at index i of
 * the list built in initIndicatorAndPager, so both orders must stay in step. The activity
 * registers with the default EventBus in onCreate and unregisters in onDestroy. While registered,
 * it stores the num of any CouponEvent whose message is "COUPON_UNUSE_NUM" in unreadCount.
 */
package com.fentavio.app.activity.me.coupon.main

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment

import com.fentavio.app.R
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.me.coupon.doing.CouponDoingFragment
import com.fentavio.app.fragment.me.coupon.outdate.CouponOutDateFragment
import com.fentavio.app.fragment.me.coupon.receive.CouponReceiveFragment
import com.fentavio.app.fragment.me.coupon.unuse.CouponUnUseFragment
import com.fentavio.app.fragment.me.coupon.use.CouponUseFragment
import com.fentavio.app.model.event.CouponEvent
import com.fentavio.app.util.LogUtil

import kotlinx.android.synthetic.main.activity_me_coupon_main.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CouponMainActivity : BaseActivity(), CouponMainView {

    private var navigator: CommonNavigator? = null
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    private val logUtil: LogUtil = LogUtil.getInstance()
    /**
     * Holds the latest count delivered by a "COUPON_UNUSE_NUM" CouponEvent; it starts empty.
     */
    private var unreadCount = ""

    private val titleArray = arrayOf("未使用", "可领取", "已使用", "已过期", "活动")
    /**
     * The tab count, and through it the offscreen page limit, are both taken from this list's
     * size.
     */
    private var titleList = titleArray.toList() as ArrayList<String>

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): CouponMainPresenter {
        return CouponMainPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_coupon_main)
        initListeners()
        initIndicatorAndPager()
    }

    private fun initListeners() {
        // The check matters because EventBus throws if the same subscriber is registered twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        imgBack.setOnClickListener { finish() }
    }

    private fun initIndicatorAndPager() {
        navigator = CommonNavigator(this)
        navigator?.scrollPivotX = 0.35f
        navigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.normalColor = Color.parseColor("#9e9e9e")
                simplePagerTitleView.selectedColor = Color.parseColor("#000000")
                // Tapping a title moves the pager to that page; the opposite direction, from page
                // swipes to the indicator, comes from ViewPagerHelper.bind below.
                simplePagerTitleView.setOnClickListener { viewpager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // In MODE_EXACTLY the line is drawn at the fixed 30 dp lineWidth rather than at
                // the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#000000"))
                return indicator
            }
        }

        magicIndicator?.navigator = navigator
        // Forwards the pager's scroll and selection events to the indicator so the line follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // With five titles this is 4, so every fragment stays attached and is not recreated when
        // tabs change.
        viewpager?.offscreenPageLimit = (titleList.size - 1)
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)
        viewpager?.adapter = pagerAdapter
        val unUseFragment = CouponUnUseFragment()
        val reFragment = CouponReceiveFragment()
        val useFragment = CouponUseFragment()
        val outdateFragment = CouponOutDateFragment()
        val doingFragment = CouponDoingFragment()
        // This order must match titleArray, since tab i selects fragment i.
        val list = arrayListOf<Fragment>(unUseFragment, reFragment, useFragment, outdateFragment, doingFragment)
        pagerAdapter?.setFragments(list)
        viewpager?.currentItem = 0
    }

    /**
     * Any other CouponEvent message is ignored.
     */
    @Subscribe
    fun onEventMainThread(event: CouponEvent) {
        if(event.message == "COUPON_UNUSE_NUM"){
            unreadCount = event.num
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initListeners so the bus no longer delivers events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
