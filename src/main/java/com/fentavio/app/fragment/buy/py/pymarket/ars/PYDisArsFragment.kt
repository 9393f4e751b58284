/*
 * Shows a paged, discount-sorted list in a pull-to-refresh view and picks one of three presenter
 * loads from the login token and the area name. onViewCreated builds the RecyclerView and requests
 * page 1. Refresh reloads page 1 and load-more asks for the next page, and loadType tells the
 * result callbacks whether to replace or append. Results come back through showArs or showMessage,
 * which move page back when a load fails or brings nothing. Tapping an item opens the login screen
 * when there is no token, otherwise a detail activity for that item.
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

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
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

import java.util.ArrayList

class PYDisArsFragment : BaseFragment<PyArsPresenter>(), com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
    PyAdapter.PyItemClickListener, PyArsView {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataView: LinearLayout
    private lateinit var adapter: PyAdapter

    /**
     * Holds the adapter's rows. A first-page result replaces this reference with the result's own
     * content list, and later pages are appended to that list.
     */
    private lateinit var list: MutableList<PyBean.ContentBean>


    /**
     * Set by onLoadMore and cleared by either callback. While it is true, onRefresh sends no
     * request.
     */
    private var isLoadingMore = false

    /**
     * page is the page last requested. lastPage keeps the page from before a refresh, so
     * showMessage can restore it.
     */
    private var page = 1
    private var lastPage = 1

    /**
     * 1 means the result replaces the list (first load or refresh), and 2 means it is appended
     * (load-more).
     */
    private var loadType = 1


    private var startPage = 1

    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * Every load in this class goes through this instance.
     */
    private var presenter = newPresenter()

    override fun createPresenter(): PyArsPresenter = newPresenter()

    override fun getFragmentObject(): BaseFragment<PyArsPresenter> = this

    /**
     * Casts the host to MainActivity, so the fragment needs that activity. The listener it
     * registers only logs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logger.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    protected fun newPresenter(): PyArsPresenter = PyArsPresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noDataView = view.findViewById<View>(R.id.llNoData) as LinearLayout
        // The casts to the listener interfaces pick which setter overload gets this fragment.
        refreshLayout?.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecycler()
        loadData()
    }

   private fun initRecycler() {
        list = ArrayList()
       val layoutManager = XLinearLayoutManager(activity)
       layoutManager.orientation = OrientationHelper.VERTICAL
       recyclerView.layoutManager = layoutManager
       adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // isLoadingMore is still false when this runs from onViewCreated, so scrolling is turned
        // on. The setting is not changed again later.
        if (isLoadingMore) {
            layoutManager.setScrollEnabled(false)
        } else {
            layoutManager.setScrollEnabled(true)
        }
    }

    private fun loadData() {
        // No token uses the primary load. With a token, the China area uses the secondary load and
        // the ARS area the tertiary load. Any other area sends no request.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadType = 1
            page = 1
            presenter.loadArsPrimary(page, "discount", "asc")
        } else {
            loadType = 1
            page = 1
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.loadArsSecondary(page, "discount", "asc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.loadArsTertiary(page, "discount", "asc")
            }
        }
    }

    override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        // Closes the refresh spinner after one second, whatever the request returns.
        refreshLayout.finishRefresh(1000)
        if (isLoadingMore) return
        lastPage = page
        loadType = 1
        page = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {//页面未登录
            presenter.loadArsPrimary(page, "discount", "asc")
        } else {//页面已登录
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.loadArsSecondary(page, "discount", "asc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.loadArsTertiary(page, "discount", "asc")
            }
        }
    }

    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        isLoadingMore = true
        loadType = 2
        // Increments before requesting, for example from 2 to 3. A failure or an empty result
        // brings it back to 2, so the next swipe asks for 3 again.
        page++
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadArsPrimary(page, "discount", "asc")
        } else {
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.loadArsSecondary(page, "discount", "asc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.loadArsTertiary(page, "discount", "asc")
            }
        }
    }

    override fun showMessage(message: String?) {
        isLoadingMore = false
        // Example: a refresh from page 3 sets lastPage to 3 and page to 1. If that refresh fails,
        // page goes back to 3 when rows are shown, or to 0 when the list is empty.
        if (loadType == 2) page -= 1 else page = if (list.isEmpty()) 0 else lastPage
        toastShow(message)
    }


    override fun showArs(model: BaseModel<PyBean>?) {
        isLoadingMore = false
        // An unsuccessful load-more whose model has no next page gives back the page number it
        // took.
        if (model!!.isSuccess) {
            // A result that arrives during a layout pass is posted to run again afterwards, so the
            // adapter's data does not change mid-layout.
            if (recyclerView.isComputingLayout) {
                Handler().post { showArs(model) }
            } else {
                renderResult(model)
            }
        } else if (loadType == 2 && !model.reachesNetNext()) page -= 1
    }

    private fun renderResult(model: BaseModel<PyBean>) {
        if (loadType == 1) {
            list.clear()
            // An empty first page hides the refresh view and shows the no-data view instead.
            list = model.result.content
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noDataView.visibility = View.GONE
                adapter.setItems(list)
                // The notify is posted, so the redraw happens after this callback returns.
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                refreshLayout?.visibility = View.GONE
                noDataView.visibility = View.VISIBLE
            }
        } else if (loadType == 2) {
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setItems(list)
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                // An empty appended page moves page back, so that number is asked for again.
                page--
            }
        }
    }


    override fun onItemClick(position: Int) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            startActivity(Intent(activity, LoginActivity::class.java))
        } else {
            // position comes from the adapter, which shows this same list.
            if (list.size > 0) {
                // Passes the item's id and its curTx as a string, an empty gameId and the type
                // "pyMarket".
                val intent = Intent(activity, PyUserinfoActivity::class.java)
                    .putExtra("id", list[position].id)
                    .putExtra("gameId", "")
                    .putExtra("type", "pyMarket")
                    .putExtra("curTx",list[position].curTx.toString())
                startActivity(intent)
            }
        }
    }

    companion object
}
