/*
 * Shows a paged, pull-to-refresh list of market entries requested with "success" and "desc". It
 * calls loadMarket when no login token is stored and loadMarketSecondary otherwise. loadMode says
 * whether a response replaces the list (1: first load or refresh) or appends to it (2: load more),
 * and page holds the page last requested. The presenter answers through showMarket or showMessage;
 * both clear loadingMore, and the failure paths move page back. Tapping an item opens login when
 * there is no token, and otherwise opens the user-info screen.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PYSuccessFragment : BaseFragment<PyMarketPresenter>(),
        OnRefreshListener,
        OnLoadMoreListener, PyAdapter.PyItemClickListener, PyMarketView {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataView: LinearLayout
    private lateinit var adapter: PyAdapter
    /**
     * Handed to the adapter. A mode-1 response replaces it with the response's content list, which
     * is then passed again through setItems.
     */
    private lateinit var list: MutableList<PyBean.ContentBean>
    /**
     * True from onLoadMore until a response arrives. While it is set, onRefresh skips its request.
     */
    private var loadingMore: Boolean = false
    /**
     * onLoadMore increments this before requesting, and failed or empty appends step it back.
     */
    private var page = 1
    /**
     * Saved by onRefresh so that a failed refresh can restore the earlier page when the list still
     * has items.
     */
    private var lastPage = 1
    private var loadMode = 1
    private var startPage = 1
    private val logger: LogUtil = LogUtil.getInstance()
    private val presenter = buildPresenter()
    private var viewCache: HashMap<String, View>? = null

    companion object {}

    override fun getFragmentObject(): PYSuccessFragment {
        return this
    }

    override fun createPresenter(): PyMarketPresenter {
        return buildPresenter()
    }

    /**
     * The host activity must be a MainActivity, or the cast throws. The listener only logs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logger.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_py_default, container, false)
        recyclerView = root.findViewById(R.id.recyclerView)
        refreshLayout = root.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noDataView = root.findViewById(R.id.nomessage)
        refreshLayout?.setOnLoadMoreListener(this)
        refreshLayout?.setOnRefreshListener(this)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before requestData, because the responses use the lateinit list and adapter.
        setupRecycler()
        requestData()
    }

    private fun setupRecycler() {
        list = ArrayList()
        val layoutManager = XLinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // Scrolling is turned off only if a load-more is pending when this setup runs.
        if (loadingMore) {
            layoutManager.setScrollEnabled(false)
        } else {
            layoutManager.setScrollEnabled(true)
        }
    }

    private fun requestData() {
        // Both branches start from page 1 in replace mode and differ only in the presenter call.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadMode = 1
            page = 1
            startPage = 1
            presenter.loadMarket(page, "success", "desc")
        } else {
            loadMode = 1
            page = 1
            startPage = 1
            presenter.loadMarketSecondary(page, "success", "desc")
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner closes after one second, whether or not a response has arrived.
        refreshLayout.finishRefresh(1000)
        // Skipping the refresh while a load-more is pending keeps a replace from mixing with an
        // append.
        if (loadingMore) return
        // Example: with pages 1 to 3 loaded, lastPage becomes 3 and page becomes 1.
        lastPage = page
        page = 1
        loadMode = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadMarket(page, "success", "desc")
        } else {
            presenter.loadMarketSecondary(page, "success", "desc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        loadingMore = true
        // Example: page 2 becomes 3, and the response is appended.
        page++
        loadMode = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadMarket(page, "success", "desc")
        } else {
            presenter.loadMarketSecondary(page, "success", "desc")
        }
    }

    override fun showMessage(data: String?) {
        loadingMore = false
        // Example: a failed load-more of page 3 sets page back to 2. A failed refresh sets page to
        // lastPage when the list has items, or to 0 when it is empty.
        if (loadMode == 2) page-- else page = if (list.isEmpty()) 0 else lastPage
        toastShow(data)
    }

    override fun showMarket(data: BaseModel<PyBean>?) {
        loadingMore = false
        // A null response throws here. A response that is not successful leaves the list
        // unchanged and steps a load-more page back.
        if (data!!.isSuccess) {
            // An adapter change during layout is posted to the handler and retried after the
            // current layout pass.
            if (recyclerView.isComputingLayout) {
                Handler().post { showMarket(data) }
            } else {
                renderList(data)
            }
        } else if (loadMode == 2 && !data.reachesNetNext()) page--
    }

    /**
     * Mode 1 replaces the list. An empty result hides the refresh layout and shows the no-data
     * view. Mode 2 appends, and an empty page steps page back, so page 3 with no items returns to
     * 2.
     */
    private fun renderList(data: BaseModel<PyBean>) {
        when (loadMode) {
            1 -> {
                list.clear()
                list = data.result.content
                if (list.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    noDataView.visibility = View.GONE
                    adapter.setItems(list)
                    // The notify is posted to the next message rather than run inline.
                    Handler().post { adapter.notifyDataSetChanged() }
                } else {
                    refreshLayout?.visibility = View.GONE
                    noDataView.visibility = View.VISIBLE
                }
            }
            2 -> if (data.result.content.size > 0) {
                list.addAll(data.result.content)
                adapter.setItems(list)
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                page--
            }
        }
    }

    override fun onItemClick(position: Int) {
        // Taps that come too quickly after the previous one are ignored.
        if (Util.isFastDoubleClick()) {
            return
        }
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            // The position indexes the current list, and the check skips the launch when the list
            // is empty.
            if (list.size > 0) {
                // gameId is always sent empty, and curTx is sent as its string form.
                startActivity(Intent(activity, PyUserinfoActivity::class.java)
                        .putExtra("id", list[position].id)
                        .putExtra("gameId", "")
                        .putExtra("type", "pyMarket")
                        .putExtra("curTx", list[position].curTx.toString()))
            }
        }

    }

    /**
     * Passes this fragment to the presenter as its view.
     */
    protected fun buildPresenter(): PyMarketPresenter {
        return PyMarketPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

}
