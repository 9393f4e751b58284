/*
 * Shows one paged list of market listings in a RecyclerView with pull-to-refresh and load-more,
 * asking MarketPresenter for each page with the sort key "discount" and order "asc". The refresh
 * and load-more callbacks set page and loadType before the request. The presenter answers through
 * showResult or showError, which read loadType to decide whether to replace or append rows and how
 * to roll page back. isLoadingMore is set by load-more, cleared by either answer, and blocks
 * refresh in between. Tapping a row opens the login screen or the user info screen, depending on
 * the stored login token.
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
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PYDisRuFragment : BaseFragment<MarketPresenter>(), OnLoadMoreListener, OnRefreshListener, PyAdapter.PyItemClickListener,
    MarketView {

    private var refreshLayout //刷新和加载
            : SmartRefreshLayout? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataView: LinearLayout
    private lateinit var adapter: PyAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>
    /**
     * True from onLoadMore until showResult or showError runs; onRefresh does nothing while it is
     * set.
     */
    private var isLoadingMore = false
    private var viewCache: HashMap<*, *>? = null

    private var page = 1 //加载更多的页面
    /**
     * Holds the page in effect before a refresh reset page to 1, so showError can restore it; for
     * example, a failed refresh from page 3 with rows shown puts page back to 3.
     */
    private var lastPage = 1
    private var loadType = 1 //1第一次-下拉刷新 2加载更多
    private var pageSize = 1

    private val logger = LogUtil.getInstance()

    private val presenter: MarketPresenter = initPresenter()

    override fun createPresenter(): MarketPresenter {
        return initPresenter()
    }

    override fun getFragmentObject(): BaseFragment<MarketPresenter> {
        return this
    }

    /**
     * Casts the host to MainActivity, so attaching to any other activity throws
     * ClassCastException; the registered listener only writes a log line.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener{
            override fun updateLoginListener() {
                logger.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    protected fun initPresenter(): MarketPresenter {
        return MarketPresenter(this)
    }

    companion object {
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noDataView = view.findViewById<View>(R.id.rl_nodata) as LinearLayout

        refreshLayout?.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as OnLoadMoreListener)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        loadFirstPage()
    }


    private fun initRecyclerView() {
        list = ArrayList()
        val manager = XLinearLayoutManager((activity))
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = manager

        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)

        // Scrolling is turned off only if a load-more is flagged when the list is set up.
        if (isLoadingMore) manager.setScrollEnabled(false)
        else {
            manager.setScrollEnabled(true)
        }
    }

    override fun onItemClick(position: Int) {
        // An empty login token sends the user to LoginActivity instead of the details screen.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val intent = Intent(activity, LoginActivity::class.java) //登录
            startActivity(intent)
        } else {
            // Passes the row's id and its curTx as a string; gameId is sent empty.
            if (list.size > 0) {
                val intent = Intent(activity, PyUserinfoActivity::class.java)
                    .putExtra("id", list[position].id)
                    .putExtra("gameId", "")
                    .putExtra("type", "pyMarket")
                    .putExtra("curTx", list[position].curTx.toString())
                startActivity(intent)
            }
        }
    }

    private fun loadFirstPage() {
        loadType = 1
        page = 1
        presenter.loadListings(page, "discount", "asc")
    }

    /**
     * finishRefresh(1000) closes the indicator after a 1000 ms delay, whether or not the request
     * has finished.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout?.finishRefresh(1000)
        if (isLoadingMore) return
        lastPage = page
        page = 1
        loadType = 1
        presenter.loadListings(page, "discount", "asc")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout?.finishLoadMore(1000)
        isLoadingMore = true
        // page is advanced before the request; an error, or an empty or failed answer, steps it
        // back, so 3 becomes 4 and then returns to 3.
        page++
        loadType = 2
        presenter.loadListings(page, "discount", "asc")
    }

    override fun showError(msg: String?) {
        isLoadingMore = false
        // A load-more error undoes the increment; a refresh error returns page to lastPage, or to
        // 0 if nothing is listed yet.
        if (loadType == 2) page-- else page = if (list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun showResult(result: BaseModel<PyBean>?) {
        isLoadingMore = false
        // A failed result shows nothing; isLoadingMore is reset and a load-more page stepped back.
        if (result!!.isSuccess) {
            // RecyclerView does not allow its data to change during a layout pass, so the same
            // result is retried on a later turn of the main looper.
            if (recyclerView.isComputingLayout) {
                Handler().post {
                    showResult(result)
                }
            } else {
                bindData(result)
            }
        } else if (loadType == 2 && !result.reachesNetNext()) page--
    }

    private fun bindData(result: BaseModel<PyBean>) {
        when (loadType) {
            1 -> {
                list.clear()
                // The old list is cleared, then list is pointed at the server's content list,
                // which later load-more pages append to.
                list = result.result.content

                if (list.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    noDataView.visibility = View.GONE
                    adapter.setItems(list)
                    // notifyDataSetChanged is posted to the main looper rather than called inline.
                    Handler().post {adapter.notifyDataSetChanged()}
                } else {
                    // An empty first page hides the refresh layout and shows the no-data view
                    // instead.
                    refreshLayout?.visibility = View.GONE
                    noDataView.visibility = View.VISIBLE
                }
            }
            2 -> {
                if (result.result.content.size > 0) {
                    list.addAll(result.result.content)
                    adapter.setItems(list)
                    Handler().post {adapter.notifyDataSetChanged()}
                }else {
                    // An empty load-more page steps page back, so the next load-more asks for the
                    // same page again.
                    page--
                }
            }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
