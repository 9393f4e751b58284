/*
 * Hosts four market list tabs in a ViewPager that an XTabLayout drives. Each tab holds its own
 * list fragment (PYDefaultArsFragment, PYDisArsFragment, PYSuccessArsFragment and
 * PYAmountArsFragment), added in the same order as the titles. Every tab gets a custom view whose
 * text is restyled on selection: black and selected when chosen, gray when left, and 12sp either
 * way. Selecting a tab moves the pager to that tab's position, and setupWithViewPager links the
 * strip to the pager.
 */
package com.fentavio.app.fragment.py.pymarket.ars

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.adapter.CommonTabAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.fragment.buy.py.pymarket.PYMainPresenter
import com.fentavio.app.fragment.buy.py.pymarket.PyMainView
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

class PYArsFragment : BaseFragment<PYMainPresenter>(),
        PyMainView, XTabLayout.OnTabSelectedListener {
    private var presenter: PYMainPresenter = createPresenter()
    private var log: LogUtil = LogUtil.getInstance()
    private var tabLayout: XTabLayout? = null
    private var viewpager: ViewPager? = null
    /**
     * Index i labels the fragment at index i in fragments, because both lists go to
     * CommonTabAdapter in the same order.
     */
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    private var adapter: CommonTabAdapter? = null

    override fun getFragmentObject(): BaseFragment<PYMainPresenter> {
        return this
    }

    /**
     * 注册登录信息变化的监听
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                log.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    override fun createPresenter(): PYMainPresenter = PYMainPresenter(this)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_py, container, false)
        view.let {
            tabLayout = it.findViewById<View>(R.id.tabLayout) as XTabLayout
            viewpager = it.findViewById<View>(R.id.viewpager) as ViewPager
        }
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        // Fixes the tab strip at 210 dp, converted to pixels for the screen density of the device.
        tabLayout!!.apply {
            val params = layoutParams
            params.width = Util.dip2px(BaseApplication.get(), 210f)
            setLayoutParams(params)
        }
        // Both lists are cleared first because they are fields that outlive the view.
        // onViewCreated runs again whenever the view is recreated, and without the clear the
        // titles and pages would be added twice.
        titles.clear()
        titles.add("最新")
        titles.add("折扣")
        titles.add("成交")
        titles.add("金额")
        // childFragmentManager keeps the page fragments nested under this fragment.
        adapter = CommonTabAdapter(activity, childFragmentManager)
        adapter?.setTitles(titles)
        val fragment1 = PYDefaultArsFragment()
        val fragment2 = PYDisArsFragment()
        val fragment3 = PYSuccessArsFragment()
        val fragment4 = PYAmountArsFragment()
        fragments.clear()
        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)
        fragments.add(fragment4)
        adapter?.setFragments(fragments)
        viewpager!!.adapter = adapter
        tabLayout!!.setupWithViewPager(viewpager)
        // Each tab gets the item_tab_pymarket_layout custom view; tab!! throws if getTabAt returns
        // null for an index.
        for (i in 0 until titles.size) {
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_tab_pymarket_layout)
            val view = tab!!.customView
            val tabText = view?.findViewById<TextView>(R.id.tab_text) as TextView
            tabText.text = titles[i]
            tabText.textSize = 12f
            // The first tab is styled as selected by hand, to match the pager's starting item, 0.
            if (i == 0) {
                tabText.isSelected = true
                tabText.setTextColor(Color.BLACK)
            }
        }
        // The listener is attached only after every custom view exists, because the callbacks read
        // each tab's customView.
        tabLayout!!.setOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        // Restores the unselected look; a custom view without tab_text makes the cast throw.
        val view = tab!!.customView
        val textView = view?.findViewById<TextView>(R.id.tab_text) as TextView
        textView.isSelected = false
        textView.setTextColor(resources.getColor(R.color.text_gray2))
        textView.textSize = 12f
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val view = tab!!.customView
        val textView = view?.findViewById<TextView>(R.id.tab_text) as TextView
        textView.setTextColor(Color.BLACK)
        textView.textSize = 12f
        textView.isSelected = true
        // Keeps the pager in step with taps on the tabs.
        viewpager?.currentItem = tab.position
    }

    private fun initData() {
    }

    companion object {
        const val TAG = "PYFragment"
    }
}
