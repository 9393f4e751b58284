/*
 * Builds a four-tab strip bound to a ViewPager. Each tab shows one of four list fragments through
 * `CommonTabAdapter`, which uses the child fragment manager. After the pager creates the tabs,
 * each tab gets a custom view whose text is styled here. The selection callbacks restyle the text
 * and move the pager to the chosen tab.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ars

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.adapter.CommonTabAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.buy.py.pymarket.PyMarketBasePresenter
import com.fentavio.app.fragment.buy.py.pymarket.PyMarketBaseView
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

class PYArsFragment : BaseFragment<PyMarketBasePresenter>(),XTabLayout.OnTabSelectedListener,PyMarketBaseView{

    private var tabLayout : XTabLayout? = null
    private var viewPager: ViewPager? = null
    private var tabAdapter : CommonTabAdapter? = null
    /**
     * Titles and fragments line up by index: `titles[i]` labels `fragments[i]`.
     */
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    private val logUtil: LogUtil = LogUtil.getInstance()
    private val presenter = newPresenter()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Requires a `MainActivity` host; the listener only writes a log line.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logUtil.i("代购市场 -监听更改个人登录信息>>")
            }
        })

    }
    override fun getFragmentObject(): BaseFragment<PyMarketBasePresenter> {
        return this
    }
    protected fun newPresenter(): PyMarketBasePresenter {
        return PyMarketBasePresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_py, container, false)
        tabLayout = view.findViewById<View>(R.id.py_tabs) as XTabLayout
        viewPager = view.findViewById<View>(R.id.py_receiver) as ViewPager
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initListeners()
    }

    private fun initViews(){
        // Fixes the tab strip width at 210 dp, converted to pixels.
        var layoutParams = tabLayout!!.layoutParams
        layoutParams.width = Util.dip2px(BaseApplication.get(),210f)
        tabLayout!!.layoutParams = layoutParams
        // Both lists are cleared first, so building the view again does not add tabs twice.
        titles.clear()
        titles.add("最新")
        titles.add("折扣")
        titles.add("成交")
        titles.add("金额")
        // Uses the child fragment manager so the page fragments belong to this fragment.
        tabAdapter = CommonTabAdapter(activity, childFragmentManager)
        tabAdapter?.setTitles(titles)
        val fragment1 = PYDefaultArsFragment()
        val fragment2 = PYDisArsFragment()
        val fragment3 = PYSuccessArsFragment()
        val fragment4 = PYAmountArsFragment()
        fragments.clear()
        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)
        fragments.add(fragment4)
        tabAdapter?.setFragments(fragments)
        viewPager!!.adapter = tabAdapter
        // Creates one tab per adapter page, so `getTabAt(index)` in the loop below finds a tab for
        // each title.
        tabLayout!!.setupWithViewPager(viewPager)
        for (index in titles.indices){
            var tab = tabLayout?.getTabAt(index)
            tab?.apply {
                tab!!.setCustomView(R.layout.item_tab_pymarket_layout)
            }
            // The custom layout must contain `tab_text`, or the `!!` throws.
            val textView= tab!!.customView?.findViewById<TextView>(R.id.tab_text)!!
            textView.text = titles[index]
            textView.textSize = 12.toFloat()
            // Only the first tab is styled as selected here; the other tabs' text color is left as
            // it is.
            if ( index == 0){
                textView.isSelected = true
                textView.setTextColor(Color.BLACK)
            }
        }
        // The listener is attached after the loop, so the first tab's styling above doesn't go
        // through `onTabSelected`.
        tabLayout!!.setOnTabSelectedListener(this)
    }

    private fun initListeners(){

    }

    /**
     * Black text marks the selected tab, and the pager moves to the tab's position.
     */
    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val textView = tab!!.customView?.findViewById<TextView>(R.id.tab_text)!!
        textView.isSelected = true
        textView.setTextColor(Color.BLACK)
        textView.textSize = 12.toFloat()
        viewPager?.currentItem = tab.position
    }

    /**
     * An unselected tab goes back to the `text_gray2` color resource at the same 12 sp size.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val textView = tab!!.customView?.findViewById<TextView>(R.id.tab_text)!!
        textView.isSelected = false
        textView.setTextColor(ContextCompat.getColor(BaseApplication.get(),R.color.text_gray2))
        textView.textSize = 12.toFloat()
    }

    /**
     * Tapping the current tab does nothing.
     */
    override fun onTabReselected(tab: XTabLayout.Tab?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
