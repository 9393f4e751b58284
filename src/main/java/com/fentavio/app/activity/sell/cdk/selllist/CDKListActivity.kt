/*
 * Shows the CDK sell list as three swipeable fragment pages, labelled date, amount and status,
 * under a custom-styled tab strip. The back button finishes the activity, and the info button
 * opens TipInfoNetActivity with type "CDKLIST". initView fills the titles and fragments in
 * matching order and attaches them to one CommonTabAdapter. It then links tabs to the pager and
 * inflates a custom text view for each tab. The activity itself is the tab listener: it restyles
 * each tab's text when selected or unselected and moves the pager to the selected tab.
 */
package com.fentavio.app.activity.sell.cdk.selllist

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import android.widget.TextView

import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.CommonTabAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.fragment.sell.cdk.sellcdklist.SellCDKAmountFragment
import com.fentavio.app.fragment.sell.cdk.sellcdklist.SellCDKStatusFragment
import com.fentavio.app.fragment.sell.cdk.sellcdklist.SellCDKTimeFragment
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import kotlinx.android.synthetic.main.activity_cdk_list.*

import java.util.ArrayList

/**
 *  CDK出售列表Activity
 */
class CDKListActivity : BaseActivity(), CommonEmptyView,XTabLayout.OnTabSelectedListener {
    override fun createPresenter(): CommonEmptyPresenter {
        return CommonEmptyPresenter(this, this)
    }

    var log: LogUtil = LogUtil.getInstance()
    private val titles: ArrayList<String> = ArrayList()
    private var adapter: CommonTabAdapter? = null
    private val fragments = ArrayList<Fragment>()

    companion object {
        const val SDK_PAY_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_list)
        initView()
    }

    private fun initView() {
        imgBack.setOnClickListener { finish() }
        info.setOnClickListener {
            val intent = Intent(this,TipInfoNetActivity::class.java).putExtra("type","CDKLIST")
            startActivity(intent)
        }
        // Fixes the tab strip to 210dp converted to pixels; assigning the params back applies the
        // changed width.
        val params = tabLayout.layoutParams
        params.width = Util.dip2px(BaseApplication.get(), 210f)
        tabLayout.layoutParams = params
        // The adapter pairs titles and fragments by index, so this order must match the fragments
        // added below.
        titles.add("日期")
        titles.add("金额")
        titles.add("状态")
        adapter = CommonTabAdapter(this, supportFragmentManager)
        adapter?.setTitles(titles)
        val mine = SellCDKTimeFragment()
        val newest = SellCDKAmountFragment()
        val hot = SellCDKStatusFragment()
        fragments.add(mine)
        fragments.add(newest)
        fragments.add(hot)
        adapter?.setFragments(fragments)
        viewpager.adapter = adapter
        // Tabs are created from the adapter here, so custom views can only be attached after this
        // call.
        tabLayout.setupWithViewPager(viewpager)
        for (i in titles.indices) {
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_tab_pymarket_layout)
            // The !! is safe only because setCustomView was just called; the loop also assumes one
            // tab per title.
            val view = tab!!.customView!!
            val tabText = view.findViewById<TextView>(R.id.tab_text)
            tabText.text = titles[i]
            tabText.textSize = 12f
            // The first tab is styled by hand because the listener is registered only after this
            // loop, so no selection callback fires for it.
            if (i == 0) {
                tabText.isSelected = true
                tabText.setTextColor(Color.BLACK)
            }
        }
        // Registered after every tab has a custom view, because both callbacks below dereference
        // customView with !!.
        tabLayout.setOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {
    }

    /**
     * Puts the tab text back to the gray unselected style.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val view = tab!!.customView!!
        val text = view.findViewById<TextView>(R.id.tab_text)
        text.isSelected = false
        text.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
        text.textSize = 12f
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val view = tab!!.customView!!
        val text = view.findViewById<TextView>(R.id.tab_text)
        text.setTextColor(Color.BLACK)
        text.textSize = 12f
        text.isSelected = true
        // Moves the pager to the tapped tab's page.
        viewpager?.currentItem = tab.position
    }
}
