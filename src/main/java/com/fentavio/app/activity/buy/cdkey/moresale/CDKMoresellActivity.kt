/*
 * Shows a two-tab pager ("单价" and "库存") with a back button, and keeps the game id passed in the
 * launching intent, which getGameId exposes. setupViews must run after setContentView because it
 * uses views from the inflated layout. It also registers the activity on EventBus, and onDestroy
 * unregisters it. The tab listener callbacks restyle each tab's custom text and move the pager,
 * while an EventBus pay-success message closes the screen.
 */
package com.fentavio.app.activity.buy.cdkey.moresale

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.CommonTabAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.buy.cdkey.moresell.CDKMoreSellOneFragment
import com.fentavio.app.fragment.buy.cdkey.moresell.CDKMoreSellTwoFragment
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

import kotlinx.android.synthetic.main.activity_cdk_more_seller.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CDKMoresellActivity : BaseActivity() , XTabLayout.OnTabSelectedListener, CdkSellListView {
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    /**
     * Each call returns a new instance, with this activity passed as both the context and the
     * view; createPresenter and setupViews each call it.
     */
    protected fun newPresenter(): CdkSellListPresenter {
        return CdkSellListPresenter(this, this)
    }

    /**
     * Null until readGameId runs at the end of onCreate, and it stays null if the intent has no
     * "gameId" extra.
     */
    private var gameId: String? = null
    private var tabAdapter: CommonTabAdapter? = null
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    private var presenter: CdkSellListPresenter? = null
    private var logUtil: LogUtil = LogUtil.getInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_more_seller)
        setupViews()
        readGameId()
    }


    private fun setupViews() {
        presenter = newPresenter()
        imgBack.setOnClickListener { finish() }
        // EventBus throws when an object registers twice, so the check skips registration if it
        // already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Fixes the tab strip width at 210dp converted to pixels for the device density, e.g.
        // 420px at density 2.
        val params = tabLayout!!.layoutParams
        params.width = Util.dip2px(BaseApplication.getInstance(), 210f)
        tabLayout!!.layoutParams = params
        titles.clear()
        titles.add("单价")
        titles.add("库存")
        tabAdapter = CommonTabAdapter(this, supportFragmentManager)
        tabAdapter?.setTitles(titles)
        val one = CDKMoreSellOneFragment()
        val two = CDKMoreSellTwoFragment()
        fragments.add(one)
        fragments.add(two)
        tabAdapter?.setFragments(fragments)
        viewpager!!.adapter = tabAdapter
        // Creates one tab per adapter page, so the adapter must already hold its titles and
        // fragments; the loop below styles those tabs.
        tabLayout!!.setupWithViewPager(viewpager)
        // Give every tab the custom layout; the first one starts out selected
        var i = 0
        val size = titles.size
        while (i < size) {
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_tab_pymarket_layout)
            val textView = tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView
            textView.text = titles[i]
            textView.textSize = 12f
            // Only tab 0 is styled as selected because the pager opens on page 0 and the listener
            // isn't attached yet, so no select callback fires for it.
            if (i == 0) {
                textView.isSelected = true
                textView.setTextColor(Color.BLACK)
            }
            i++
        }
        tabLayout!!.setOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {

    }
    /**
     * Reverts the text to gray and unselected; onTabSelected does the reverse and also moves the
     * pager to the tab's position.
     */
    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val textView = tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView
        textView.isSelected = false
        textView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray2))
        textView.textSize = 12f
    }
    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val textView = tab!!.customView?.findViewById<View>(R.id.tab_text) as TextView
        textView.setTextColor(Color.BLACK)
        textView.textSize = 12f
        textView.isSelected = true
        viewpager?.currentItem = tab.position
    }

    private fun readGameId() {
        gameId = intent?.extras?.getString("gameId")
    }

    fun getGameId(): String? {
        return gameId
    }

    /**
     * Any MessageEvent whose message is "CDK_PAY_SUCCESS" finishes this screen; other messages are
     * ignored.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        if ("CDK_PAY_SUCCESS" == event.message) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object
}
