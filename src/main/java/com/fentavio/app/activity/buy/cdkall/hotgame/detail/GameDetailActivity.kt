/*
 * Shows a game's details as swipeable tabs: a GameDetailNewFragment and, while comments are shown,
 * a GameCommentFragment, both given the same appId. The id comes from the launching intent or from
 * a MobLink scene's "id" parameter. When a scene arrives after setup, the pages are rebuilt with
 * the new id. The title strip and the ViewPager are bound both ways. Share reads the loaded
 * details back from the detail fragment, and back presses play a reveal animation before
 * finishing.
 */
package com.fentavio.app.activity.buy.cdkall.hotgame.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mob.moblink.MobLink
import com.mob.moblink.Scene
import com.mob.moblink.SceneRestorable
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.fragment.buy.py.pycomment.GameCommentFragment
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.share.ShareUtil.ShareUtils
import com.fentavio.app.widget.reveal.RevealAnimator
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GameDetailActivity : BaseActivity(), SceneRestorable, CdkSellListView {
    /**
     * Passed to both fragments as the "appId" argument and to shareGame; a MobLink scene's id
     * overwrites the intent's value.
     */
    private var appId: String?=null
    private val logger = LogUtil.getInstance()
    private var pagerAdapter: FixedFragmentPagerAdapter? = null
    /**
     * Read by loadIntentData for the titles and by initTabsAndPager for the fragment list, so the
     * two lists stay the same length.
     */
    private var hideComments = false
    private lateinit var navigator: CommonNavigator
    private var detailFragment: GameDetailNewFragment? = null
    private lateinit var tabTitles: Array<String>
    /**
     * Set on the first back press, so later presses return early while the reveal runs.
     */
    private var closing = false

    override fun createPresenter(): RxLifecycleBase? { return newPresenter() }
    protected fun newPresenter(): CdkSellListPresenter? { return CdkSellListPresenter(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_detail)
        // Must run before initTabsAndPager, because the navigator adapter and the offscreen limit
        // read tabTitles, a lateinit that throws if still unset.
        loadIntentData(Config.EMPTY)
        initTabsAndPager()
    }

    private fun initTabsAndPager() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tab_share).setOnClickListener {
            val data = detailFragment?.getGameDetails()
            if (data != null && !TextUtils.isEmpty(data.getGameName())) {
                ShareUtils.shareGame(appId, data)
            }
        }
        navigator = CommonNavigator(this)
        navigator.setScrollPivotX(0.35f)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabTitles.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = tabTitles[index]
                simplePagerTitleView.normalColor = Color.parseColor("#000000")
                simplePagerTitleView.selectedColor = Color.parseColor("#FFFFFF")
                // A tap moves the pager; ViewPagerHelper.bind below feeds swipes back to the
                // indicator.
                simplePagerTitleView.setOnClickListener { findViewById<ViewPager>(R.id.viewpager).setCurrentItem(index) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = WrapPagerIndicator(context)
                indicator.horizontalPadding = UIUtil.dip2px(context, 18.0)
                indicator.verticalPadding = UIUtil.dip2px(context, 5.0)
                indicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.fillColor = Color.parseColor("#000000")
                return indicator
            }
        }

        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = navigator

        ViewPagerHelper.bind(
            findViewById(R.id.magicIndicator),
            findViewById(R.id.viewpager)
        )

        // With two titles this is 1, so the neighbouring page stays created and neither fragment
        // is torn down while switching tabs.
        findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = tabTitles.size - 1
        // A rebuild after a scene arrives makes a new adapter and fresh fragments, so the pages
        // load the current appId.
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter

        detailFragment = GameDetailNewFragment()
        val detailBundle = Bundle()
        detailBundle.putString("appId", appId)
        detailFragment?.arguments = detailBundle

        if (!hideComments) {
            val commentFragment=GameCommentFragment()
            val commentBundle = Bundle()
            commentBundle.putString("appId", appId)
            commentFragment.arguments= commentBundle
            // Index 0 is the detail page under the first title and index 1 the comments under the
            // second.
            pagerAdapter?.setFragments(
                arrayListOf(
                    detailFragment!!,
                    commentFragment
                )
            )
        } else {
            pagerAdapter?.setFragments(
                arrayListOf(
                    detailFragment!!
                )
            )
        }

        findViewById<ViewPager>(R.id.viewpager)?.currentItem = 0

        // This guard is needed because onReturnSceneData can run initTabsAndPager a second time,
        // and EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }
    /**
     * The intent's appId is read only when path is empty and no appId is set yet.
     * onReturnSceneData passes "share" after storing the scene id, so the intent cannot replace
     * that id. Exceptions are printed and swallowed.
     */
    private fun loadIntentData(path: String?) {
        try {
            if (TextUtils.isEmpty(path)&&TextUtils.isEmpty(appId)){
                appId = intent?.extras?.getString("appId")
            }
            hideComments = false

            tabTitles = if (hideComments) {
                arrayOf("    购买    ")
            } else {
                arrayOf("    购买    ", "    评价     ")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread, so finish() can be called directly. Events arrive only between
     * registration in initTabsAndPager and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(messageEvent: MessageEvent) {
        if (messageEvent.getMessage() === "PY_PAY_SUCCESS") {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onReturnSceneData(scene: Scene?) {
        // The scene's "id" parameter becomes appId. A null scene or a missing or non-String id
        // throws here.
        val path = scene!!.params["id"] as String
        appId=path
        loadIntentData("share")
        // A scene that arrives after onCreate built the pages (through onNewIntent) builds them
        // again, so they load the scene's id.
        if (pagerAdapter != null) initTabsAndPager()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent runs first so that MobLink.updateNewIntent and any later getIntent call see
        // the new intent.
        setIntent(intent)
        MobLink.updateNewIntent(getIntent(), this)
    }
    /**
     * The back arrow also goes through here, so both exits animate. finish() runs only once the
     * reveal ends, after a 10 ms post to the main looper.
     */
    override fun onBackPressed() {
        if (closing) return
        closing = true
        Handler(Looper.getMainLooper()).postDelayed({
            RevealAnimator.startReveal(this, findViewById<LinearLayout>(R.id.mainLayout), findViewById<FloatingActionButton>(R.id.fab_circle).width / 2, R.color.backgroundColor,
                object : RevealAnimator.OnRevealEndListener {
                    override fun onRevealEnd() {
                        finish()
                    }
                })
        }, 10L)
    }

}
