/*
 * Shows a paged list of market entries sorted by createTime, newest first, in a RecyclerView
 * inside a SmartRefreshLayout. onViewCreated builds the list and adapter, then asks for page 1.
 * Pull-to-refresh starts again at page 1, and load-more asks for the next page. Every request goes
 * through presenter: loadMarket when no login token is stored, loadMarketSecondary otherwise. The
 * presenter answers through showMarket or showMessage. The fields page, lastPage, loadType and
 * loadingMore carry state from a request to its callback, so each callback is read against the
 * last request sent.
 */
package com.fentavio.app.fragment.buy.py.pymarket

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
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PYDefaultFragment : BaseFragment<PyMarketPresenter>(),OnRefreshListener,
    OnLoadMoreListener, PyAdapter.PyItemClickListener, PyMarketView {

    private var refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout? = null
    private lateinit var recyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var noDataView: android.widget.LinearLayout
    private lateinit var adapter: PyAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>

    /**
     * Set while a load-more request is pending and cleared by either callback; onRefresh does
     * nothing while it is set.
     */
    private var loadingMore = false
    private var page = 1
    /**
     * Page held before the last refresh; showMessage restores it when a refresh fails over a
     * non-empty list.
     */
    private var lastPage = 1
    /**
     * Records which request the next showMarket or showMessage answers, as TYPE_REFRESH or
     * TYPE_LOADMORE.
     */
    private var loadType = 1
    private val TYPE_REFRESH = 1
    private val TYPE_LOADMORE = 2

    private val logUtil: LogUtil = LogUtil.getInstance()
    /**
     * Built when the fragment is constructed; every load in this class calls this instance.
     */
    private val presenter: PyMarketPresenter = newPresenter()

    /**
     * Returns a new presenter on each call, separate from the one held in presenter.
     */
    public override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun getFragmentObject(): BaseFragment<PyMarketPresenter> {
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logUtil.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    protected fun newPresenter(): PyMarketPresenter {
        return PyMarketPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noDataView = view.findViewById<View>(R.id.no_data_view) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // List and adapter are lateinit, so they must exist before the first result reaches
        // handleResult.
        setupRecyclerView()
        loadData()
    }

    private fun setupRecyclerView() {
        list = mutableListOf()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        
        // Checked only once, here; on a fresh fragment loadingMore is false, so scrolling starts
        // enabled.
        if (loadingMore) {
            linearLayoutManager.setScrollEnabled(false)
        } else {
            linearLayoutManager.setScrollEnabled(true)
        }
    }

    private fun loadData() {
        page = 1
        loadType = TYPE_REFRESH
        // TextUtils.isEmpty treats a null or empty token as logged out.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadMarket(page, "createTime", "desc")
        } else {
            presenter.loadMarketSecondary(page, "createTime", "desc")
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the refresh header after 1000 ms, whatever the outcome of the request.
        refreshLayout.finishRefresh(1000)
        // Returning here leaves loadType and page as the pending load-more set them.
        if (loadingMore) return
        lastPage = page
        loadType = TYPE_REFRESH
        page = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadMarket(page, "createTime", "desc")
        } else {
            presenter.loadMarketSecondary(page, "createTime", "desc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        loadingMore = true
        loadType = TYPE_LOADMORE
        page += 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadMarket(page, "createTime", "desc")
        } else {
            presenter.loadMarketSecondary(page, "createTime", "desc")
        }
    }

    /**
     * Steps page back when a load-more request fails.
     */
    override fun showMessage(msg: String?) {
        loadingMore = false
        // Example: after pages 1 to 3, page is 3. A refresh stores lastPage 3 and sets page to 1.
        // If that refresh fails with items still shown, page goes back to 3, and the next
        // load-more asks for page 4. With an empty list, page becomes 0, so load-more asks for
        // page 1.
        if (loadType == TYPE_LOADMORE) page -= 1 else page = if (list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun showMarket(model: BaseModel<PyBean>?) {
        loadingMore = false
        // A null model throws here. An unsuccessful one leaves the list untouched and steps a
        // load-more page back.
        if (model!!.isSuccess()) {
            // retry after the RecyclerView has finished its layout pass
            if (recyclerView.isComputingLayout) {
                // The reposted call runs showMarket again, so it keeps deferring until no layout
                // pass is in progress.
                Handler().post { showMarket(model) }
            } else {
                handleResult(model)
            }
        } else if (loadType == TYPE_LOADMORE && !model.reachesNetNext()) {
            page -= 1
        }
    }

    private fun handleResult(model: BaseModel<PyBean>) {
        when (loadType) {
            TYPE_REFRESH -> {
                // Empties the list object currently held, then switches to the server's content
                // list; later load-more pages are appended to that list.
                list.clear()
                list = model.getResult().getContent()
                // On an empty first page, noDataView replaces the refresh layout and the adapter
                // is not given the new list.
                if (list.size > 0) {
                    refreshLayout?.setVisibility(View.VISIBLE)
                    noDataView.setVisibility(View.GONE)
                    adapter.setItems(list)
                    // Posting moves the redraw to a later message on this thread's looper instead
                    // of running it inside this call.
                    Handler().post {
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    refreshLayout?.setVisibility(View.GONE)
                    noDataView.setVisibility(View.VISIBLE)
                }
            }
            TYPE_LOADMORE -> {
                if (model.getResult().getContent().size > 0) {
                    list.addAll(model.getResult().getContent())
                    adapter.setItems(list)
                    Handler().post {
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // Example: pages up to 3 are loaded, load-more asks for 4 and gets nothing, so
                    // page drops back to 3 and the next load-more asks for 4 again.
                    page -= 1
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        if (Util.isFastDoubleClick()) return
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            // Passes the tapped entry's id and its curTx as a string, with an empty gameId and
            // type "pyMarket".
            if (list.size > 0) {
                startActivity(
                    Intent(activity, PyUserinfoActivity::class.java)
                        .putExtra("id", list[position].id)
                        .putExtra("gameId", "")
                        .putExtra("type", "pyMarket")
                        .putExtra("curTx", list[position].curTx.toString())
                )
            }
        }
    }

    companion object
}
