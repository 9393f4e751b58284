/*
 * Shows successful CDK orders for one area in two swipeable tabs, market orders and
 * purchase-request orders, each a fragment that receives the area in its arguments. onCreate reads
 * the area from the launching intent before building any views, because the title text and both
 * fragments' arguments are taken from it. A MagicIndicator tab strip and the ViewPager are bound
 * together, so tapping a title and swiping stay in step. When no area arrives, a switch row is
 * shown; picking an area in its bottom dialog updates the title, stores the name in Config and
 * posts an EventBus message tagged "SALE_CDK_ORDER_LIST".
 */
package com.fentavio.app.activity.me.sell.cdk.main

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fentavio.app.R
import com.fentavio.app.activity.me.sell.cdk.buy.CDKOrderBuyFragment
import com.fentavio.app.activity.me.sell.cdk.normal.CDKOrderNormalFragment
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.adapter.cdk.CDKAreaAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.colortitle.ScaleTitleView
import com.fentavio.app.widget.dialog.CommonDialog
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the CdkSellListView for the presenter it builds, passing itself for both constructor
 * arguments.
 */
class CDKSuccessActivity : BaseActivity(), CdkSellListView {

    /**
     * Created empty in initViews and filled in initTabs; index i of fragments belongs to index i
     * of titles.
     */
    private var fragments: ArrayList<Fragment>? = null
    private var titles: ArrayList<String>? = null
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    private var navigator: CommonNavigator? = null
    private var bottomDialog: CommonDialog.Builder? = null
    /**
     * Null until loadArea runs; afterwards either the intent's value or Constant.AREA_CHINA,
     * unless an exception stops loadArea first.
     */
    private var area: String? = null
    private val logUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase {
        return buildPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_cdk_success)
        // loadArea must run before initViews, since initViews builds the title and fragment
        // arguments from area.
        loadArea()
        initViews()
    }

    protected fun buildPresenter(): CdkSellListPresenter {
        return CdkSellListPresenter(this, this)
    }

    private fun loadArea() {
        // Any exception here is only printed, so onCreate still goes on to build the views.
        try {
            val intent = intent
            val bundle = intent?.getExtras()
            // If extras or the "area" key are missing, or an empty string was passed, area falls
            // back to AREA_CHINA and the switch row is shown.
            area = bundle?.getString("area")

            if (TextUtils.isEmpty(area)) {
                val switchArea = findViewById<LinearLayout>(R.id.switchArea)
                switchArea.visibility = View.VISIBLE
                area = Constant.AREA_CHINA
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initViews() {
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        val switchArea = findViewById<LinearLayout>(R.id.switchArea)
        switchArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Repeated taps within Util's double-click window are ignored, so the dialog opens
                // only once.
                if (Util.isFastDoubleClick()) {
                    return
                }
                //切换区域
                showSwitchAreaDialog()
            }
        })

        val titleCDK = findViewById<TextView>(R.id.titleCDK)
        // For example, an area of "X" gives the title "CDK成功订单-X".
        titleCDK.text = "CDK成功订单-" + area
        titles = ArrayList()
        fragments = ArrayList()
        initTabs()
    }

    private fun initTabs() {
        titles?.add("市场订单")
        titles?.add("求购订单")

        // Each fragment gets its own Bundle, both holding the same area under the key "area".
        val normal = CDKOrderNormalFragment()
        var bundle = Bundle()
        bundle.putString("area", area)
        normal.arguments = bundle

        val buy = CDKOrderBuyFragment()
        bundle = Bundle()
        bundle.putString("area", area)
        buy.arguments = bundle

        fragments?.add(normal)
        fragments?.add(buy)
        navigator = CommonNavigator(this)
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        magicIndicator!!.setBackgroundColor(Color.WHITE)
        navigator!!.isSkimOver = true
        navigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTitleView(context)
                simplePagerTitleView.text = titles!![index]
                simplePagerTitleView.setNormalColor(Color.GRAY)
                simplePagerTitleView.setSelectedColor(Color.BLACK)
                simplePagerTitleView.setEnterTextSize(13.0f)
                simplePagerTitleView.setLeaveTextSize(15.0f)
                // Tapping a title moves the ViewPager to the page at the same index.
                simplePagerTitleView.setOnClickListener { findViewById<ViewPager>(R.id.viewpager)?.setCurrentItem(index) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY makes the line use the fixed 50dp lineWidth set below, not the
                // width of the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 50.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#000000"))
                return indicator
            }
        }

        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = navigator
        // Binding makes the indicator follow the pager's scroll and page changes.
        ViewPagerHelper.bind(findViewById(R.id.magicIndicator), findViewById(R.id.viewpager))

        // With two titles the limit is 1, so the one page that is off screen is kept alive instead
        // of being destroyed and recreated.
        findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = titles!!.size - 1
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter
        // The adapter is attached to the ViewPager first and given its fragments afterwards.
        pagerAdapter?.setFragments(fragments!!)
        findViewById<ViewPager>(R.id.viewpager)?.currentItem = 0
    }

    private fun showSwitchAreaDialog() {
        // Clears the stored buy-area name each time the dialog opens; it is set again only when an
        // area is picked from the list.
        Config.setCDKBuyAreaName(Config.EMPTY)
        val context = this
        bottomDialog = CommonDialog.Builder(context)
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_switch_area_bottom) //设置自定义View
        bottomDialog?.setClickListener(R.id.delete_dialog, object : View.OnClickListener {
            override fun onClick(v: View) {
                bottomDialog?.dismiss()
            }
        })
        bottomDialog?.setCancelable(true)
        bottomDialog?.create()?.show()
        // This lookup comes after create() and show(); the cast throws if findView returns null.
        val recyclerView = bottomDialog?.findView(R.id.recycleViewBottom) as RecyclerView

        // Areas come from a string-array resource, and the adapter's click positions index into
        // this same array.
        val areas = resources.getStringArray(R.array.areaCDk)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        val cdkAdapter = CDKAreaAdapter(BaseApplication.get())
        cdkAdapter.setAreas(areas)
        recyclerView.adapter = cdkAdapter

        // The OK button only dismisses the dialog; a choice takes effect only through the item
        // click listener below.
        bottomDialog?.setClickListener(R.id.ok, object : View.OnClickListener {
            override fun onClick(v: View) {
                bottomDialog?.dismiss()
            }
        })
        cdkAdapter.setAreaClickListener(object : CDKAreaAdapter.AreaClickListener {
            override fun onItem(position: Int) {
                // Only the labels, Config and the event carry the new area; the area field and the
                // fragments' arguments keep the value set at startup, so subscribers to the posted
                // event are what receive the change.
                findViewById<TextView>(R.id.areaName).text = areas[position]
                findViewById<TextView>(R.id.titleCDK).text = "CDK成功订单-" + areas[position]
                Config.setCDKBuyAreaName(areas[position])
                EventBus.getDefault().post(MessageEvent(areas[position], "SALE_CDK_ORDER_LIST"))
                bottomDialog!!.dismiss()
            }
        })
    }
}
