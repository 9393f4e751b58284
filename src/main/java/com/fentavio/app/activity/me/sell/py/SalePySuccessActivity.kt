/*
 * Hosts two order-list tabs in a ViewPager with a MagicIndicator title strip, plus a bottom-sheet
 * area picker. setupViews wires the back, help and area buttons and builds the strip from tabList.
 * It resets the stored area to Constant.AREA_CHINA before creating the fragments, so the first
 * tab's "steamArea" argument and the second tab's Config lookup both start from that value.
 * Picking an area updates the label, stores the area in Config and posts a "SALE_PY_ORDER_LIST"
 * MessageEvent, which SalePyOrderSuccessFragment reloads on.
 */
package com.fentavio.app.activity.me.sell.py

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.adapter.cdk.CDKAreaAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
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

class SalePySuccessActivity : BaseActivity(), CdkSellListView {

    private val logger = LogUtil.getInstance()
    /**
     * Title index i selects page i, so this order must match tabFragmentList below.
     */
    private val tabTitles = arrayOf("全部", "成功")
    /**
     * Sets both the number of titles and the pager's offscreen limit.
     */
    private val tabList = tabTitles.toList() as ArrayList<String>
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    private var navigator: CommonNavigator? = null
    /**
     * Kept as a field so the dialog's click listeners can dismiss it; each opening replaces it
     * with a new builder.
     */
    private var dialog: CommonDialog.Builder? = null

    override fun createPresenter(): CdkSellListPresenter = CdkSellListPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_sale_py_success)
        setupViews()
    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.info).setOnClickListener {
            // The "type" extra picks which help content TipInfoNetActivity shows.
            startActivity(Intent(this@SalePySuccessActivity, TipInfoNetActivity::class.java).putExtra("type", "DGDDSELLHELP"))
        }

        findViewById<LinearLayout>(R.id.switchArea).setOnClickListener {
            // Ignores a quick second tap so two pickers are not stacked.
            if (Util.isFastDoubleClick()) return@setOnClickListener
            showAreaDialog()
        }

        navigator = CommonNavigator(this)
        navigator?.scrollPivotX = 0.35f
        navigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the underline at the fixed 25 dp lineWidth rather than the
                // title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#000000"))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ScaleTitleView(context)
                colorTransitionPagerTitleView.text = tabList[index]
                colorTransitionPagerTitleView.normalColor = Color.GRAY
                colorTransitionPagerTitleView.selectedColor = Color.BLACK
                colorTransitionPagerTitleView.setEnterTextSize(13f)
                colorTransitionPagerTitleView.setLeaveTextSize(15f)
                colorTransitionPagerTitleView.setOnClickListener {
                    // Tapping a title moves the pager; the bind below carries page scrolling back
                    // to the strip.
                    findViewById<ViewPager>(R.id.viewpager)?.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getCount(): Int = tabList.size
        }
        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = navigator
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager>(R.id.viewpager))
        // With two tabs this is 1, so both fragments stay alive and the hidden one still reloads
        // when the area changes.
        findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = tabList.size - 1
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter
        // Must run before the fragments are built, because both read the area from Config at
        // creation or first load.
        Config.setCDKBuyAreaName(Constant.AREA_CHINA)

        // tab item view
        val allPYFragment = SalePyOrderAllFragment()
        val bundle = Bundle()
        // Only the first tab receives the area this way; the second has no arguments and falls
        // back to Config.
        bundle.putString("steamArea", Config.getCDKBuyAreaName())
        allPYFragment.arguments = bundle
        val SalePyOrderSuccessFragment = SalePyOrderSuccessFragment()

        // Position 0 is the "全部" tab and position 1 the "成功" tab, matching tabTitles.
        val tabFragmentList: ArrayList<Fragment> = arrayListOf(allPYFragment, SalePyOrderSuccessFragment)
        pagerAdapter?.setFragments(tabFragmentList)

        findViewById<ViewPager>(R.id.viewpager)?.currentItem = 0
    }

    /**
     * Builds a new bottom dialog on each call and fills its area list after showing it.
     */
    private fun showAreaDialog() {
        val context = this@SalePySuccessActivity
        dialog = CommonDialog.Builder(context)
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_switch_area_bottom)

        // The close icon and the OK button only dismiss the dialog; an area takes effect as soon
        // as its row is tapped.
        dialog?.setClickListener(R.id.delete_dialog, View.OnClickListener {
            dialog?.dismiss()
        })
        dialog?.setCancelable(true)
        dialog?.create()?.show()

        val recycleView: RecyclerView = dialog?.findView(R.id.recycleViewBottom) as RecyclerView
        // A row's position indexes this same array, so the adapter and the click handler agree on
        // which area was chosen.
        val areas = resources.getStringArray(R.array.area)
        val layoutManager = LinearLayoutManager(context)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager
        val adapter = CDKAreaAdapter(BaseApplication.get())
        adapter.setAreas(areas)
        recycleView.adapter = adapter

        dialog?.setClickListener(R.id.ok, View.OnClickListener {
            dialog?.dismiss()
        })

        // Applies the choice in three places: the visible label, Config for any later reads, and
        // the bus for fragments already on screen.
        adapter.setAreaClickListener(object : CDKAreaAdapter.AreaClickListener {
            override fun onItem(position: Int) {
                findViewById<TextView>(R.id.areaName).text = areas[position]
                Config.setCDKBuyAreaName(areas[position])
                // The type string must match the one SalePyOrderSuccessFragment checks, or the
                // list will not reload.
                EventBus.getDefault().post(MessageEvent(areas[position], "SALE_PY_ORDER_LIST"))
                dialog!!.dismiss()
            }
        })
    }
}
