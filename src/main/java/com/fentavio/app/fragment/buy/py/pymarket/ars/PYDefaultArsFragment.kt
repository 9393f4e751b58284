/*
 * Shows a paged, pull-to-refresh list of PyBean.ContentBean entries and opens the login screen or
 * a detail screen when an entry is tapped. After the view is created, the list is set up and page
 * 1 is requested. Refresh and load-more go to one of three presenter loads, picked by whether a
 * login token exists and by the configured area, always sorted by createTime descending. The
 * presenter answers through showArs or showMessage, which use page, lastPage and loadMode to
 * replace or append rows, or to step the page counter back.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ars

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
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PYDefaultArsFragment : BaseFragment<PyArsPresenter>(), OnRefreshListener, OnLoadMoreListener,
    PyAdapter.PyItemClickListener, PyArsView {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView
    private lateinit var noData: LinearLayout

    private lateinit var adapter: PyAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>
    /**
     * Set by onLoadMore and cleared by either presenter callback; while it is true, onRefresh
     * sends no request.
     */
    private var loadingMore = false
    private var page = 1
    /**
     * Holds the page from before a refresh, so a failed refresh can put it back; for example,
     * refreshing from page 3 stores 3 here and sets page to 1.
     */
    private var lastPage = 1
    // 1 = refresh (replace the list), 2 = load more (append to the list)
    private var loadMode = 1
    private var pageSize = 1

    private val logger = LogUtil.getInstance()

    /**
     * Every load in this fragment goes through this instance, which is built when the fragment is
     * constructed.
     */
    private val presenter: PyArsPresenter = newPresenter()

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    override fun getFragmentObject(): BaseFragment<PyArsPresenter> {
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logger.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    protected fun newPresenter(): PyArsPresenter {
        return PyArsPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recycleView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.no_data_view) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        loadData()
    }

    private fun initRecyclerView() {
        // The adapter gets this same list object, so changes made to it in place reach the
        // adapter.
        list = ArrayList<PyBean.ContentBean>()
        val manager = XLinearLayoutManager(activity)
        manager.setOrientation(RecyclerView.VERTICAL)
        recycleView.layoutManager = manager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)

        // On the first view this flag is still false, so scrolling is locked only if the view is
        // rebuilt while a load-more is pending.
        if (loadingMore) {
            manager.setScrollEnabled(false)
        } else {
            manager.setScrollEnabled(true)
        }
    }

    private fun loadData() {
        // With no token the primary load is used; with a token, an area matching neither constant
        // sends no request, although page and mode are still reset.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadMode = 1
            page = 1
            presenter.loadArsPrimary(page, "createTime", "desc")
        } else {
            loadMode = 1
            page = 1
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.loadArsSecondary(page, "createTime", "desc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.loadArsTertiary(page, "createTime", "desc")
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner closes after one second whether or not a response has arrived.
        refreshLayout.finishRefresh(1000)
        if (loadingMore) return
        lastPage = page
        page = 1
        loadMode = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadArsPrimary(page, "createTime", "desc")
        } else {
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.loadArsSecondary(page, "createTime", "desc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.loadArsTertiary(page, "createTime", "desc")
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        loadingMore = true
        // The page is advanced before the request, for example from 2 to 3, and the callbacks step
        // it back if that page fails or comes back empty.
        page++
        loadMode = 2

        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadArsPrimary(page, "createTime", "desc")
        } else {
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.loadArsSecondary(page, "createTime", "desc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.loadArsTertiary(page, "createTime", "desc")
            }
        }
    }

    override fun showMessage(message: String?) {
        loadingMore = false
        if (loadMode == 2) {
            page--
        } else {
            // If a refresh fails with nothing shown, page becomes 0 so the next load-more asks for
            // page 1; otherwise the page saved in lastPage comes back.
            page = if (list.isEmpty()) 0 else lastPage
        }
        toastShow(message)
    }

    override fun showArs(model: BaseModel<PyBean>?) {
        loadingMore = false
        // The model is dereferenced without a null check. An unsuccessful result is silently
        // dropped but steps a load-more page back, and loadingMore has already been reset above.
        if (model!!.isSuccess) {
            // Changing adapter data during a layout pass is not allowed, so the same model is
            // posted to the looper and handled again once layout is done.
            if (recycleView.isComputingLayout) {
                Handler().post {
                    showArs(model)
                }
            } else {
                renderData(model)
            }
        } else if (loadMode == 2 && !model.reachesNetNext()) {
            page--
        }
    }

    private fun renderData(model: BaseModel<PyBean>) {
        if (loadMode == 1) {
            list.clear()
            // The field now points to the result's own content list, so later appends change that
            // list; in the empty case the adapter still holds the earlier list, which has just
            // been cleared.
            list = model.result.content
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setItems(list)
                // The redraw is posted to a later loop pass instead of running inside this
                // callback.
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        } else if (loadMode == 2) {
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setItems(list)
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                // An empty page steps back, so the next load-more asks for the same page again.
                page--
            }
        }
    }

    override fun onItemClick(position: Int) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            // The position indexes the list directly, so it must come from the adapter that holds
            // this list.
            if (list.size > 0) {
                val intent = Intent(activity, PyUserinfoActivity::class.java)
                // The detail screen gets the item id and its curTx as a string, with gameId left
                // empty and type set to "pyMarket".
                intent.putExtra("id", list[position].id).putExtra("gameId", "")
                    .putExtra("type", "pyMarket")
                    .putExtra("curTx", list[position].curTx.toString())
                startActivity(intent)
            }
        }
    }

    companion object
}
