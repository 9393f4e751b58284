/*
 * Shows a paged, sortable list of entries for one game price, fetched through PyPresenter and
 * drawn by PyGameAdapter inside a SmartRefreshLayout. onViewCreated builds the list, reads the
 * price and game id arguments, creates the popup menu and requests the first page sorted by
 * createTime. Pull-to-refresh and load-more repeat whichever sort sortIndex holds, and the
 * overridden sort callbacks switch the sort and start again at page 1. The presenter answers
 * through showPyList or showError, and requestMode decides whether rows replace or extend the
 * list. page, requestMode, sortIndex and loading are shared by every request and response path.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.py

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.adapter.PyGameAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import com.fentavio.app.widget.popwindow.MenuPopupWindow

class GamePYFragment : BaseFragment<PyPresenter>(), OnRefreshListener, OnLoadMoreListener,
    PyGameAdapter.OnItemClickListener, PyView, MenuPopupWindow.MenuActionListener {
    private lateinit var gameList: MutableList<PyBean.ContentBean>
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var menuLayout: LinearLayout? = null
    private var adapter: PyGameAdapter? = null
    private var gamePrice: String? = null
    private var gameId: String? = null
    /**
     * While true, the RecyclerView touch listener consumes every touch; it is set by
     * pull-to-refresh and cleared when a list response arrives or a refresh fails.
     */
    private var loading = false
    private lateinit var popWindow: MenuPopupWindow
    private var isPopUpward = false
    private var emptyView: LinearLayout? = null
    /**
     * One-based page index sent with each request; it is rolled back when a load-more fails or
     * returns no rows, so the next load-more asks for the same page again.
     */
    private var page = 1
    // 1 = refresh, 2 = load more
    private var requestMode = 1
    // 0 = createTime, 1 = discount, 2 = success, 3 = saleAmount
    private var sortIndex = 1
    /**
     * Presenter used for every list request, built with this fragment as its view when the
     * fragment is constructed.
     */
    private var mPresenter: PyPresenter = createPresenter()

    override fun createPresenter(): PyPresenter {
        return PyPresenter(this)
    }

    override fun getFragmentObject(): BaseFragment<PyPresenter> {
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_game_py, container, false)
        refreshLayout = rootView.findViewById(R.id.refreshLayout)
        refreshLayout?.setOnLoadMoreListener(this)
        refreshLayout?.setOnRefreshListener(this)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        menuLayout = rootView.findViewById(R.id.menu)
        emptyView = rootView.findViewById(R.id.emptyView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        // Runs after initRecyclerView because it passes the price to the adapter and triggers the
        // first request, both of which need the adapter to exist.
        readArguments()
    }

    private fun initRecyclerView() {
        gameList = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        recyclerView?.layoutManager = linearLayoutManager
        adapter = PyGameAdapter(BaseApplication.get())
        adapter?.setData(gameList)
        recyclerView?.adapter = adapter
        adapter?.setListener(this)
        requireView()?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.setOnTouchListener { _, _ -> loading }
        menuLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popWindow.toggle(menuLayout, isPopUpward)
            }
        })
    }

    private fun readArguments() {
        gamePrice = arguments?.getString("gamePrice")
        gameId = arguments?.getString("gameId")
        LogUtil.getInstance().e(gamePrice)
        LogUtil.getInstance().e(gameId)
        if (gamePrice != null) {
            adapter?.setGamePrice(gamePrice!!)
        }
        // Without an attached activity it returns before creating the popup or requesting any
        // data.
        val activity = activity ?: return
        popWindow = MenuPopupWindow(activity)
        popWindow.setListener(this)
        refreshByCreateTime()
    }

    /**
     * Reloads page 1 of the current sort; for example, sortIndex 1 calls onDiscount, which asks
     * for "discount" in ascending order.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loading = true
        when (sortIndex) {
            0 -> refreshByCreateTime()
            1 -> onDiscount()
            2 -> onSuccess()
            3 -> onAmount()
            else -> {}
        }
    }

    /**
     * Asks for the next page of the current sort, so appended rows keep the same ordering as the
     * rows already shown.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        when (sortIndex) {
            0 -> loadMoreCreateTime()
            1 -> loadMoreDiscount()
            2 -> loadMoreSuccess()
            3 -> loadMoreSaleAmount()
            else -> {}
        }
    }

    /**
     * A failed refresh only ends the spinner, while a failed load-more also undoes its page
     * increment; for example, a failure on page 3 sets page back to 2, so the next load-more
     * retries 3.
     */
    override fun showError(errorMsg: String?) {
        if (requestMode == 1) {
            loading = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            page--
        }
        toastShow(errorMsg)
    }

    /**
     * If the RecyclerView is in a layout pass, the call re-posts itself to the current thread's
     * looper, so the adapter data is not changed mid-layout.
     */
    override fun showPyList(pyListBean: BaseModel<PyBean>?) {
        loading = false
        if (pyListBean!!.isSuccess) {
            if (recyclerView!!.isComputingLayout) {
                Handler().post { showPyList(pyListBean) }
            } else {
                handleData(pyListBean)
            }
        }
    }

    /**
     * In refresh mode the response replaces the list, and an empty response shows emptyView
     * instead of the list; in load-more mode the rows are appended.
     */
    private fun handleData(pyListBean: BaseModel<PyBean>) {
        if (requestMode == 1) {
            refreshLayout?.finishRefresh()
            gameList.clear()
            // gameList now refers to the response's own list, so later load-more pages are
            // appended to that list.
            gameList = pyListBean.result.content
            if (gameList.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                adapter?.setData(gameList)
                Handler().post { adapter?.notifyDataSetChanged() }
            } else {
                refreshLayout?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
            }
        } else if (requestMode == 2) {
            if (pyListBean.result.content.size > 0) {
                gameList.addAll(pyListBean.result.content)
                adapter?.setData(gameList)
                Handler().post { adapter?.notifyDataSetChanged() }
                refreshLayout?.finishLoadMore()
            } else {
                // An empty page means the end was reached: the increment is undone (page 4 back to
                // 3) and the footer is marked as having no more data.
                page--
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing its id, this fragment's gameId, the
     * fixed type "hotGame" and curTx as a string.
     */
    override fun onItemClick(position: Int) {
        if (gameList.size > 0) {
            startActivity(
                Intent(activity, PyUserinfoActivity::class.java)
                    .putExtra("id", gameList[position].id)
                    .putExtra("gameId", gameId)
                    .putExtra("type", "hotGame")
                    .putExtra("curTx", gameList[position].curTx.toString())
            )
        }
    }

    /**
     * Each sort handler records sortIndex so that later refresh and load-more repeat it, and
     * resets to refresh mode at page 1; only discount sorts ascending.
     */
    override fun onSuccess() {
        sortIndex = 2
        requestMode = 1
        page = 1
        mPresenter.loadPyList(gamePrice, page, "success", "desc")
    }

    override fun onDiscount() {
        sortIndex = 1
        requestMode = 1
        page = 1
        mPresenter.loadPyList(gamePrice, page, "discount", "asc")
    }

    override fun onAmount() {
        sortIndex = 3
        requestMode = 1
        page = 1
        mPresenter.loadPyList(gamePrice, page, "saleAmount", "desc")
    }

    private fun refreshByCreateTime() {
        sortIndex = 0
        requestMode = 1
        page = 1
        mPresenter.loadPyList(gamePrice, page, "createTime", "desc")
    }

    private fun loadMoreCreateTime() {
        sortIndex = 0
        requestMode = 2
        // The pre-increment raises page by one, for example from 1 to 2, before the request is
        // sent.
        page = ++page
        mPresenter.loadPyList(gamePrice, page, "createTime", "desc")
    }

    private fun loadMoreDiscount() {
        sortIndex = 1
        requestMode = 2
        page = ++page
        mPresenter.loadPyList(gamePrice, page, "discount", "asc")
    }

    private fun loadMoreSuccess() {
        sortIndex = 2
        requestMode = 2
        page = ++page
        mPresenter.loadPyList(gamePrice, page, "success", "desc")
    }

    private fun loadMoreSaleAmount() {
        sortIndex = 3
        requestMode = 2
        page = ++page
        mPresenter.loadPyList(gamePrice, page, "saleAmount", "desc")
    }

    companion object
}
