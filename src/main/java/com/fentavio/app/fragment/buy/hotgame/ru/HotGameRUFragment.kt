/*
 * Shows a vertical list of hot games, with a banner carousel as the list header, and pages through
 * the list with pull-to-refresh and load-more. The presenter does the loading: banner results come
 * back through getBannerSuccess, and list pages come back through getListSuccess or getErrorList.
 * The fields page and action are shared by these callbacks. Action 1 replaces the list with page
 * 1, action 2 appends the next page, and a failed or empty append moves page back by one. Tapping
 * a game or a banner page needs a login token; without one a login dialog opens instead.
 */
package com.fentavio.app.fragment.buy.hotgame.ru

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.gamedetail.GameDetailActivity
import com.fentavio.app.activity.buy.py.webview.SteamWebActivity
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity
import com.fentavio.app.adapter.HotGameCardArsAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BannerBean
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.HotGameBean
import com.fentavio.app.fragment.me.login.LoginFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.cardgallery.BannerViewPager

/**
 * 俄罗斯区热门游戏
 */
class HotGameRUFragment : BaseFragment<HotGameRUPresenter>(),HotGameRUView,OnRefreshListener, OnLoadMoreListener {

    companion object  {
        const val TAG = "HotGameRUFragment"
    }
    override fun getFragmentObject(): BaseFragment<HotGameRUPresenter> {
        return this
    }

    /**
     * Casts the host activity to MainActivity, so this fragment must be hosted there or the cast
     * throws. The registered login-state listener only writes a log line.
     */
    override fun onAttach(context: Context){
        super.onAttach(context)
        (activity as MainActivity)!!.setLoginListener(object : MainActivity.LoginStateListener{
            override fun updateLoginListener() {
                log.i("热门游戏 -监听更改个人登录信息>>")
            }

        })
    }
    override fun createPresenter(): HotGameRUPresenter {
        return HotGameRUPresenter(this)
    }

    /**
     * Created once, during field initialization, through createPresenter; every load in this class
     * goes through this instance.
     */
    private var presenter = createPresenter()
    private var listHotGame: MutableList<HotGameBean.ContentBean>? = null     //热门游戏集合
    private var adapter: HotGameCardArsAdapter? = null
    private lateinit var list: MutableList<BannerBean>
    private var banner: BannerViewPager? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView

    /**
     * page is the 1-based page number passed to the presenter. action tells getListSuccess and
     * getErrorList whether a result replaces the list (1) or is appended (2).
     */
    private var page = 1
    private var action = 1

    private var log: LogUtil = LogUtil.getInstance()


    /**
     * This fragment is the listener for both refresh and load-more on the SmartRefreshLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_hotgame, container, false)

        recycleView = v.findViewById(R.id.swipe_target) as RecyclerView
        refreshLayout = v.findViewById(R.id.refreshLayoutHotGame) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)


        return v
    }
    override fun onViewCreated(view: View, inState: Bundle?) {
        // initView runs first so the adapter, the banner header and both lists exist before
        // initData requests anything.
        initView();
        initData();
    }

    private fun initView() {
        list = ArrayList()
        listHotGame = ArrayList()

        recycleView?.layoutManager  = LinearLayoutManager(BaseApplication.get()).apply { orientation = RecyclerView.VERTICAL}
        adapter = HotGameCardArsAdapter(BaseApplication.get());   // 添加adapter
        recycleView?.adapter = adapter

        //Banner 广告轮播
        val bannerHead = layoutInflater.inflate(R.layout.header_hot_game, (recycleView.parent as ViewGroup), false)
        // The banner sits in a header view added to the adapter, so adapter positions are shifted
        // by one: position 0 is the header and listHotGame[i] is at position i+1.
        banner = bannerHead.findViewById(R.id.banner) as BannerViewPager
        adapter?.addHeaderView(bannerHead)

        adapter?.setListener(object : HotGameCardArsAdapter.OnGameItemClickListener {
            override fun onItem(position: Int) {
                // Drops a tap that follows the previous one too quickly, so one double tap cannot
                // open two screens.
                if (Util.isFastDoubleClick()) return

                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    LoginFragment.newInstanceLoginment("login").show(activity!!.supportFragmentManager, "Dialog")
                } else {
                    // Maps an adapter position to a list index, skipping the header. A tap at
                    // position 3 opens listHotGame[2], and position 0 opens nothing.
                    if (listHotGame!!.isNotEmpty() && position-1 >= 0){
                        val bean: HotGameBean.ContentBean = listHotGame!![position - 1]

                        startActivity(
                                Intent(activity, GameDetailActivity::class.java)
                                        .putExtra("gameId", bean.id)
                                        .putExtra("gameAva", bean.gameAva)
                                        .putExtra("appId", bean.appId)
                                        .putExtra("area", Config.getAreaName())
                        )
                    }
                }
            }
        })
    }

    /**
     * The banner always loads, but the game list loads here only with a login token. Without one,
     * the first screen shows only the banner until a pull-to-refresh requests the logged-out list.
     */
    private fun initData() {

        presenter.loadBanner()

        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            presenter!!.loadHotGameLogin(page)
        }
    }

    override fun getBannerSuccess(model: BaseModel<List<BannerBean>>?) {
        if (model!!.isSuccess()){
            list.clear()
            // The list is replaced rather than refilled. The page-click listener reads list at tap
            // time, so a later banner reload changes what each page opens.
            list = model!!.result as MutableList<BannerBean>
            // Clears the old pages before new data is set, so a reload that returns no banners
            // leaves the carousel empty.
            banner!!.removeAllViews()
            if (list.size > 0 ){
                banner!!.setData(list,false)
                        .setPageSpacing(6,10)// 页面左右间距和中间间距 dp  int left, int center
                        .startAutoPlay(15) // 自动翻页时间间隔 秒  int time
                        .attachView()
                        .setOnPageClickListener(object : BannerViewPager.OnBannerClickListener {
                            override fun onPageClick(position: Int) {
                                if (TextUtils.isEmpty(Config.getLoginToken())) {
                                    LoginFragment.newInstanceLoginment("login").show(activity!!.supportFragmentManager, "Dialog")
                                } else {
                                    // Picks the target by banner type: steamOrder opens game
                                    // details by ruId, lottery opens a web page, coupon opens the
                                    // coupon screen, and any other type only shows a toast.
                                    if (list[position].type == "steamOrder") {
                                        // A null or empty ruId means there is no game to open, so
                                        // only a toast is shown.
                                        if (list[position].ruId == null || list[position].ruId ==""){
                                            toastShow("俄罗斯区暂无此游戏数据")
                                        }else{
                                            startActivity(
                                                    Intent(activity, GameDetailActivity::class.java)
                                                            .putExtra("gameId", list[position].ruId)
                                                            .putExtra("gameAva", list[position].ava)
                                                            .putExtra("appId", list[position].appId)
                                                            .putExtra("area", Config.getAreaName())
                                            )
                                        }


                                    } else if (list[position].type == "lottery") {
                                        // The login token goes into the URL query string, so the
                                        // web page gets it from the URL rather than from headers.
                                        var url = Config.PY_NET_URL + "/appLottery?token=" + Config.getLoginToken()
                                        startActivity(
                                                Intent(activity, SteamWebActivity::class.java)
                                                        .putExtra("url", url)
                                                        .putExtra("title", "Playmart-抽奖")
                                        )
                                    } else if (list[position].type == "coupon"){

                                        startActivity(
                                                Intent(activity,CouponMainActivity::class.java)
                                        )
                                    } else {
                                        toastShow("功能待开放")
                                    }
                                }
                            }

                        })
            }
        }else{
            toastShow(model!!.message)
        }
    }

    /**
     * Only shows the message; page and action are left as they were.
     */
    override fun getError(msg: String?) {
      toastShow(msg)
    }

    override fun getErrorList(msg: String?) {
        // Only an append moves page back, because a refresh has already set page to 1. If loading
        // page 3 fails, page returns to 2 and the next load-more asks for page 3 again.
        if (action == 2) page--
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<HotGameBean>?) {
        if (model!!.isSuccess()){
            if (action == 1){
                listHotGame?.clear()
                // The shown list is replaced by the result's content; the click handler indexes
                // into this new list.
                this.listHotGame = model.result.content
                // An empty first page clears the shown games; the banner header and the
                // refresh layout stay available.
                adapter?.setNewData(listHotGame)
                adapter?.notifyDataSetChanged()
            }else if (action == 2){
                // An empty append page means the end was reached, so page steps back. If page 4 is
                // empty, page becomes 3 and the next load-more asks for page 4 again.
                if (model.result.content.size > 0){
                    this.adapter?.addData(model.result.content)
                }else{
                    page--
                }
            }
        }else{
            toastShow(model!!.message)
            // A rejected append is undone the same way as a failed one, so the page number keeps
            // matching the last page that loaded.
            if (action == 2) page--
        }
    }

    //下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after 1000 ms whether or not the data has arrived yet.
        refreshLayout.finishRefresh(1000)
        presenter.loadBanner()

        // The token picks the logged-out or logged-in list request. Both branches restart at page
        // 1 with action 1, so the result replaces the list.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            presenter!!.loadHotGameUnLogin(page)
        } else {
            action = 1
            page = 1
            presenter!!.loadHotGameLogin(page)
        }
    }
    //上拉加载
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // page is raised before the request is sent. getListSuccess and getErrorList lower it
        // again when the append fails or returns nothing.
        refreshLayout.finishLoadMore(1000)
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter!!.loadHotGameUnLogin(page)
        } else {
            presenter!!.loadHotGameLogin(page)
        }
    }

}
