/*
 * Hosts four fixed tabs over a ViewPager filled by PYMainAdapter, each with a custom layout whose
 * text view carries the title. The tab listener switches the pager page and restyles the tabs:
 * black for the selected tab, gray for the rest. initView builds the tabs and attaches the
 * listener; initData does nothing, and the presenter is only created.
 */
package com.fentavio.app.fragment.py.pymarket

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.adapter.PYMainAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

class PYFragment : BaseFragment<PYMainPresenter>(), PyMainView, XTabLayout.OnTabSelectedListener {

    private var presenter: PYMainPresenter = createPresenter()
    override fun getFragmentObject() = this
    private var log = LogUtil.getInstance()

    companion object {
        const val TAG = "PYFragment"

    }

    private var tabLayout: XTabLayout? = null
    private var viewpager: ViewPager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                //监听刷新登录用户信息变更......
                log.i("代购市场 -监听更改个人登录信息>>")
            }
        })

    }

    override fun createPresenter(): PYMainPresenter {
        return PYMainPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py, container, false)
        tabLayout = view.findViewById<View>(R.id.xTab_layout) as XTabLayout
        viewpager = view.findViewById<View>(R.id.pagerView_py) as ViewPager
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private val titles = ArrayList<String>()
    private lateinit var adapter: PYMainAdapter
    private fun initView() {

        //1像素等于1个物理像素（px）,1dp = （设备getDensity）px;
        val params = tabLayout!!.layoutParams
        // Width is fixed at 210 dp, converted to pixels for this device.
        params.width = Util.dip2px(BaseApplication.get(), 210f)
        tabLayout!!.layoutParams = params
        titles.clear()
        titles.add("最新")
        titles.add("折扣")
        titles.add("成交")
        titles.add("金额")

        //使用TabLayout关联到ViewPager
        adapter = PYMainAdapter(activity, childFragmentManager)
        viewpager!!.adapter = adapter
        // Tabs are created from the adapter's pages, so the adapter must supply at least four
        // pages, or getTabAt returns null and tabItem!! throws below.
        tabLayout!!.setupWithViewPager(viewpager)

        val tabCount = titles.size
        for (index in 0 until tabCount) {
            val tabItem = tabLayout?.getTabAt(index)
            tabItem?.setCustomView(R.layout.item_tab_pymarket_layout)
            //使用TabLayout关联到ViewPager, 自定义
            val textView = tabItem!!.customView?.findViewById<View>(R.id.tab_text) as TextView
            textView.text = titles[index]
            textView.textSize = 12F
            // The listener is attached only after this loop, so the first tab's selected style is
            // set by hand here.
            if (index == 0) {
                textView.isSelected = true
                textView.setTextColor(Color.BLACK)
            }
        }
        tabLayout!!.setOnTabSelectedListener(this)
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val textView = tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView
        textView.setTextColor(Color.BLACK)
        textView.textSize = 12F
        textView.isSelected = true
        val position = tab.position
        // Keeps the pager on the same index as the tapped tab.
        viewpager?.currentItem = position

    }

    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val textView = tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView
        textView.isSelected = false
        // Unselected tabs return to gray at the same 12 sp size, so only the colour and selected
        // state change between tabs.
        textView.setTextColor(resources.getColor(R.color.text_gray2))
        textView.textSize = 12F
    }

    /**
     * Tapping the current tab again does nothing.
     */
    override fun onTabReselected(tab: XTabLayout.Tab?) {
    }

    /**
     * No data is loaded at this level.
     */
    private fun initData() {

    }


}
