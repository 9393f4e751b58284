/*
 * Hosts two swipeable pages under a row of tabs: the account grid and the free-game page. titles
 * and fragments are matched by index, and mDataList gives the tab count and labels. initView sets
 * up a navigator whose adapter builds one title view per label, binds the tab row to the ViewPager
 * so both stay in step, and then fills the pager through an adapter on the child fragment manager,
 * starting on the first page. The presenter is supplied through createPresenter, but nothing shown
 * here calls it.
 */
package com.fentavio.app.fragment.community.tabone

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.fragment.community.account.SteamAccountFragment
import com.fentavio.app.fragment.community.freegame.FreegameFragment
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.indicator.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class ToolFragment : BaseFragment<CommonEmptyPresenter>(), CommonEmptyView {
    companion object {
        const val TAG = "ToolFragment"
    }

    override fun getFragmentObject(): BaseFragment<CommonEmptyPresenter> {
        return this
    }

    override fun createPresenter(): CommonEmptyPresenter {
        return CommonEmptyPresenter(this)
    }

    private var mCommonNavigator: CommonNavigator? = null
    private var mPagerAdapter: FixedFragmentPagerAdapter? = null
    private var magicIndicator: MagicIndicator? = null
    private var viewpager : ViewPager? = null
    /**
     * Order matters: index 0 labels SteamAccountFragment and index 1 labels FreegameFragment, and
     * the size, two, sets both the tab count and the offscreen limit.
     */
    private val titles: Array<out String> = arrayOf("服务", "白嫖专栏")
    private var mDataList: ArrayList<String> = titles.toList() as ArrayList<String>
    /**
     * The page fragments are created once with this ToolFragment and handed to the pager adapter
     * in initView.
     */
    private var fragments: ArrayList<Fragment> = arrayListOf(SteamAccountFragment(), FreegameFragment())
    private val log: LogUtil = LogUtil.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_pymarket, container, false)
        magicIndicator = rootView.findViewById<View>(R.id.magic_indicator) as MagicIndicator
        viewpager = rootView.findViewById<View>(R.id.viewpager) as ViewPager
        return rootView
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
    }

    private fun initView() {
        mCommonNavigator = CommonNavigator(activity)
        magicIndicator!!.setBackgroundColor(Color.WHITE)
        mCommonNavigator!!.setSkimOver(true)
        mCommonNavigator!!.setAdapter(object : CommonNavigatorAdapter() {
            // One tab per label, so two tabs.
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.setText(mDataList[index])
                simplePagerTitleView.setNormalColor(Color.GRAY)
                simplePagerTitleView.setSelectedColor(Color.BLACK)
                // Tapping a tab selects the page at the same index.
                simplePagerTitleView.setOnClickListener { viewpager?.currentItem = index }
                return simplePagerTitleView
            }

            // Returning null draws no indicator, so the selected tab is marked only by its title
            // turning from gray to black.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        })
        magicIndicator?.setNavigator(mCommonNavigator)
        // Forwards the pager's scroll and selection events to the tab row, so the highlighted tab
        // follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // With two labels this is 2 - 1 = 1, so the page not on screen stays alive and switching
        // tabs does not recreate either page.
        viewpager?.offscreenPageLimit = mDataList.size - 1
        // childFragmentManager keeps the nested pages tied to this fragment's lifecycle, not the
        // activity's.
        mPagerAdapter = FixedFragmentPagerAdapter(childFragmentManager)
        viewpager?.adapter = mPagerAdapter
        mPagerAdapter?.setFragments(fragments)
        // Opens on the first tab, the account grid.
        viewpager?.currentItem = 0
    }
}
