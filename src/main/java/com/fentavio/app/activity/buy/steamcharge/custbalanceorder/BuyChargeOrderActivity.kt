/*
 * Shows three order-history tabs in a ViewPager controlled by an XTabLayout, with one fragment per
 * tab. initViews builds matching title and fragment lists and passes them to a CommonTabAdapter.
 * It then links the tab bar to the pager and gives each tab a custom view, so the activity can
 * draw selection itself. The listener callbacks switch the selected flag and text colour of those
 * custom views and move the pager to the chosen tab. The back icon closes the screen, and the info
 * label opens a help screen of type CUST_BALANCE.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalanceorder

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.activity.buy.mall.order.C2COrderFragment
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.CommonTabAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.fragment.me.steambalance.tabone.BalanceOrderFragment
import com.fentavio.app.fragment.me.steambalance.tabtwo.CardOrderFragment
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

class BuyChargeOrderActivity : BaseActivity(), XTabLayout.OnTabSelectedListener, CdkSellListView {
    private var tabAdapter: CommonTabAdapter? = null
    /**
     * Kept parallel to tabTitles: fragment i is the page labelled by tabTitles[i], so both lists
     * must be added to in the same order.
     */
    private val tabFragments = ArrayList<Fragment>()
    private val tabTitles = ArrayList<String>()
    private val log = LogUtil.getInstance()

    override fun createPresenter() = buildPresenter()
    protected fun buildPresenter(): CdkSellListPresenter? {
        return CdkSellListPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_pay_order_cn)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        //查看充值流程
        findViewById<TextView>(R.id.info).setOnClickListener {
            val info = Intent(this, TipInfoNetActivity::class.java)
                .putExtra("type", "CUST_BALANCE")
            startActivity(info)
        }

        //标签栏宽度固定为210dp
        val params = findViewById<XTabLayout>(R.id.tabLayout).layoutParams
        // The 210dp width is converted to pixels with the application context, so the bar takes
        // the same physical width at any screen density.
        params.width = Util.dip2px(BaseApplication.getInstance(), 210f)
        findViewById<XTabLayout>(R.id.tabLayout).layoutParams = params

        tabTitles.add("市场余额")
        tabTitles.add("充值卡")
        tabTitles.add("C2C余额")
        tabAdapter = CommonTabAdapter(this, supportFragmentManager)
        tabAdapter?.setTitles(tabTitles)

        val orderFragment = BalanceOrderFragment()
        val orderFragmenttwo = CardOrderFragment()
        val orderFragmentthree = C2COrderFragment()
        tabFragments.add(orderFragment)
        tabFragments.add(orderFragmenttwo)
        tabFragments.add(orderFragmentthree)

        tabAdapter?.setFragments(tabFragments)
        findViewById<ViewPager>(R.id.viewpager).adapter = tabAdapter
        // setupWithViewPager creates the tabs from the adapter's titles, so getTabAt in the loop
        // below only finds tabs after this call.
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))

        for (i in tabTitles.indices) {
            val title: XTabLayout.Tab = findViewById<XTabLayout>(R.id.tabLayout).getTabAt(i)!!
            title.setCustomView(R.layout.item_pyorder_tab_layout)
            val text: View = title.customView!!
            val tab = text.findViewById<TextView>(R.id.tab_text)
            tab.text = tabTitles[i]

            // Only index 0 is styled as selected because the pager opens on its first page, and
            // the listener is not attached yet to do it.
            if (i == 0) {
                tab.isSelected = true
                tab.setTextColor(Color.BLACK)
            }
        }
        // The listener is attached only after every tab has a custom view, because each callback
        // dereferences customView with !!.
        findViewById<XTabLayout>(R.id.tabLayout).setOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: XTabLayout.Tab) {
    }

    override fun onTabUnselected(tab: XTabLayout.Tab) {
        // Every tab was given a custom view in initViews, which is what makes this !! hold.
        val text = tab.customView!!
        val tabText = text.findViewById<TextView>(R.id.tab_text)
        tabText.isSelected = false
        tabText.setTextColor(ContextCompat.getColor(this, R.color.text_gray2))
    }

    override fun onTabSelected(tab: XTabLayout.Tab) {
        val text = tab.customView!!
        val tabText = text.findViewById<TextView>(R.id.tab_text)
        tabText.setTextColor(Color.BLACK)
        tabText.isSelected = true

        // Keeps the pager in step when a tab is tapped; the tab's position is also the fragment
        // index in tabFragments.
        findViewById<ViewPager>(R.id.viewpager)?.currentItem = tab.position
    }
}
