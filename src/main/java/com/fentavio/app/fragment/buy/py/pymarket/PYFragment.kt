/*
 * Shows a tab strip above a ViewPager whose pages come from PYMainAdapter, with four tabs that
 * each get a custom text view, black for the selected tab and gray for the others. onCreateView
 * finds the two views, and onViewCreated then fills the titles, binds the adapter, links the tabs
 * to the pager and registers this fragment as the tab listener. The tab callbacks restyle the
 * custom text and move the pager to the chosen position.
 */
package com.fentavio.app.fragment.buy.py.pymarket

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.adapter.PYMainAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

class PYFragment : BaseFragment<PyMarketBasePresenter>(), XTabLayout.OnTabSelectedListener, PyMarketBaseView {

  private lateinit var tabLayout: XTabLayout
  private lateinit var viewPager: ViewPager
  /**
   * Tab labels. Each index here needs a matching tab from the adapter, because the result of
   * getTabAt is forced non-null in setupTabs.
   */
  private val titles = ArrayList<String>()
  private var adapter: PYMainAdapter? = null
  private val presenter = buildPresenter()
  private val logger: LogUtil = LogUtil.getInstance()
  private var viewCache: HashMap<String, View>? = null

  companion object {}

  override fun getFragmentObject(): PYFragment = this

  override fun createPresenter(): PyMarketBasePresenter = buildPresenter()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val root = inflater.inflate(R.layout.fragment_py, container, false)
    tabLayout = root.findViewById(R.id.tabs)
    viewPager = root.findViewById(R.id.viewPager)
    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    setupTabs()
    setupListeners()
  }

  private fun setupTabs() {
    val layoutParams: ViewGroup.LayoutParams = tabLayout.getLayoutParams()
    // Fixes the strip at 210 dp, converted to pixels through Util.dip2px.
    layoutParams.width = Util.dip2px(BaseApplication.get(), 210f)
    tabLayout.setLayoutParams(layoutParams)
    // The list is a field that outlives the view, so it is cleared first; otherwise a recreated
    // view would add a second set of four labels.
    titles.clear()
    titles.add("最新")
    titles.add("折扣")
    titles.add("成交")
    titles.add("金额")
    adapter = PYMainAdapter(activity, childFragmentManager)
    viewPager.setAdapter(adapter)
    // setupWithViewPager creates the tabs from the adapter's pages, so the custom views can only
    // be attached after this call.
    tabLayout.setupWithViewPager(viewPager)
    for (index in 0 until titles.size) {
      val tab: XTabLayout.Tab? = tabLayout.getTabAt(index)
      tab?.setCustomView(R.layout.item_tab_pymarket_layout)
      val tabView = tab!!.customView
      val textView = tabView?.findViewById<View>(R.id.tab_text) as TextView
      textView.text = titles[index]
      textView.textSize = 12f
      // At startup only index 0 is styled here; the other tabs keep the layout's default look
      // until onTabUnselected restyles them.
      if (index == 0) {
        textView.setSelected(true)
        textView.setTextColor(Color.BLACK)
      }
    }
    // From here on, every tab change is routed to the three callbacks below.
    tabLayout.setOnTabSelectedListener(this)
  }

  private fun setupListeners() {}

  /**
   * Casting to TextView requires every tab to carry a custom view that contains tab_text.
   * Otherwise the cast throws.
   */
  override fun onTabSelected(tab: XTabLayout.Tab?) {
    val tabView = tab!!.customView
    val textView = tabView?.findViewById<View>(R.id.tab_text) as TextView
    textView.setTextColor(Color.BLACK)
    textView.textSize = 12f
    textView.setSelected(true)
    viewPager.setCurrentItem(tab.position)
  }

  /**
   * The size stays 12 in both states, so a tab change alters only the color and the selected flag.
   */
  override fun onTabUnselected(tab: XTabLayout.Tab?) {
    val tabView = tab!!.customView
    val textView = tabView?.findViewById<View>(R.id.tab_text) as TextView
    textView.setSelected(false)
    textView.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
    textView.textSize = 12f
  }

  override fun onTabReselected(tab: XTabLayout.Tab?) {}

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  fun clearViewCache() {
    viewCache?.clear()
  }

  /**
   * Passes this fragment to the presenter as its view.
   */
  protected fun buildPresenter(): PyMarketBasePresenter {
    return PyMarketBasePresenter(this)
  }
}
