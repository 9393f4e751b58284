/*
 * Shows a screen with a back button and a two-tab strip bound to a view pager whose pages come
 * from PyOrderTabAdapter. onCreate inflates the layout and then setupTabs does the rest. It
 * narrows the strip, attaches the adapter, gives each tab a custom text view, and only then
 * registers the activity as tab listener. From then on the selection callbacks keep the tab text
 * styling in step with the chosen tab and move the pager to it.
 */
package com.fentavio.app.activity.me.sell.py

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.adapter.PyOrderTabAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import kotlinx.android.synthetic.main.activity_me_py_success.*

class PySuccessActivity : BaseActivity(), XTabLayout.OnTabSelectedListener, PyOrderView {
    private var logUtil: LogUtil = LogUtil.getInstance()
    private var presenter = newPresenter()
    private val tabTitles = ArrayList<String>()
    private lateinit var adapter : PyOrderTabAdapter

    // Each call builds a new PyOrderPresenter, separate from the one already held in presenter.
    override fun createPresenter(): RxLifecycleBase? = newPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_py_success)
        setupTabs()
    }

    private fun setupTabs() {
        imgBack.setOnClickListener { finish() }

        val layoutParams = tabLayout!!.layoutParams
        // 210 dp is converted to pixels for the current screen density before being applied as the
        // strip width.
        layoutParams.width = Util.dip2px(BaseApplication.get(), 210F)
        tabLayout!!.layoutParams = layoutParams
        tabTitles.add("全部")
        tabTitles.add("成功")

        adapter = PyOrderTabAdapter(this,supportFragmentManager)
        viewpager!!.adapter = adapter
        tabLayout!!.setupWithViewPager(viewpager)
        val size = tabTitles.size
        // Runs once per title, so the adapter must yield at least two pages, or getTabAt returns
        // null and tab!! throws.
        for (i in 0..(size-1)) {
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_pyorder_tab_layout)
            val view = tab!!.customView
            val txtTab = view?.findViewById<TextView>(R.id.tab_text) as TextView
            txtTab.text = tabTitles[i]
            // The listener is attached after this loop, so the first tab is styled here by hand
            // instead of through onTabSelected.
            if (i == 0) {
                txtTab.isSelected = true
                txtTab.setTextColor(Color.BLACK)
            }
        }
        tabLayout!!.setOnTabSelectedListener(this)

    }

    protected fun newPresenter(): PyOrderPresenter {
        return PyOrderPresenter(this,this)
    }

    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val view = tab!!.customView
        val txtTab = view?.findViewById<TextView>(R.id.tab_text) as TextView
        txtTab.isSelected = false
        txtTab.setTextColor(ContextCompat.getColor(BaseApplication.get(),R.color.text_gray2))
    }
    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val view = tab!!.customView
        var txtTab = view?.findViewById<TextView>(R.id.tab_text) as TextView
        txtTab.setTextColor(Color.BLACK)
        txtTab.isSelected = true
        viewpager?.currentItem = tab.position
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {
    }
}
