/*
 * Shows a game detail screen whose tab strip is bound to a pager of fragments, and closes itself
 * when a payment-success event arrives. onCreate runs initData first, which reads the intent
 * extras, starts the presenter's detail request and fills tabTitles; initViews then builds the
 * navigator and pager, and both read tabTitles. The presenter reports back through onGameDetail,
 * which stores the display name, image and rating. EventBus registration happens at the end of
 * initViews and is undone in onDestroy.
 */
package com.fentavio.app.activity.buy.cdkey.gamedetail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.fentavio.app.R
import com.fentavio.app.adapter.FixedFragmentPagerAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.GameDetailBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.fragment.buy.cdkey.gamedetail.main.GameDetailNewFragment
import com.fentavio.app.fragment.buy.py.pycomment.SteamNowCommentFragment
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.dialog2.LayoutDialog
import java.math.BigDecimal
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

/**
 * CDK 游戏详情页
 */
class CDKGameDetailActivity : BaseActivity(), GameDetailView{

    private var logger : LogUtil = LogUtil.getInstance()
    /**
     * This instance is created when the activity is constructed, and initData calls loadGameDetail
     * on it; createPresenter returns a different instance built by newPresenter.
     */
    private var presenter = newPresenter()
    private var pagerAdapter : FixedFragmentPagerAdapter? = null//viewpager适配器
    /**
     * gameId, gameAva, appId and area come from the launching intent's extras; gameAva is later
     * replaced by the server's value in onGameDetail.
     */
    private var gameId : String?= null
    private var gameAva : String?= null
    private var appId : String?= null
    private var area : String?= null
    private var gameName : String?= null//游戏名
    /**
     * Server rating times ten, kept to one decimal place, or "0" when the server sends none.
     */
    private var rating : String?= null//评分
    private var navigator : CommonNavigator? = null
    /**
     * Only read in onDestroy, where it is dismissed if it is showing.
     */
    private var loadingDialog : LayoutDialog?= null

    override fun onError(message: String?) {
    }

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): GameDetailPresenter {
        return GameDetailPresenter(this, this)
    }

    /**
     * initData must run before initViews, because initViews dereferences tabTitles with !! and
     * would throw while it is still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_buy_game_detail_plain)
        initData()
        initViews()
    }

    private fun initViews(){
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        navigator = CommonNavigator(this)
        findViewById<MagicIndicator>(R.id.magicIndicator).setBackgroundColor(Color.WHITE)
        // Sets the horizontal point the title strip scrolls toward when the selection changes, at
        // 35% of its width.
        navigator?.setScrollPivotX(0.35f)
        navigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count follows tabTitles, so it has to match the number of fragments
                // given to the pager adapter below.
                return tabTitles!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = tabTitles!![index]
                simplePagerTitleView.normalColor = Color.parseColor("#000000")
                // Selected text is white so it stays readable on the black rounded indicator;
                // unselected text is black on the white strip.
                simplePagerTitleView.selectedColor = Color.parseColor("#FFFFFF")
                // A tap only moves the pager, and the ViewPagerHelper binding then moves the
                // indicator to match.
                simplePagerTitleView.setOnClickListener { 	//点击事件
                    findViewById<ViewPager>(R.id.viewpager).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val wrapPagerIndicator = WrapPagerIndicator(context)
                wrapPagerIndicator.horizontalPadding = UIUtil.dip2px(context, 18.0)
                wrapPagerIndicator.verticalPadding = UIUtil.dip2px(context, 5.0)
                wrapPagerIndicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
                wrapPagerIndicator.setFillColor(Color.parseColor("#000000"))
                return wrapPagerIndicator
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = navigator

        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator),findViewById<ViewPager>(R.id.viewpager))
        // Keeps every page except the current one alive. With two tabs the limit is 1, so neither
        // fragment is torn down when switching.
        findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit = tabTitles!!.size - 1
        pagerAdapter = FixedFragmentPagerAdapter(supportFragmentManager)

        findViewById<ViewPager>(R.id.viewpager)?.adapter = pagerAdapter

        val gameDetailNewFragment = GameDetailNewFragment()//游戏详情
        val bundle = Bundle()
        bundle.putString("gameId",gameId)
        bundle.putString("gameAva",gameAva)
        bundle.putString("appId",appId)
        // The detail fragment gets the same three extras this activity received; area is not
        // passed on.
        gameDetailNewFragment.arguments = bundle

        val list : ArrayList<Fragment>
        // The fragment order must line up with tabTitles: detail first, then the comment page,
        // which is keyed only by appId.
        if (!showComments){
            list = arrayListOf<Fragment>(gameDetailNewFragment, SteamNowCommentFragment().apply {
                val bundleComment = Bundle()
                bundleComment.putString("appId",this@CDKGameDetailActivity.appId)
                arguments = bundleComment
            })
            pagerAdapter?.setFragments(list)
        }else{
            list = arrayListOf<Fragment>(gameDetailNewFragment)
            pagerAdapter?.setFragments(list)
        }
        findViewById<ViewPager>(R.id.viewpager)?.currentItem = 0// 默认页
        // The check avoids a second register call, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    private fun initData(){
        try {
            gameId = intent?.extras?.getString("gameId")
            gameAva = intent?.extras?.getString("gameAva")
            appId = intent?.extras?.getString("appId")
            area = intent?.extras?.getString("area")
            // The request starts before any view exists, and its result arrives later through
            // onGameDetail.
            presenter.loadGameDetail(gameId)
            // Forced to false here, so the two-tab branch is the one taken.
            showComments = false
            if (!showComments){
                // The padding spaces widen each title, and the WrapPagerIndicator drawn around the
                // title widens with it.
                tabTitles = arrayOf("    购买    ", "    评价     ")
            }else{
                tabTitles = arrayOf("    购买    ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onEventMainThread(messageEvent: MessageEvent) {
        // Only the exact message "PY_PAY_SUCCESS" closes the screen; other messages are ignored.
        if (messageEvent.message == "PY_PAY_SUCCESS") {
            finish()
        }
    }

    /**
     * A null model makes data!! throw, and the catch then swallows it, so nothing changes. On
     * success the Chinese name is preferred when present. The rating is scaled by ten and rounded
     * half-up to one decimal: 8.675 becomes 86.75, then 86.8.
     */
    override fun onGameDetail(data: BaseModel<GameDetailBean>?) {
        try {
            if (data!!.isSuccess){
                val result = data.result
                gameAva = result.gameAva
                if (result.gameNameCn != null){
                    gameName = result.gameNameCn
                }else{
                    gameName = result.gameName
                }
                rating = if (result.rating != null){
                    result.rating.multiply(BigDecimal(10)).setScale(1, BigDecimal.ROUND_HALF_UP).toString()
                }else{
                    "0"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering matches the register call in initViews, so no event reaches this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
        if (loadingDialog != null && loadingDialog?.isShowing!!){
            loadingDialog?.dismiss()
        }
    }

    private var tabTitles: Array<String>? = null //TAB 标题
    private var showComments = false// 为 false 时显示评价页
}
