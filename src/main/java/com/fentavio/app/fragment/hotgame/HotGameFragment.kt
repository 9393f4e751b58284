/*
 * Shows a pull-to-refresh list of hot games topped by a banner header, loading both through
 * HotGamePresenter and receiving the results through the HotGameView callbacks. Setup runs in
 * order: onCreateView, then initView, then initData. The first load and every refresh set action
 * to 1 and page to 1, while load-more raises page and sets action to 2, and the list callbacks
 * read action to choose between replacing and appending. An empty login token picks the logged-out
 * request and, on any tap, opens a login dialog instead of the game detail screen.
 */
package com.fentavio.app.fragment.hotgame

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
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.adapter.HotGameCardAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BannerBean
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.HotGameBean
import com.fentavio.app.fragment.login.LoginFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.cardgallery.BannerViewPager

class HotGameFragment : BaseFragment<HotGamePresenter>(), HotGameView, OnRefreshListener, OnLoadMoreListener {

    /**
     * 热门游戏
     */
    companion object {
        const val TAG = "HotGameFragment"
    }

    override fun getFragmentObject(): BaseFragment<HotGamePresenter> = this

    private lateinit var list: MutableList<BannerBean>
    private var listHotGame: MutableList<HotGameBean.ContentBean>? = null
    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: HotGameCardAdapter? = null

    private var banner: BannerViewPager? = null //banner

    /**
     * Number of the last requested page. It starts at 1, is raised before each load-more request
     * and is lowered again when that request fails or returns no items, so the next load-more asks
     * for the same page again.
     */
    private var page: Int = 1 //(分页参数)
    /**
     * Read by getListSuccess and getErrorList, so it has to be set before each request is sent.
     */
    private var action: Int = 1 //action（分页参数） 1刷新，2加载更多

    private var log: LogUtil = LogUtil.getInstance()

    /**
     * Built while the fragment is constructed, so each fragment instance owns one HotGamePresenter
     * bound to itself as the view.
     */
    private var presenter: HotGamePresenter = createPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                log.i("热门游戏 -监听更改个人登录信息>>")
            }
        })
    }

    override fun createPresenter(): HotGamePresenter {
        return HotGamePresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_hotgame, container, false)
        recycleView = view.findViewById(R.id.recycle_view) as RecyclerView
        refreshLayout = view.findViewById(R.id.refreshLayout) as SmartRefreshLayout
        // The fragment itself handles both the refresh gesture and the load-more gesture.
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        // initView must run first, because it creates the lists, the adapter and the banner that
        // the callbacks triggered by initData write into.
        initView()
        initData()
    }

    /**
     * 初始化各个控件
     */
    private fun initView() {
        list = mutableListOf()
        listHotGame = mutableListOf()

        //指定布局
        val layoutManager: LinearLayoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager
        adapter = HotGameCardAdapter(BaseApplication.get())
        recycleView.adapter = adapter

        //添加头部
        val headerView: View = layoutInflater.inflate(R.layout.header_hot_game, recycleView.parent as ViewGroup, false)
        banner = headerView.findViewById(R.id.banner) as BannerViewPager
        adapter?.addHeaderView(headerView)

        adapter?.setListener(object : HotGameCardAdapter.CardCallback {
            override fun onItem(position: Int) {
                // Without a login token, a tap only opens the login dialog.
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    LoginFragment.newInstanceLoginment("login").show(activity!!.supportFragmentManager, "Dialog")
                } else {
                    // Adapter positions count the header added above, so position 1 maps to
                    // listHotGame[0]. Position 0 and taps on an empty list are ignored.
                    if (listHotGame!!.size > 0 && position - 1 >= 0) {
                        val bean: HotGameBean.ContentBean = listHotGame!![position - 1]
                        startActivity(Intent(activity, GameDetailActivity::class.java)
                                .putExtra("gameId", bean.id)
                                .putExtra("gameAva", bean.gameAva))

                    }
                }
            }
        })

    }

    /**
     * 请求数据
     */
    private fun initData() {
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

    override fun getBannerSuccess(model: BaseModel<List<BannerBean>>?) {
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            list.clear()
            // The field is replaced by the server result, and the click listener below indexes
            // this latest list.
            list = model.result as MutableList<BannerBean>
            // Old banner pages are removed before setData, so a refresh does not stack them. An
            // empty result leaves the banner empty.
            banner!!.removeAllViews()
            if (list.size > 0) {
                banner!!.setData(list, false)
                        .setPageSpacing(6, 10)
                        .startAutoPlay(15)
                        .attachView()
                        .setOnPageClickListener(object : BannerViewPager.OnBannerClickListener {
                            override fun onPageClick(position: Int) {
                                if (TextUtils.isEmpty(Config.getLoginToken())) {
                                    LoginFragment.newInstanceLoginment("login").show(activity!!.supportFragmentManager, "Dialog")
                                } else {
                                    // Only banners of type steamOrder open the game detail,
                                    // passing nextId as gameId. Any other type shows a
                                    // not-yet-available toast.
                                    if (list[position].type == "steamOrder") {//游戏购买
                                        startActivity(Intent(activity, GameDetailActivity::class.java)
                                                .putExtra("gameId", list[position].nextId)
                                                .putExtra("gameAva",list[position].ava))
                                    } else {
                                        toastShow("功能待开放")
                                    }
                                }
                            }
                        })
            }
        } else {
            toastShow(model.message)
        }
    }

    override fun getError(msg: String?) {
        toastShow(msg)
    }

    override fun getErrorList(msg: String?) {
        // A failed load-more undoes the increment from onLoadMore, for example page 4 falls back
        // to 3. A failed refresh leaves page at 1.
        if (action == 2) {
            page--
        }
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<HotGameBean>?) {
        // Every exception here, including the NullPointerException for a null model, is caught and
        // only printed, so the list stays as it was.
        try {
            if (model == null) {
                throw NullPointerException()
            }
            if (model.isSuccess) {
                if (action == 1) {
                    listHotGame?.clear()//清空列表
                    listHotGame = model.result.content
                    // An empty first page clears the list and keeps pull to refresh available.
                    adapter?.setNewData(listHotGame)
                    adapter?.notifyDataSetChanged()
                } else if (action == 2) {
                    val result: HotGameBean? = model.result
                    // An empty load-more page steps page back, so page stays on the last page that
                    // had data. For example, page 5 coming back empty returns page to 4.
                    if (result!!.content.size > 0) {
                        adapter?.addData(result.content)
                    } else {
                        page--
                    }
                }
            } else {
                toastShow(model.message)
                // A rejected load-more is rolled back the same way as an empty one.
                if (action == 2) {
                    page--
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh indicator is closed after a 1000 ms delay without waiting for either
        // response.
        refreshLayout.finishRefresh(1000)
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
     * 上拉加载
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // Raised before the request is sent. The list callbacks step it back if this page brings
        // no items.
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotGameUnLogin(page)
        } else {
            presenter.loadHotGameLogin(page)
        }
    }
}
