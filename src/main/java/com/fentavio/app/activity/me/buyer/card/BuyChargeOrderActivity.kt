/*
 * Shows a two-tab order screen in which each tab is backed by a fragment inside a view pager.
 * initView builds the titles and fragments in matching order, passes both to CommonTabAdapter,
 * binds the tab layout to the pager, and then gives each tab a custom text view. The tab listener
 * turns the selected tab's text black, turns the unselected tab's text gray, and moves the pager
 * to the chosen tab.
 */
package com.fentavio.app.activity.me.buyer.card

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.widget.TextView

import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyView
import com.fentavio.app.adapter.CommonTabAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.PyOrderBean
import com.fentavio.app.fragment.me.steambalance.tabone.BalanceOrderFragment
import com.fentavio.app.fragment.me.steambalance.tabtwo.CardOrderFragment
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import kotlinx.android.synthetic.main.activity_me_pay_order_cn.*

class BuyChargeOrderActivity : BaseActivity(),CommonEmptyView,XTabLayout.OnTabSelectedListener
{
    override fun createPresenter() = CommonEmptyPresenter(this,this)

    private val titles = ArrayList<String>()

    private var adapter: CommonTabAdapter? = null

    private val fragments = ArrayList<Fragment>()

    var log: LogUtil = LogUtil.getInstance()

    private var list:List<PyOrderBean.ContentBean>? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_pay_order_cn)
        initView()
    }

    private fun initView()
    {
        imgBack.setOnClickListener {
            finish()
        }

        var params = tabLayout.layoutParams
        // Sets the tab strip to a fixed width of 210dp converted to pixels, instead of whatever
        // width the layout declares.
        params.width = Util.dip2px(BaseApplication.get() as Context, 210f)
        tabLayout.layoutParams = params

        titles.add("实卡余额")
        titles.add("充值卡")

        // The adapter pairs titles and fragments by index, so both lists must keep the same count
        // and order.
        adapter = CommonTabAdapter(this, supportFragmentManager)
        adapter?.setTitles(titles)

        val balanceFragment = BalanceOrderFragment()
        val cardOrderFragment = CardOrderFragment()

        fragments.add(balanceFragment)
        fragments.add(cardOrderFragment)

        adapter?.setFragments(fragments)
        viewpager.adapter = adapter
        tabLayout.setupWithViewPager(viewpager)
        // Custom views can only be attached here, after setupWithViewPager has created one tab per
        // page.
        for (i in 0 until titles.size)
        {
            var tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_pyorder_tab_layout)
            // The !! throws if there are fewer tabs than titles.
            var tabText = tab!!.customView?.findViewById<TextView>(R.id.tab_text) as TextView
            tabText.text = titles[i]
            // The first tab is highlighted by hand because the listener is attached only after
            // this loop, so no select callback runs for the starting tab.
            if (i == 0)
            {
                tabText?.isSelected = true
                tabText?.setTextColor(Color.BLACK)
            }
        }

        tabLayout.setOnTabSelectedListener(this)
    }

    override fun onTabUnselected(tab: XTabLayout.Tab?)
    {
        val tabText = tab!!.customView?.findViewById<TextView>(R.id.tab_text) as TextView
        tabText?.isSelected = false
        tabText?.setTextColor(resources.getColor(R.color.text_gray2))
    }

    override fun onTabReselected(tab: XTabLayout.Tab?)
    {
    }

    override fun onTabSelected(tab: XTabLayout.Tab?)
    {
        val textMsg = tab!!.customView?.findViewById<TextView>(R.id.tab_text) as TextView
        textMsg.setTextColor(Color.BLACK)
        textMsg?.isSelected = true


        // Keeps the pager in step with a tab tap; swipes reach this method through
        // setupWithViewPager.
        viewpager?.setCurrentItem(tab.position)
    }
}
