/*
 * Shows market listings in a RecyclerView, sorted by "saleAmount" descending, with pull-to-refresh
 * and load-more from SmartRefreshLayout. Each request path first sets page and loadType, then
 * calls MarketPresenter.loadListings. The presenter answers through showResult or showError, which
 * read those same fields to replace the list, append to it, or undo the page step. Because the
 * callbacks depend on page, lastPage, loadType and isLoadingMore, those fields must be set before
 * each presenter call. Tapping a row opens a detail screen when a login token exists, and the
 * login screen when it does not.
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

class PYAmountRuFragment : BaseFragment<MarketPresenter>(), OnLoadMoreListener, OnRefreshListener, PyAdapter.PyItemClickListener, MarketView {

    private var logUtil: LogUtil = LogUtil.getInstance()
    /**
     * Created during construction by initPresenter, which builds a new MarketPresenter on every
     * call. This instance is therefore separate from the one createPresenter hands to the base
     * class, and every list request goes through this one.
     */
    private var presenter: MarketPresenter = initPresenter()
    private lateinit var recyclerView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var noDataView: LinearLayout

    private lateinit var adapter: PyAdapter
    /**
     * Starts as an empty list in initRecyclerView. A refresh replaces it with the response's
     * content list, and load-more then appends to that list.
     */
    private lateinit var list: MutableList<PyBean.ContentBean>

    /**
     * Set by onLoadMore and cleared by either callback. While it is true, onRefresh sends no
     * request.
     */
    private var isLoadingMore = false
    private var page = 1
    /**
     * 1 means the next result replaces the list; 2 means it is appended.
     */
    private var loadType = 1
    /**
     * The page held before a refresh. showError restores it when the refresh fails while rows are
     * shown.
     */
    private var lastPage = 1

    override fun createPresenter(): RxLifecycleBase {
        return initPresenter()
    }

    override fun getFragmentObject(): BaseFragment<MarketPresenter> {
        return this
    }

    override fun onAttach(context: Context) {
        // After the base attach, the host is cast to MainActivity, which throws under any other
        // host. The listener registered there only writes a log line.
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
        recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noDataView = view.findViewById<View>(R.id.noDataView) as LinearLayout
        refreshLayout?.apply {
            setOnRefreshListener(this@PYAmountRuFragment)
            setOnLoadMoreListener(this@PYAmountRuFragment)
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
        // Scrolling is set only here, from the flag's value at view creation. Later changes to
        // isLoadingMore do not reach the layout manager.
        if (isLoadingMore) {
            xLinearLayoutManager.setScrollEnabled(false)
        } else {
            xLinearLayoutManager.setScrollEnabled(true)
        }
    }

    private fun requestFirstPage() { //对应刷新数据
        loadType = 1
        page = 1
        lastPage = 1
        presenter.loadListings(page, "saleAmount", "desc")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) { //刷新数据
        // The spinner closes after 1000 ms whether or not the request has answered. A pending
        // load-more blocks the refresh, so its loadType is not overwritten before its result
        // arrives.
        refreshLayout.finishRefresh(1000)
        if (isLoadingMore) return
        // Example: after loading up to page 3, a refresh sets lastPage to 3 and page to 1. If the
        // refresh fails while rows are shown, showError puts page back to 3, so the next load-more
        // asks for page 4.
        lastPage = page
        page = 1
        loadType = 1
        presenter.loadListings(page, "saleAmount", "desc")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) { //加载更多
        refreshLayout.finishLoadMore(1000)
        isLoadingMore = true
        // The page moves forward before the request. showError, an unsuccessful result or an empty
        // page moves it back.
        page += 1
        loadType = 2
        presenter.loadListings(page, "saleAmount", "desc")
    }

    override fun showError(errorMsg: String?) {
        isLoadingMore = false
        // A failed refresh with nothing shown sets page to 0, so the next load-more requests page
        // 1.
        if (loadType == 2) page -= 1 else page = if (list.isEmpty()) 0 else lastPage
        toastShow(errorMsg)
    }

    override fun showResult(model: BaseModel<PyBean>?) {
        isLoadingMore = false
        // A null model throws here. A failed model changes nothing on screen; a failed load-more
        // page is stepped back.
        if (model!!.isSuccess) {
            if (recyclerView.isComputingLayout) {
                // During a layout pass, the whole call is reposted to the current thread's looper
                // and rechecked later.
                Handler().post { showResult(model) }
            } else {
                renderResult(model)
            }
        } else if (loadType == 2 && !model.reachesNetNext()) page -= 1
    }

    private fun renderResult(model: BaseModel<PyBean>) {
        if (loadType == 1) {  //刷新
            list.clear()
            // clear() empties the old list object, which the adapter still holds, before the field
            // points at the new content.
            list = model.result.content
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noDataView.visibility = View.GONE
                adapter.setItems(list)
                // notifyDataSetChanged runs in a later message, not inside this callback.
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                // An empty first page hides the whole refresh layout and shows the empty-state
                // view instead.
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
                // Stepping back makes the next load-more request the same page number again.
                page -= 1
            }
        }
    }

    override fun onItemClick(position: Int) {//点击跳转详情
        // A null or empty token sends the user to the login screen instead of the detail screen.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {

            if (list.size > 0) {
                // Sends the row's id, an empty gameId, type "pyMarket" and curTx as a string.
                startActivity(Intent(activity, PyUserinfoActivity::class.java).putExtra("id", list[position].id)
                        .putExtra("gameId", "")
                        .putExtra("type", "pyMarket")
                        .putExtra("curTx", list[position].curTx.toString()))
            }
        }
    }

    companion object
}
