/*
 * Shows a pull-to-refresh, paged list of hot games with a banner carousel as the list header. The
 * fragment asks its presenter for banners and a page of games, and the presenter reports back
 * through getBannerSuccess, getListSuccess, getErrorList or getError. It picks the logged-in or
 * logged-out game loader by whether Config holds a login token. The shared fields page and action
 * tie each reply to its request: action 1 replaces the list from page 1, and action 2 appends the
 * next page. Taps on a game or a banner first require login, then open a detail screen, a web page
 * or the coupon screen.
 */
package com.fentavio.app.fragment.buy.hotgame.ars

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
import com.fentavio.app.widget.cardgallery.BannerViewPager

class HotGameArsFragment : BaseFragment<HotGameArsPresenter>(), HotGameArsView, OnRefreshListener, OnLoadMoreListener {
    override fun getFragmentObject(): BaseFragment<HotGameArsPresenter> {
        return this
    }

    /**
     * Banner beans from the last successful load; the page click listener reads this field at
     * click time, so clicks use the newest list.
     */
    private lateinit var list: MutableList<BannerBean>
    private var listHotGame: MutableList<HotGameBean.ContentBean>? = null
    private var log: LogUtil = LogUtil.getInstance()
    private var adapter: HotGameCardArsAdapter? = null
    /**
     * Built while the fragment is constructed, with this fragment as the view that receives the
     * callbacks.
     */
    private var presenter: HotGameArsPresenter = createPresenter()
    /**
     * One-based number of the last game page requested; it is rolled back when an append fails or
     * comes back empty.
     */
    private var page = 1
    /**
     * 1 means the next game reply replaces the list, and 2 means it is appended; it is read when
     * the reply arrives.
     */
    private var action = 1

    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null

    private var banner: BannerViewPager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener {
            log.i("热门游戏 -监听更改个人登录信息>>")
        }
    }

    override fun createPresenter(): HotGameArsPresenter {
        return HotGameArsPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_hotgame, container, false)
        recycleView = view.findViewById<View>(R.id.rv_hot_game) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        // The fragment handles both pull-to-refresh and load-more itself.
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        // The adapter and banner must exist before initData starts requests whose callbacks use
        // them.
        initView()
        initData()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        list = ArrayList()
        listHotGame = ArrayList()

        val manager = LinearLayoutManager(BaseApplication.get())
        manager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = manager// 设置RecyclerView 布局
        adapter = HotGameCardArsAdapter(BaseApplication.get())
        recycleView.adapter = adapter
        // 添加头部轮播图
        val header = layoutInflater.inflate(R.layout.header_hot_game, recycleView.parent as ViewGroup, false)
        banner = header.findViewById<View>(R.id.banner) as BannerViewPager
        // The header takes adapter position 0, so every game row is shifted down by one position.
        adapter?.addHeaderView(header)
        //本地点击监听传递消息
        adapter?.setListener(object : HotGameCardArsAdapter.OnGameItemClickListener {
            override fun onItem(position: Int) {
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    LoginFragment.newInstanceLoginment("login")
                            .show(activity!!.supportFragmentManager, "Dialog")
                } else {
                    // Maps the adapter position to a list index, so tapping position 3 opens
                    // listHotGame[2]; position 0, the header, is ignored.
                    if (listHotGame!!.size > 0 && position - 1 >= 0) {
                        val bean = listHotGame!![position - 1]
                        startActivity(Intent(activity, GameDetailActivity::class.java)
                                .putExtra("gameId", bean.id)
                                .putExtra("gameAva", bean.gameAva).putExtra("appId", bean.appId)
                                .putExtra("area", Config.getAreaName()))
                    }
                }
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Resets page and action so that the first reply replaces the list.
        presenter.loadBanner()
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            presenter.loadHotGameUnLogin(page)
        } else {
            action = 1
            page = 1
            presenter.loadHotGameLogin(page)
        }
    }

    /**
     * 获取banner数据成功
     */
    override fun getBannerSuccess(model: BaseModel<List<BannerBean>>?) {
        if (model!!.isSuccess) {
            list.clear()
            // The server result becomes the new list, which the click listener below also uses.
            list = model.result as MutableList<BannerBean>
            //轮播图处理
            // Old pages are removed before rebuilding, so a repeated banner load does not
            // stack them.
            banner!!.removeAllViews()
            if (list.size > 0) {
                banner!!.setData(list, false)
                        .setPageSpacing(6, 10)
                        .startAutoPlay(15)
                        .attachView()
                        .setOnPageClickListener { it ->
                            if (TextUtils.isEmpty(Config.getLoginToken())) {
                                LoginFragment.newInstanceLoginment("login")
                                        .show(activity!!.supportFragmentManager, "Dialog")
                            } else {
                                //游戏类型点击
                                if (list[it].type == "steamOrder") {
                                    // A game banner needs a non-null, non-empty arsId; otherwise a
                                    // toast says no game data exists for this area.
                                    if (list[it].arsId != null && list[it].arsId != "") {
                                        startActivity(Intent(activity, GameDetailActivity::class.java)
                                                .putExtra("gameId", list[it].arsId)
                                                .putExtra("gameAva", list[it].ava)
                                                .putExtra("appId", list[it].appId)
                                                .putExtra("area", Config.getAreaName()))
                                    } else {
                                        toastShow("阿根廷区暂无此游戏数据")
                                    }
                                } else if (list[it].type == "lottery") {
                                    // The login token is known to be non-empty here and is passed
                                    // to the lottery page as a query parameter.
                                    val url = Config.PY_NET_URL + "/appLottery?token=" + Config.getLoginToken()
                                    startActivity(Intent(activity, SteamWebActivity::class.java)
                                            .putExtra("url", url)
                                            .putExtra("title", "FentaVio-抽奖"))
                                } else if (list[it].type == "coupon") {//优惠券
                                    startActivity(Intent(activity, CouponMainActivity::class.java))
                                } else {
                                    toastShow("功能待开放")
                                }
                            }
                        }
            }
        } else {
            toastShow(model.message)
        }
    }

    /**
     * 失败
     */
    override fun getError(msg: String?) {
        toastShow(msg)
    }

    override fun getErrorList(msg: String?) {
        // A failed append rolls page back so the next load-more retries it; if page 3 fails, page
        // becomes 2 and the next load-more asks for 3 again.
        if (action == 2) page--
        toastShow(msg)
    }

    /**
     * 获取热门游戏数据成功
     */
    override fun getListSuccess(model: BaseModel<HotGameBean>?) {
        if (model!!.isSuccess) {
            when (action) {
                1 -> {
                    // The old list is cleared before the field points at the new page-one content.
                    if (listHotGame != null) {
                        listHotGame!!.clear()
                    }
                    listHotGame = model.result.content
                    // An empty first page clears the shown games; the banner header and the
                    // refresh layout stay available.
                    adapter?.setNewData(listHotGame)
                    adapter?.notifyDataSetChanged()
                }
                2 -> {
                    // An empty append means there are no more pages, so page steps back and the
                    // next load-more asks for the same page again.
                    if (model.result.content.size > 0) {
                        adapter?.addData(model.result.content)
                    } else {
                        page--
                    }
                }
            }
        } else {
            toastShow(model.message)
            // A rejected append is undone in the same way as a transport error in getErrorList.
            if (action == 2) page--
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The indicator closes after a fixed delay and does not wait for the reply.
        refreshLayout.finishRefresh(1000) // 结束下拉刷新
        presenter.loadBanner()
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            // A refresh always starts again from page 1 in replace mode and reloads the banner
            // too.
            page = 1
            presenter.loadHotGameUnLogin(page)
        } else {
            action = 1
            page = 1
            presenter.loadHotGameLogin(page)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000) //结束上拉加载

        // page is raised before the request, so after the first load (page 1) the first load-more
        // asks for page 2.
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotGameUnLogin(page)
        } else {
            presenter.loadHotGameLogin(page)
        }
    }

    companion object {
        /**
         * Constant name of this fragment, available for tags or logging.
         */
        const val TAG = "HotGameArsFragment"
    }

}
