/*
 * Builds the buy screen as a tab strip over a ViewPager, choosing its titles and pages by the area
 * name held in Config. onViewCreated registers with EventBus, picks one of three title/fragment
 * list pairs by matching the area string, then calls initView. initView links a CommonNavigator to
 * the MagicIndicator and installs a FixedFragmentPagerAdapter on the pager. A "PY_SWITCH_AREA"
 * message repeats the selection and rebuilds the navigator and adapter. onCreateView must run
 * before initView, because initView dereferences magicIndicator with !!.
 */
package com.fentavio.app.fragment.buy.buymain

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fentavio.app.R
import com.fentavio.app.adapter.CommonTabAdapter
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.fragment.buy.cdkey.CDKeyFragment
import com.fentavio.app.fragment.buy.hotgame.HotGameFragment
import com.fentavio.app.fragment.buy.hotgame.ars.HotGameArsFragment
import com.fentavio.app.fragment.buy.hotgame.ru.HotGameRUFragment
import com.fentavio.app.fragment.buy.py.pymarket.PYFragment
import com.fentavio.app.fragment.buy.py.pymarket.ars.PYArsFragment
import com.fentavio.app.fragment.buy.py.pymarket.ru.PYRuFragment
import com.fentavio.app.fragment.buy.recommend.RecommendFragment
import com.fentavio.app.fragment.buy.steambalance.SteamBalanceFragment
import com.fentavio.app.fragment.buy.steamcharge.SteamChargeFragment
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.indicator.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *  主购买界面
 */
class BuyMainFragment : BaseFragment<BuyMainPresenter>(), BuyMainView {
    companion object {
        const val TAG = "BuyMainFragment"
    }
    override fun getFragmentObject(): BaseFragment<BuyMainPresenter> {
        return this
    }

    override fun createPresenter(): BuyMainPresenter {
        return BuyMainPresenter(this)
    }

    var viewpager: ViewPager? = null

    /**
     * Titles line up by index with the fragments list: the title at index i labels page i, so both
     * lists must keep the same length and order.
     */
    private val tabs = arrayOf("热门游戏", "CDKey", "推荐", "代购", "充值", "余额")

    /**
     * Four titles matching fragmentArs by index; tabRU below matches fragmentRU the same way.
     */
    private val tabArs = arrayOf("热门游戏", "代购", "充值", "余额")
    private val tabRU = arrayOf("热门游戏", "代购", "充值", "余额")

    private var mPagerAdapter: FixedFragmentPagerAdapter? = null
    private var mDataList = ArrayList(tabs.asList())
    private val mDataListArs = ArrayList(tabArs.asList())
    private val mDataListRU = ArrayList(tabRU.asList())

    private var fragmentData = arrayListOf<Fragment>()
    /**
     * Holds the titles the navigator currently shows; it starts empty, so if the area name matches
     * no branch in onViewCreated, the strip and pager have zero pages.
     */
    var mDataListData = arrayListOf<String>()
    private var adapter: CommonTabAdapter? = null
    private var mCommonNavigator: CommonNavigator? = null
    /**
     * These page instances are created once, when the fragment object is constructed, and are
     * reused each time the China area is selected.
     */
    private var fragments = arrayListOf<Fragment>(
        HotGameFragment(),
        CDKeyFragment(),
        RecommendFragment(),
        PYFragment(),
        SteamChargeFragment(),
        SteamBalanceFragment()
    )
    private val fragmentArs = arrayListOf<Fragment>(
        HotGameArsFragment(),
        PYArsFragment(),
        SteamChargeFragment(),
        SteamBalanceFragment()
    )

    private val fragmentRU = arrayListOf<Fragment>(
        HotGameRUFragment(),
        PYRuFragment(),
        SteamChargeFragment(),
        SteamBalanceFragment()
    )

    private var log: LogUtil = LogUtil.getInstance()

    private var presenter: BuyMainPresenter = createPresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Only the two views are looked up here; building the tabs waits for onViewCreated, once
        // the area is known.
        val layout: View = inflater.inflate(R.layout.fragment_pymarket, container, false)
        magicIndicator = layout.findViewById<View>(R.id.magicIndicator) as MagicIndicator
        viewpager = layout.findViewById<View>(R.id.viewpager) as ViewPager
        return layout

    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        // The guard matters because onViewCreated runs again whenever the view is recreated, and
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Matching is by exact string equality; any other area name leaves both lists as they
        // were.
        if (Config.getAreaName() == "阿根廷区") {
            mDataListData = mDataListArs
            fragmentData = fragmentArs
        } else if (Config.getAreaName() == "国区") {
            mDataListData = mDataList
            fragmentData = fragments

        } else if (Config.getAreaName() == "俄罗斯区") {
            mDataListData = mDataListRU
            fragmentData = fragmentRU
        }
        initView()
    }

    private var magicIndicator: MagicIndicator? = null
    private fun initView() {
        // Needs an attached activity for its context, so initView is only valid between view
        // creation and detach.
        mCommonNavigator = CommonNavigator(activity)
        magicIndicator!!.setBackgroundColor(Color.WHITE)
        mCommonNavigator!!.setSkimOver(true)

        mCommonNavigator!!.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return mDataListData.size
            }

            // Called per index from 0 to getCount() - 1, so mDataListData must not change size
            // without notifyDataSetChanged.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.setText(mDataListData[index])
                simplePagerTitleView.normalColor = Color.GRAY
                simplePagerTitleView.selectedColor = Color.BLACK

                // Tapping a title moves the pager; the ViewPagerHelper binding below carries pager
                // scrolls back to the indicator.
                simplePagerTitleView.setOnClickListener { viewpager?.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // Returning null means no underline or other indicator shape is drawn; selection
                // shows only through the title colors.
                return null
            }
        }
        magicIndicator?.navigator = mCommonNavigator
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // Keeps every page but the current one alive off screen; with the six China tabs this is
        // 5, so no page is destroyed while swiping.
        viewpager?.offscreenPageLimit = mDataListData.size - 1
        // A fresh adapter is made on each initView call, so an area switch replaces the whole page
        // set instead of patching it.
        mPagerAdapter = FixedFragmentPagerAdapter(childFragmentManager)
        viewpager?.adapter = mPagerAdapter
        mPagerAdapter?.setFragments(fragmentData)
        // Every rebuild returns to the first tab, which is the hot-games page in all three areas.
        viewpager?.currentItem = 0
    }

    private fun setAreaArsTab() {
        mDataListData.clear()
        mDataListData = mDataListArs
        fragmentData.clear()
        fragmentData = fragmentArs
        mCommonNavigator!!.notifyDataSetChanged()
        mPagerAdapter?.notifyDataSetChanged()

    }

    private fun setAreaChinaTab() {
        mDataListData.clear()
        mDataListData = mDataList

        fragmentData.clear()

        fragmentData = fragments

        mCommonNavigator!!.notifyDataSetChanged()
        mPagerAdapter?.notifyDataSetChanged()
    }


    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        // Only this message triggers a rebuild; all other MessageEvents are ignored here.
        if (event.getMessage() == "PY_SWITCH_AREA") {

            log.e("广播 监听切换区成功>> " + Config.getAreaName())
            if (Config.getAreaName() == "阿根廷区") {
                mDataListData = mDataListArs
                fragmentData = fragmentArs
            } else if (Config.getAreaName() == "国区") {
                mDataListData = mDataList
                fragmentData = fragments
            } else if (Config.getAreaName() == Config.RU_AREA) {
                mDataListData = mDataListRU
                fragmentData = fragmentRU
            }
            // Rebuilds navigator and adapter from the newly chosen lists; if no area matched
            // above, the previous lists are rebuilt unchanged.
            initView()
        }
    }
}
