/*
 * Builds the seller's main screen as a set of tabs whose number, labels and pages all depend on
 * the "area" extra, with AREA_CHINA as the fallback. getTabCount and getTabTitle feed the tab
 * strip, and getPageLimit sizes the pager's offscreen limit. The if chain at the end of
 * setupViewPager picks the fragment list, and all of these must agree in length and order for
 * every area. readAreaFromIntent runs before setupViewPager so every one of them sees the final
 * area.
 */
package com.fentavio.app.activity.sell.main

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.sell.cdk.sellcdk.CDKSellFragment
import com.fentavio.app.fragment.sell.py.sellpy.PySellFragment
import com.fentavio.app.util.Constant.AREA_ALL_WORLD
import com.fentavio.app.util.Constant.AREA_ARS
import com.fentavio.app.util.Constant.AREA_CHINA
import com.fentavio.app.util.Constant.AREA_RU
import com.fentavio.app.util.Constant.AREA_TL
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.colortitle.ScaleTitleView

import java.util.Arrays

import kotlinx.android.synthetic.main.activity_cdk_buy_game_detail_plain.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class SellerMainsActivity : BaseActivity(), CdkSellListView {
    /**
     * ruTitles serves both AREA_RU and AREA_TL, so those two areas show the same two labels even
     * though their second page differs.
     */
    private val ruTitles = arrayOf("代购", "CDK")
    private val arsTitles : Array<String> = arrayOf("代购")
    private val cdkTitles : Array<String> = arrayOf("CDK")
    private val chinaTitles : Array<String> = arrayOf("代购", "国区CDK","俄区CDK","土区CDK")
    private var navigator: CommonNavigator? = null
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    private var titleList: ArrayList<String> = ArrayList(Arrays.asList(*ruTitles))
    private val logUtil: LogUtil = LogUtil.getInstance()
    /**
     * Kept when the intent carries no area, because the failed read in readAreaFromIntent never
     * reaches the assignment.
     */
    private var area : String = AREA_CHINA
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }
    protected fun newPresenter(): CdkSellListPresenter {
        return CdkSellListPresenter(this, this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_buy_game_detail_plain)
        readAreaFromIntent()
        setupViewPager()
    }

    private fun setupViewPager() {
        imgBack.setOnClickListener { finish() }
        navigator = CommonNavigator(this)
        navigator!!.isSkimOver = true
        navigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Evaluated whenever the navigator asks, so it reflects area as set in onCreate;
                // for example, AREA_ARS gives one tab.
                return getTabCount(area)
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // No indicator line is supplied; selection is shown instead by the title views'
                // normal and selected colors.
                return null
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTitleView(context)
                titleView.text = getTabTitle(area,index)
                titleView.normalColor = Color.GRAY
                titleView.selectedColor = Color.BLACK
                titleView.setOnClickListener { viewpager?.currentItem = index }
                return titleView
            }
        }

        magicIndicator?.setNavigator(navigator)
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // One less than the tab count for each area, so every page stays alive; AREA_CHINA gives 4
        // - 1 = 3.
        viewpager?.offscreenPageLimit = getPageLimit()
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)
        viewpager?.adapter = pagerAdapter


        //代购
        val pySellFragment = PySellFragment()
        val bundle = Bundle()
        bundle.putString("area", area)
        pySellFragment.arguments = bundle

        //CDK
        val cdkSellFragment = CDKSellFragment()
        val bundle2 = Bundle()
        bundle2.putString("area", area)
        cdkSellFragment.arguments = bundle2

        //俄区
        val ruCdkFragment = CDKSellFragment()
        // ruCdkFragment and tlCdkFragment always carry AREA_RU and AREA_TL, whatever area was passed in.
        val bundle3 = Bundle()
        bundle3.putString("area", AREA_RU)
        ruCdkFragment.arguments = bundle3

        //土区
        val tlCdkFragment = CDKSellFragment()
        val bundle4 = Bundle()
        bundle4.putString("area", AREA_TL)
        tlCdkFragment.arguments = bundle4

        val allWorldCdkFragment = CDKSellFragment()
        val bundle5 = Bundle()
        bundle5.putString("area", AREA_ALL_WORLD)
        allWorldCdkFragment.arguments = bundle5

        // Per-area page lists that match the title arrays. China has 4 pages: PySellFragment, then
        // CDK pages for area, RU and TL. ARS has 1 page. RU has 2, with cdkSellFragment carrying
        // AREA_RU, and TL has 2, with tlCdkFragment. Any other area gets 1 page, cdkSellFragment
        // carrying that area.
        if(area == AREA_CHINA){
            val chinaMainFragments = arrayListOf<Fragment>(pySellFragment,cdkSellFragment,ruCdkFragment,tlCdkFragment)
            pagerAdapter?.setFragments(chinaMainFragments)
        }else if(area == AREA_ARS){
            val arsList = arrayListOf<Fragment>(pySellFragment)
            pagerAdapter?.setFragments(arsList)
        }else if(area == AREA_RU){
            val cdkRuList = arrayListOf<Fragment>(pySellFragment,cdkSellFragment)
            pagerAdapter?.setFragments(cdkRuList)
        }else if(area == AREA_TL){
            val cdkTlList = arrayListOf<Fragment>(pySellFragment,tlCdkFragment)
            pagerAdapter?.setFragments(cdkTlList)
        }else{
            val cdkList = arrayListOf<Fragment>(cdkSellFragment)
            pagerAdapter?.setFragments(cdkList)
        }
        // Opens on pySellFragment for every area except the fallback, where the only page is
        // cdkSellFragment.
        viewpager?.currentItem = 0;
    }

    private fun readAreaFromIntent() {
        try {
            val intent = intent
            val bundle = intent?.extras
            // The !! calls throw when the extras or the area string are missing; the exception is
            // caught and printed, and area keeps its AREA_CHINA default.
            area = bundle!!.getString("area")!!
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
    /**
     * index comes from the navigator and stays below getTabCount(area), which uses the same array
     * for each area, so the lookup stays in bounds.
     */
    private fun getTabTitle(area : String,index: Int) : String{
        return when{
            area == AREA_CHINA -> chinaTitles[index]
            area == AREA_ARS -> arsTitles[index]
            area == AREA_RU -> ruTitles[index]
            area == AREA_TL -> ruTitles[index]
            else -> cdkTitles[index]
        }
    }

    /**
     * Must equal the size of the fragment list that setupViewPager chooses for the same area.
     */
    private fun getTabCount(area : String) : Int{
        return when{
            area == AREA_CHINA -> chinaTitles.size
            area == AREA_ARS -> arsTitles.size
            area == AREA_RU -> ruTitles.size
            area == AREA_TL -> ruTitles.size
            else -> cdkTitles.size
        }
    }

    /**
     * The RU branch reads titleList, which holds the two entries of ruTitles, so every branch
     * equals the tab count minus one.
     */
    private fun getPageLimit() : Int{
        return when{
            area == AREA_CHINA -> chinaTitles.size -1
            area == AREA_ARS -> arsTitles.size -1
            area == AREA_RU -> titleList.size - 1
            area == AREA_TL -> ruTitles.size -1
            else -> cdkTitles.size -1
        }
    }
}
