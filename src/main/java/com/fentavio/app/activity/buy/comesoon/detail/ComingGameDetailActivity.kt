/*
 * Shows a detail screen for an upcoming game as a swipeable pager with a tab strip above it.
 * onCreate inflates the layout, then initData reads the "appId" extra and decides whether a
 * comments tab appears, and only after that initViews builds the tab navigator and the pager from
 * that decision. The tab titles array and the hideComments flag are the shared state: the
 * navigator counts tabs from the array while the pager gets one fragment per tab, so both must
 * describe the same one or two pages. Both fragments receive the same appId in their arguments.
 */
package com.fentavio.app.activity.buy.comesoon.detail

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.buy.py.pycomment.GameCommentFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil

import kotlinx.android.synthetic.main.activity_game_detail_coming.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class ComingGameDetailActivity : BaseActivity(), CdkSellListView {

    /**
     * Builds the presenter with this activity as both the context and the view callback;
     * createPresenter hands this same presenter to the base class.
     */
    protected fun newPresenter(): CdkSellListPresenter = CdkSellListPresenter(this, this)

    override fun createPresenter(): RxLifecycleBase = newPresenter()

    private var commonNavigator: CommonNavigator? = null
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    private var tabTitles: Array<String>? = null
    private var appId: String? = null
    /**
     * When true, only the purchase tab and its fragment are created; it stays false unless one of
     * the checks in initData sets it.
     */
    private var hideComments = false
    private val logger = LogUtil.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_detail_coming)
        // Must run before initViews, which reads tabTitles and hideComments to size the tab strip
        // and choose the fragments.
        initData()
        initViews()
    }

    private fun initData() {
        try {
            appId = this.intent?.extras?.getString("appId")

            // The comments tab is hidden for the "hu" channel, or when the eleventh
            // "-"-separated field of the version is "0"
            if (TextUtils.isEmpty(Config.getBaiBaoVersion())) {
                // With no version string configured, the channel is read from the application's
                // manifest meta-data instead.
                try {
                    val applicationInfo: ApplicationInfo? = packageManager.getApplicationInfo(
                        packageName,
                        PackageManager.GET_META_DATA,
                    )
                    if (applicationInfo == null) {
                        hideComments = false
                        return
                    }
                    // Only an exact "hu" value hides the comments; any other channel value, or a
                    // missing key that yields null, leaves them shown.
                    val bbVersion = applicationInfo.metaData.getString("UMENG_CHANNEL")
                    hideComments =
                        when (bbVersion) {
                            "hu" ->
                                true

                            else ->
                                false
                        }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    // If the package lookup fails, the comments tab stays visible.
                    hideComments = false
                }

            } else {
                val baiBaoVersion = Config.getBaiBaoVersion()
                // Example: a version string whose field at index 10 is "0" hides the comments and
                // any other value there shows them; a string with fewer than eleven fields throws
                // here and the outer catch prints the stack trace.
                val versionFields = baiBaoVersion.split("-").toTypedArray()
                hideComments = "0" == versionFields[10]
            }

            // The title order must match the fragment list set in initViews: purchase first,
            // comments second.
            tabTitles =
                if (!hideComments) {
                    arrayOf("    购买    ", "    评价     ")
                } else {
                    arrayOf("    购买    ")
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        imgBack.setOnClickListener { finish() }

        commonNavigator = CommonNavigator(this)
        commonNavigator?.scrollPivotX = 0.35f
        commonNavigator?.adapter =
            object : CommonNavigatorAdapter() {
                // The tab count follows tabTitles, so it equals the number of fragments handed to
                // the pager.
                override fun getCount(): Int = tabTitles!!.size

                override fun getTitleView(
                    context: Context,
                    index: Int,
                ): IPagerTitleView {
                    val simplePagerTitleView = SimplePagerTitleView(context)
                    simplePagerTitleView.text = tabTitles!![index]
                    simplePagerTitleView.normalColor = Color.parseColor("#000000")
                    simplePagerTitleView.selectedColor = Color.parseColor("#FFFFFF")
                    // Tapping a title switches the pager to the page with the same index.
                    simplePagerTitleView.setOnClickListener { viewpager.currentItem = index }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val wrapPagerIndicator = WrapPagerIndicator(context)
                    // Paddings and radius are converted from dp to pixels so the black pill behind
                    // the selected (white) title keeps the same size across screen densities.
                    wrapPagerIndicator.horizontalPadding = UIUtil.dip2px(context, 18.0)
                    wrapPagerIndicator.verticalPadding = UIUtil.dip2px(context, 5.0)
                    wrapPagerIndicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                    wrapPagerIndicator.fillColor = Color.parseColor("#000000")
                    return wrapPagerIndicator
                }
            }

        magicIndicator?.navigator = commonNavigator
        // Binding makes the indicator follow the pager's scrolling and page changes.
        ViewPagerHelper.bind(magicIndicator, viewpager)
        viewpager?.let {
            // With two tabs this keeps the other page alive (limit 1); with one tab it gives 0,
            // which ViewPager raises to its default of 1.
            it.offscreenPageLimit = tabTitles!!.size - 1
        }

        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)

        viewpager?.adapter = pagerAdapter

        val gameDetailFragment = ComingGameDetailFragment()
        val detailBundle = Bundle()
        detailBundle.putString("appId", appId)
        gameDetailFragment.arguments = detailBundle

        if (!hideComments) {
            val gameCommentFragment = GameCommentFragment()
            val commentBundle = Bundle()
            commentBundle.putString("appId", appId)
            gameCommentFragment.arguments = commentBundle
            // The detail page is index 0 and the comments page index 1, matching the title order.
            pagerAdapter?.setFragments(arrayListOf<Fragment>(gameDetailFragment, gameCommentFragment))
        } else {
            pagerAdapter?.setFragments(arrayListOf<Fragment>(gameDetailFragment))
        }

        // Opens on the first page, the purchase/detail fragment.
        viewpager?.currentItem = 0
    }
}
