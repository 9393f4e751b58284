/*
 * Shows a market list sorted by saleAmount descending, with pull to refresh, load more, and a tap
 * that opens a detail screen or the login screen. Each load calls loadMarket when the login token
 * is empty and loadMarketSecondary otherwise, and results return through showMarket or
 * showMessage. pageNum is raised before a load-more request and lowered again on failure, on an
 * empty page, or in some unsuccessful cases. isLoadingMore is set in onLoadMore and cleared by
 * either callback, and while it is set onRefresh does nothing.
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
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PYAmountFragment : BaseFragment<PyMarketPresenter>(), OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener, PyMarketView {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var noData: LinearLayout

    private lateinit var adapter: PyAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>

    /**
     * While true, onRefresh returns without requesting, so a refresh cannot replace the list while
     * an appended page is still expected.
     */
    private var isLoadingMore = false
    private var pageNum = 1
    // 1 = first page / refresh, 2 = load more
    private var loadMode = 1
    /**
     * Example: on page 3 a refresh sets pageCounter to 3 and pageNum to 1. If that refresh fails
     * while rows are still shown, showMessage puts pageNum back to 3, so the next load more asks
     * for 4.
     */
    private var pageCounter = 1

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun getFragmentObject(): BaseFragment<PyMarketPresenter> {
        return this
    }

    /**
     * Requires the host activity to be MainActivity, since the cast below fails otherwise. The
     * listener it installs only writes a log line.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)


        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logger.i("代购市场 -监听更改个人登录信息>>")
            }

        })
    }

    private val presenter: PyMarketPresenter = newPresenter()

    protected fun newPresenter(): PyMarketPresenter {
        return PyMarketPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.smartRefresh) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.ll_no_data) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        loadFirstPage()
    }

    private fun setupRecyclerView() {
        list = ArrayList<PyBean.ContentBean>()


        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.setLayoutManager(linearLayoutManager)

        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recyclerView.setAdapter(adapter)

        adapter.setOnItemClickListener(this)

        // isLoadingMore is read only here, at setup, and with its initial false value scrolling is
        // enabled.
        if (isLoadingMore) {
            linearLayoutManager.setScrollEnabled(false)
        } else {
            linearLayoutManager.setScrollEnabled(true)

        }
    }

    private fun loadFirstPage() {
        // Both branches reset the same three counters; only the presenter method differs by login
        // state.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadMode = 1
            pageNum = 1
            pageCounter = 1
            presenter.loadMarket(pageNum, "saleAmount", "desc")
        } else {
            loadMode = 1
            pageNum = 1
            pageCounter = 1
            presenter.loadMarketSecondary(pageNum, "saleAmount", "desc")
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Runs before the guard, so the refresh animation ends after 1000 ms even when the refresh
        // is skipped.
        refreshLayout.finishRefresh(1000)
        if (isLoadingMore) return
        pageCounter = pageNum
        this.pageNum = 1
        this.loadMode = 1
        if (TextUtils.isEmpty(Config.getLoginToken()))
            presenter.loadMarket(pageNum, "saleAmount", "desc")
        else presenter.loadMarketSecondary(pageNum, "saleAmount", "desc")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)

        isLoadingMore = true

        // pageNum is raised before the request. showMessage, showMarket and renderData each lower
        // it again in their failure or empty cases.
        ++this.pageNum
        this.loadMode = 2
        if (TextUtils.isEmpty(Config.getLoginToken()))
            presenter.loadMarket(pageNum, "saleAmount", "desc")
        else presenter.loadMarketSecondary(pageNum, "saleAmount", "desc")
    }

    private val logger = LogUtil.getInstance()

    /**
     * A message during load more undoes one page step. If page 3 fails, pageNum drops back to 2 and the next
     * load more asks for 3 again.
     */
    override fun showMessage(msg: String?) {
        isLoadingMore = false
        // On a failed refresh, pageNum becomes pageCounter while rows remain, or 0 when the list
        // is empty, so the next load more starts at page 1.
        if (loadMode == 2) --pageNum else pageNum = if (list.isEmpty()) 0 else pageCounter
        toastShow(msg)
    }

    override fun showMarket(model: BaseModel<PyBean>?) {
        isLoadingMore = false
        // A null model throws here. An unsuccessful one changes nothing but rolls a load-more
        // pageNum back.
        if (model!!.isSuccess) {
            // the adapter must not be changed while the RecyclerView is laying out, so retry later
            if (recyclerView.isComputingLayout()) {
                // A Handler created here uses this thread's Looper, and reposting showMarket
                // repeats the layout check on a later pass.
                val handler = Handler()
                handler.post {
                    showMarket(model)
                }
            } else {
                renderData(model)
            }
        } else if (loadMode == 2 && !model.reachesNetNext()) --pageNum
    }

    private fun renderData(model: BaseModel<PyBean>) {
        if (loadMode == 1) {
            list.clear()
            list = model.result.content
            if (list.size > 0) {
                refreshLayout?.setVisibility(View.VISIBLE)
                noData.setVisibility(View.GONE)
                adapter.setItems(list)

                val handler = Handler()
                // Posting delays the change notice to a later pass of the message loop instead of
                // sending it during this callback.
                handler.post { adapter.notifyDataSetChanged() }

            } else {
                // An empty first page hides the whole refresh layout, so no pull-to-refresh
                // gesture is reachable while the no-data view shows.
                refreshLayout?.setVisibility(View.GONE)
                noData.setVisibility(View.VISIBLE)
            }
        } else if (loadMode == 2) {

            // Example: a request for page 4 that returns no rows puts pageNum back to 3, and
            // nothing is appended.
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setItems(list)

                val handler = Handler()
                handler.post { adapter.notifyDataSetChanged() }

            } else {
                // empty page: stay on the last page that had data
                --pageNum
            }

        }
    }

    override fun onItemClick(position: Int) {
        // Taps for which Util.isFastDoubleClick() returns true are dropped before any screen
        // opens.
        if (Util.isFastDoubleClick()) {
            return
        }
        // Without a login token the tap opens the login screen instead of the detail screen.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            // The size check skips the launch on an empty list. The extras pass the row's id, an
            // empty gameId, the fixed type pyMarket and curTx as text.
            if (list.size > 0)
                startActivity(Intent(activity, PyUserinfoActivity::class.java)
                        .putExtra("id", list[position].id)
                        .putExtra("gameId", "")
                        .putExtra("type","pyMarket")
                        .putExtra("curTx",list[position].curTx.toString())
                )
        }

    }

    companion object {
    }

}
