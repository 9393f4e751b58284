/*
 * Shows a ViewPager of CD-key market pages under a four-title tab strip with custom-styled tabs.
 * initView narrows the tab strip to 210 dp, attaches CDKMainAdapter, and links the tabs to the
 * pager. It then puts the custom layout and its title on each tab, with the first tab styled as
 * selected. Once the listener is attached, selection changes switch tab colours between black and
 * gray and move the pager to the chosen page.
 */
package com.fentavio.app.fragment.buy.cdkey

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.adapter.CDKMainAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.fragment.buy.py.pymarket.PYMainPresenter
import com.fentavio.app.fragment.buy.py.pymarket.PyMainView
import com.fentavio.app.util.Util

class CDKeyFragment : BaseFragment<PYMainPresenter>(), PyMainView, XTabLayout.OnTabSelectedListener {

    private var tabLayout: XTabLayout? = null
    private var viewpager: ViewPager? = null
    private lateinit var adapter: CDKMainAdapter
    /**
     * Tab labels in position order. The list is cleared before filling, so another pass through
     * initView does not duplicate them.
     */
    private val titles = ArrayList<String>()

    companion object {
        const val TAG = "CDKeyFragment"
    }

    override fun getFragmentObject(): BaseFragment<PYMainPresenter> {
        return this
    }

    override fun createPresenter(): PYMainPresenter {
        return PYMainPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py, container, false)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewpager = view.findViewById(R.id.viewpager)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        // 210 dp is converted to pixels by Util.dip2px before it is applied as the width.
        val layoutParams = tabLayout!!.layoutParams
        layoutParams.width = Util.dip2px(BaseApplication.get(), 210f)
        tabLayout!!.layoutParams = layoutParams
        titles.clear()
        titles.add("最新")
        titles.add("销量")
        titles.add("折扣")
        titles.add("价格")
        adapter = CDKMainAdapter(activity, childFragmentManager)
        viewpager!!.adapter = adapter
        // Tabs are created from the adapter's pages. The tab!! below throws if the adapter offers
        // fewer pages than there are titles.
        tabLayout!!.setupWithViewPager(viewpager)
        var i = 0
        val size = titles.size
        while (i < size) {
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_tab_pymarket_layout)
            val customView = tab!!.customView
            val tabTextView = customView?.findViewById<TextView>(R.id.tab_text)!!
            tabTextView.text = titles[i]
            tabTextView.textSize = 12f
            // The listener is attached only after this loop, so tab 0's selected look is set here
            // by hand.
            if (i == 0) {
                tabTextView.isSelected = true
                tabTextView.setTextColor(Color.BLACK)
            }
            i++
        }
        // Attached last, so the styling loop above triggers no callbacks.
        tabLayout!!.setOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {
    }

    /**
     * Unselected tabs turn to the text_gray2 resource colour, keeping the same 12sp size.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val customView = tab!!.customView
        val tabTextView = customView?.findViewById<TextView>(R.id.tab_text)!!
        tabTextView.isSelected = false
        tabTextView.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
        tabTextView.textSize = 12f
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val customView = tab!!.customView
        val tabTextView = customView?.findViewById<TextView>(R.id.tab_text)!!
        tabTextView.setTextColor(Color.BLACK)
        tabTextView.textSize = 12f
        tabTextView.isSelected = true
        // Tapping a tab moves the pager to that tab's position. This is skipped if the pager view
        // was not found.
        if (viewpager != null) {
            viewpager!!.currentItem = tab.position
        }
    }

    private fun initData() {

    }
}
