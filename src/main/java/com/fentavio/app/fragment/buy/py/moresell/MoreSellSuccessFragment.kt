/*
 * Shows a paged, pull-to-refresh list of PyBean.ContentBean entries that MoreSellPresenter fetches
 * with the fixed arguments "success" and "desc", and opens PyUserinfoActivity for a tapped entry.
 * onViewCreated reads appId and gameId from the host GameMoresellActivity and requests page 1.
 * onRefresh and onLoadMore set pageIndex and loadType before calling the presenter, which answers
 * through showResult or showMessage. loadType is shared by these callbacks and decides whether a
 * result replaces the list or is appended to it. pageIndex is stepped back when a load-more
 * request fails or returns no items.
 */
package com.fentavio.app.fragment.buy.py.moresell

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.moresell.GameMoresellActivity
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.adapter.PyAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class MoreSellSuccessFragment : BaseFragment<MoreSellPresenter>(), OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener, MoreSellView {
    private var presenter: MoreSellPresenter? = buildPresenter()
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView
    private lateinit var adapter: PyAdapter
    /**
     * Backing list for the adapter; a loadType 1 result replaces this reference, so the adapter is
     * re-pointed with setItems each time.
     */
    private lateinit var list: MutableList<PyBean.ContentBean>
    private var loadingMore = false
    private var activity: GameMoresellActivity? = null
    /**
     * Page number sent to the presenter, starting at 1; after pages 1 and 2 have loaded, a failed
     * third request leaves it at 2 again.
     */
    private var pageIndex = 1
    // 1 = refresh (replace the list), 2 = load more (append to the list)
    private var loadType = 1
    private var refreshPage = 1
    /**
     * Both ids stay "-1" until loadInitialData overwrites them from the host activity.
     */
    private var appId = "-1"
    private var gameId = "-1"
    override fun createPresenter(): MoreSellPresenter {
        return buildPresenter()
    }

    override fun getFragmentObject(): BaseFragment<MoreSellPresenter> {
        return this
    }

    protected fun buildPresenter(): MoreSellPresenter {
        return MoreSellPresenter(this)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_game_more_seller, container, false)
        recycleView = view.findViewById(R.id.recycleView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout!!.setOnRefreshListener(this)
        refreshLayout!!.setOnLoadMoreListener(this)
        return view
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecycleView()
        loadInitialData()
    }

    private fun initRecycleView() {
        list = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(getActivity())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recycleView.layoutManager = linearLayoutManager
        adapter = PyAdapter( BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // initRecycleView runs from onViewCreated, before onLoadMore can set loadingMore, so on
        // first setup this takes the enabled branch.
        if (loadingMore) {
            linearLayoutManager.setScrollEnabled(false)
        } else {
            linearLayoutManager.setScrollEnabled(true)
        }
    }

    private fun loadInitialData() {
        // The fragment must be attached to a GameMoresellActivity whose gamePrice and gameId are
        // non-null, or these lines throw.
        activity = getActivity() as GameMoresellActivity
        appId = activity?.gamePrice!!
        gameId = activity?.gameId!!
        loadType = 1
        pageIndex = 1
        presenter!!.loadMoreSell(appId, pageIndex, "success", "desc")
    }

    public override fun onRefresh(refreshLayout: RefreshLayout) {
        // finishRefresh(1000) ends the spinner after a delay instead of waiting for the response;
        // loadType 1 with page 1 makes handleResult replace the list.
        refreshLayout.finishRefresh(1000)
        loadType = 1
        pageIndex = 1
        refreshPage = 1
        presenter!!.loadMoreSell(appId, pageIndex, "success", "desc")
    }

    public override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadingMore = true
        refreshLayout.finishLoadMore(1000)
        // Incremented before the request so the next page is asked for; loadType 2 makes
        // handleResult append, and both failure paths undo the increment.
        pageIndex = pageIndex + 1
        loadType = 2
        presenter!!.loadMoreSell(appId, pageIndex, "success", "desc")
    }

    override fun showMessage(message: String?) {
        loadingMore = false
        // Only a load-more failure rolls pageIndex back, because a failed refresh already sits at
        // page 1.
        if (loadType == 2) {
            pageIndex = pageIndex - 1
        }
        toastShow(message)
    }

    override fun showResult(result: BaseModel<PyBean>?) {
        loadingMore = false
        // result must be non-null; a non-success result only clears loadingMore and leaves the
        // list as it was.
        if (result!!.isSuccess) {
            // Retry once the RecyclerView has finished its layout pass
            if (recycleView.isComputingLayout) {
                // The whole call is reposted to the current thread's looper, so it is tried again
                // on each later message until the layout pass has ended.
                Handler().post { showResult(result) }
            } else {
                handleResult(result)
            }
        }
    }

    private fun handleResult(result: BaseModel<PyBean>) {
        if (loadType == 1) {
            list.clear()
            // The adapter then holds the server's list object itself, so later load-more pages are
            // appended into that list.
            list = result.result.content
            refreshLayout?.visibility = View.VISIBLE
            adapter.setItems(list)
            // Posting notifyDataSetChanged defers it past any layout that is still running.
            Handler().post { adapter.notifyDataSetChanged() }
        } else if (loadType == 2) {
            if (result.result.content.size > 0) {
                list.addAll(result.result.content)
                adapter.setItems(list)
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                // An empty page means there is no more data; stepping back makes the next
                // load-more ask for the same page again, for example 3 returns to 2.
                pageIndex = pageIndex - 1
            }
        }
    }

    public override fun onItemClick(position: Int) {
        // Ignores clicks while the list is empty; position comes from the adapter and indexes this
        // same list.
        if (list.size > 0) {
            val intent = Intent(getActivity(), PyUserinfoActivity::class.java)
                .putExtra("id", list[position]!!.id)
                .putExtra("gameId", gameId)
                .putExtra("type", "hotGame")
                .putExtra("curTx", list[position]!!.curTx.toString())
            startActivity(intent)
        }
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
