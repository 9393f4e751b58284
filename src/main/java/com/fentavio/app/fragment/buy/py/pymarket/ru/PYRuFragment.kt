/*
 * Hosts four listing tabs in a ViewPager, each backed by its own fragment such as PYDisRuFragment,
 * and styles the tab headers by hand. initViews builds the titles and the fragments in matching
 * order and hands both to CommonTabAdapter. It then links the XTabLayout to the pager and gives
 * each tab a custom view whose text color and selected state follow the selection. After that, the
 * tab listener moves the pager to the chosen tab and greys out the one left behind.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ru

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
import com.fentavio.app.fragment.buy.py.pymarket.PyMarketBasePresenter
import com.fentavio.app.fragment.buy.py.pymarket.PyMarketBaseView
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

class PYRuFragment : BaseFragment<PyMarketBasePresenter>(), XTabLayout.OnTabSelectedListener, PyMarketBaseView{

    private var tabLayout: XTabLayout? = null
    private var viewPager: ViewPager? = null
    private var tabAdapter : CommonTabAdapter? = null

    private var viewCache: HashMap<*, *>? = null

    private val titles = ArrayList<String>() //tab栏Title
    private val fragments = ArrayList<Fragment>()

    private val logger = LogUtil.getInstance()
    private val presenter: PyMarketBasePresenter = initPresenter()

    override fun createPresenter(): PyMarketBasePresenter {
        return initPresenter()
    }

    override fun getFragmentObject(): BaseFragment<PyMarketBasePresenter> {
        return this
    }

    /**
     * Casts the host to MainActivity, so any other host throws ClassCastException; the login
     * listener only writes a log line.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener{
            override fun updateLoginListener() {
                logger.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    protected fun initPresenter(): PyMarketBasePresenter {
        return PyMarketBasePresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py, container, false)
        tabLayout = view.findViewById<View>(R.id.tabLayout) as XTabLayout
        viewPager = view.findViewById<View>(R.id.viewPager) as ViewPager
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initData()
    }

    companion object{
    }

    private fun initViews() {
        val layoutParams = tabLayout!!.layoutParams
        // The tab strip is fixed at 210 dp, converted to pixels for the layout params.
        layoutParams.width = Util.dip2px(BaseApplication.get(),210F)
        tabLayout!!.layoutParams = layoutParams

        titles.clear()
        // Titles and fragments are matched by index, so adding or reordering a tab means changing
        // both lists the same way.
        titles.add("最新")
        titles.add("折扣")
        titles.add("成交")
        titles.add("金额")

        tabAdapter = CommonTabAdapter(activity, childFragmentManager)
        tabAdapter?.setTitles(titles)

        // The second tab shows PYDisRuFragment, whose list is requested sorted by discount.
        val defaultFragment = PYDefaultRuFragment()
        val disFragment = PYDisRuFragment()
        val successFragment = PYSuccessRuFragment()
        val amountFragment = PYAmountRuFragment()

        fragments.clear()
        fragments.add(defaultFragment)
        fragments.add(disFragment)
        fragments.add(successFragment)
        fragments.add(amountFragment)

        tabAdapter?.setFragments(fragments)
        viewPager!!.adapter = tabAdapter

        // setupWithViewPager creates one tab per adapter page, so the custom views must be set
        // after this call.
        tabLayout!!.setupWithViewPager(viewPager)
        val size = titles.size
        for (i in 0 until size) {
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_tab_pymarket_layout)
            // tab!! and the cast throw if a tab or its tab_text view is missing.
            val textView = tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView
            textView.text = titles[i]
            textView.textSize = 12F
            // The first tab is styled as selected here because the listener is only attached after
            // the loop.
            if (i == 0) {
                textView.isSelected = true
                textView.setTextColor(Color.BLACK)
            }
        }
        tabLayout!!.setOnTabSelectedListener(this)
    }

    //选中某个tab时就会调用
    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val textView = tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView
        textView.setTextColor(Color.BLACK)
        textView.textSize = 12F
        textView.isSelected = true
        // Selecting a tab also moves the pager to the same index.
        viewPager?.currentItem = tab.position
    }

    //当有某个tab没选中的时候会调用
    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val textView = tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView
        textView.isSelected = false
        // Unselected tabs take the text_gray2 color; the size is set again so both states stay at
        // 12sp.
        textView.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
        textView.textSize = 12F
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {
    }

    private fun initData() {
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
