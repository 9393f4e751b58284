/*
 * Fills a RecyclerView with market listings ordered by "createTime" descending, and pages them
 * with SmartRefreshLayout's refresh and load-more gestures. The request methods write page and
 * loadType, then ask MarketPresenter.loadListings for a page. The presenter calls back showResult
 * or showError, and the same fields decide whether the list is replaced or extended, or the page
 * step is undone. These fields are state shared between requests and callbacks, so they have to be
 * set before each presenter call. A row tap needs a login token: without one it opens the login
 * screen, with one the detail screen.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ru

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.activity.common.login.LoginActivity
import com.fentavio.app.adapter.PyAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PYDefaultRuFragment : BaseFragment<MarketPresenter>(), OnLoadMoreListener, OnRefreshListener, PyAdapter.PyItemClickListener, MarketView {

    private var logUtil: LogUtil = LogUtil.getInstance()
    /**
     * initPresenter makes a fresh MarketPresenter each time. This field holds its own instance,
     * apart from the one createPresenter returns, and carries every list request.
     */
    private var presenter: MarketPresenter = initPresenter()
    private lateinit var recyclerView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var noDataView: LinearLayout

    private lateinit var adapter: PyAdapter
    /**
     * Created empty by initRecyclerView. After a refresh it is the response's content list, and
     * load-more adds to it.
     */
    private lateinit var list: MutableList<PyBean.ContentBean>

    /**
     * True from onLoadMore until a result or error arrives. Meanwhile onRefresh skips its request.
     */
    private var isLoadingMore = false
    private var page = 1
    private var loadType = 1
    /**
     * Saved by onRefresh only; requestFirstPage leaves it unchanged. A failed refresh with rows on
     * screen returns page to this value.
     */
    private var lastPage = 1

    override fun createPresenter(): RxLifecycleBase {
        return initPresenter()
    }

    override fun getFragmentObject(): BaseFragment<MarketPresenter> {
        return this
    }

    override fun onAttach(context: Context) {
        // The host must be a MainActivity, or this cast throws. The listener added here only logs.
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logUtil.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    protected fun initPresenter(): MarketPresenter {
        return MarketPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_py_default, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noDataView = view.findViewById<View>(R.id.noDataView) as LinearLayout
        refreshLayout?.apply {
            setOnRefreshListener(this@PYDefaultRuFragment)
            setOnLoadMoreListener(this@PYDefaultRuFragment)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        requestFirstPage()
    }

    private fun initRecyclerView() {
        list = mutableListOf()
        val xLinearLayoutManager = XLinearLayoutManager(activity)
        xLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = xLinearLayoutManager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // Scroll permission is decided once, at view creation, and is not updated when the flag
        // changes.
        if (isLoadingMore) {
            xLinearLayoutManager.setScrollEnabled(false)
        } else {
            xLinearLayoutManager.setScrollEnabled(true)
        }
    }

    private fun requestFirstPage() { //对应刷新数据
        // Unlike onRefresh, this leaves lastPage alone. A failure of this first request, with an
        // empty list, sets page to 0.
        loadType = 1
        page = 1
        presenter.loadListings(page, "createTime", "desc")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) { //刷新数据
        // The spinner stops after 1000 ms regardless of the response. A load-more still in flight
        // cancels this refresh, so its loadType stays intact.
        refreshLayout.finishRefresh(1000)
        if (isLoadingMore) return
        // Example: with pages 1 to 4 loaded, lastPage becomes 4 and page 1. If this refresh fails
        // while rows remain, page returns to 4, and the next load-more fetches page 5.
        lastPage = page
        page = 1
        loadType = 1
        presenter.loadListings(page, "createTime", "desc")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) { //加载更多
        refreshLayout.finishLoadMore(1000)
        isLoadingMore = true
        // Advanced before the request. It is stepped back by an error, an unsuccessful result or
        // an empty page.
        page += 1
        loadType = 2
        presenter.loadListings(page, "createTime", "desc")
    }

    override fun showError(errorMsg: String?) {
        isLoadingMore = false
        if (loadType == 2) {
            page -= 1
        } else {
            // With nothing listed, page becomes 0, so a following load-more fetches page 1.
            page = if (list.isEmpty()) 0 else lastPage
        }
        toastShow(errorMsg)
    }

    override fun showResult(model: BaseModel<PyBean>?) {
        isLoadingMore = false
        // A null model throws. An unsuccessful one leaves the list as it is and steps a load-more
        // page back.
        if (model!!.isSuccess) {
            if (recyclerView.isComputingLayout) {
                // While RecyclerView is computing layout, the entire result handling is posted to
                // the current looper and tried again.
                Handler().post { showResult(model) }
            } else {
                renderResult(model)
            }
        } else if (loadType == 2 && !model.reachesNetNext()) {
            page -= 1
        }
    }

    private fun renderResult(model: BaseModel<PyBean>) {
        if (loadType == 1) {  //刷新
            list.clear()
            // The old list object, still held by the adapter, is emptied first. The field then
            // takes the response's own content list.
            list = model.result.content
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noDataView.visibility = View.GONE
                adapter.setItems(list)
                // The adapter is notified in a later message, outside this callback.
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                // No rows on a first page swaps the refresh layout for the empty-state view.
                refreshLayout?.visibility = View.GONE
                noDataView.visibility = View.VISIBLE
            }
        } else if (loadType == 2) { //加载更多
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setItems(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                // Undoing the step means the next load-more requests this page number again.
                page -= 1
            }
        }
    }

    override fun onItemClick(position: Int) {//点击跳转详情
        // A missing or empty login token routes the tap to the login screen.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            if (list.size > 0) {
                // The detail screen receives the row's id, an empty gameId, type "pyMarket" and
                // curTx converted to text.
                startActivity(Intent(activity, PyUserinfoActivity::class.java).putExtra("id", list[position].id)
                        .putExtra("gameId", "")
                        .putExtra("type", "pyMarket")
                        .putExtra("curTx", list[position].curTx.toString()))
            }
        }
    }

    companion object
}
