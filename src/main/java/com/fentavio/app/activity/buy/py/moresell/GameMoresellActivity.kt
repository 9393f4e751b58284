/*
 * Shows one game's sell-side fragments as a three-tab pager, using a price and id taken from the
 * launching intent. onCreate reads the extras before building the tabs, so both values are set
 * before any fragment is attached. Tapping a tab moves the pager to it and gives that tab black,
 * selected text, while the tab it left turns gray. The screen stays subscribed to EventBus while
 * it is alive and closes itself on a payment-success message.
 */
package com.fentavio.app.activity.buy.py.moresell

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.androidkun.xtablayout.XTabLayout
import com.fentavio.app.R
import com.fentavio.app.adapter.CommonTabAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.buy.py.moresell.MoreSellAmountFragment
import com.fentavio.app.fragment.buy.py.moresell.MoreSellDisFragment
import com.fentavio.app.fragment.buy.py.moresell.MoreSellSuccessFragment
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

import kotlinx.android.synthetic.main.activity_game_more_seller.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GameMoresellActivity : BaseActivity(), MoreSellView, XTabLayout.OnTabSelectedListener {

    private var presenter: MoreSellPresenter? = null

    /**
     * This and gameId can be read from outside but are written only by readIntentExtras, and they
     * hold "-1" until it runs.
     */
    public var gamePrice: String = "-1"
        private set

    public var gameId: String = "-1"
        private set

    private val tabTitles = ArrayList<String>()

    private val tabFragments = ArrayList<Fragment>()

    private var tabAdapter: CommonTabAdapter? = null

    private val logger = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase = newPresenter()

    protected fun newPresenter(): MoreSellPresenter = MoreSellPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_more_seller)
        readIntentExtras()
        initTabs()
    }

    private fun initTabs() {
        presenter = newPresenter()
        imgBack.setOnClickListener {
            finish()
        }
        // The guard stops a second registration of the same subscriber, and onDestroy does the
        // matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val lP = tabLayout.layoutParams
        // Fixes the tab strip's width at 210 dp, converted to pixels with the application context.
        lP.width = Util.dip2px(BaseApplication.get(), 210f)
        tabLayout.layoutParams = lP
        // Titles are matched to the fragments added below by index, so both lists must keep the
        // same order and length.
        tabTitles.add("折扣")
        tabTitles.add("成交")
        tabTitles.add("金额")
        tabAdapter = CommonTabAdapter(this, supportFragmentManager)
        tabAdapter?.setTitles(tabTitles)
        val disFragment = MoreSellDisFragment()
        val successFragment = MoreSellSuccessFragment()
        val amountFragment = MoreSellAmountFragment()
        tabFragments.add(disFragment)
        tabFragments.add(successFragment)
        tabFragments.add(amountFragment)
        tabAdapter?.setFragments(tabFragments)
        viewpager.adapter = tabAdapter
        tabLayout.setupWithViewPager(viewpager)
        // The selection listener is attached only after this loop, so the first tab's selected
        // look is applied here by hand rather than through onTabSelected.
        for (i in 0 until tabTitles.size) {
            val tab = tabLayout?.getTabAt(i)
            tab?.setCustomView(R.layout.item_tab_pymarket_layout)
            // The forced non-null relies on setupWithViewPager having made one tab for each title.
            val view = tab!!.customView
            val textView = view?.findViewById<View>(R.id.tab_text) as TextView
            textView.text = tabTitles[i]
            textView.textSize = 12f
            if (i == 0) {
                textView.isSelected = true
                textView.setTextColor(Color.BLACK)
            }
        }
        tabLayout.setOnTabSelectedListener(this)
    }

    private fun readIntentExtras() {
        // Both extras are required, because a missing bundle or key throws at the !! before any
        // tab is built.
        gamePrice = intent?.extras?.getString("gamePrice")!!
        gameId = intent?.extras?.getString("gameId")!!
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        // Closes this screen when a MessageEvent carrying the PY_PAY_SUCCESS message is posted.
        if (event.message === "PY_PAY_SUCCESS") {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onTabReselected(tab: XTabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: XTabLayout.Tab?) {
        val view = tab!!.customView
        val textView = view?.findViewById<View>(R.id.tab_text) as TextView
        textView.isSelected = false
        textView.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
        textView.textSize = 12f
    }

    override fun onTabSelected(tab: XTabLayout.Tab?) {
        val view = tab!!.customView
        val textView = view?.findViewById<View>(R.id.tab_text) as TextView
        textView.setTextColor(Color.BLACK)
        textView.textSize = 12f
        textView.isSelected = true
        // tab.position is also the index into tabFragments, so the pager follows the tapped tab.
        viewpager?.setCurrentItem(tab.position)
    }

    companion object {
    }
}
