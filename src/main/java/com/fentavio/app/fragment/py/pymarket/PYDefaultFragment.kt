/*
 * Shows a paged market list in a RecyclerView and requests pages sorted by createTime descending,
 * using the guest or logged-in presenter call depending on whether a login token is stored.
 * Pull-to-refresh and load-more set page and action before calling the presenter. The presenter
 * answers through getListSuccess or getError, which use action (1 replaces the list, 2 appends to
 * it) to decide how to bind data and how to step page back. Tapping an item opens a login dialog
 * for guests, otherwise PyUserinfoActivity for that item.
 */
package com.fentavio.app.fragment.py.pymarket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.adapter.PyAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.PyBean
import com.fentavio.app.fragment.login.LoginFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PYDefaultFragment : BaseFragment<PYPresenter>(),
    PyView,
    OnRefreshListener,
    OnLoadMoreListener,
    PyAdapter.PyItemClickListener {


    override fun getFragmentObject(): BaseFragment<PYPresenter> = this

    private lateinit  var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout?=null
    private lateinit var noData: LinearLayout


    /**
     * Replaced by the response's content list on action 1 and appended to on action 2, and each
     * time it is handed to the adapter again with setItems.
     */
    private lateinit  var list: MutableList<PyBean.ContentBean>
    /**
     * One-based page number sent to the presenter; load-more raises it before the request, and a
     * failed or empty load-more lowers it again.
     */
    private var page = 1
    /**
     * Page held just before a refresh, which getError restores if the refresh fails while items
     * are shown.
     */
    private var lastPage = 1
    private lateinit  var adapter: PyAdapter
    private var action = 1
    /**
     * Set only by load-more and cleared by either callback; while it is set, onRefresh returns
     * without requesting.
     */
    private var mIsRefreshing = false

    private var log: LogUtil = LogUtil.getInstance()
    private var choose = 1

    /**
     * Casts the host to MainActivity, so any other host activity throws here; the registered
     * listener only logs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object :
            MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                log.i("代购市场 -监听更改个人登录信息>>")
            }

        })
    }

    /**
     * Built when the fragment is constructed, with this fragment passed as the view that receives
     * the callbacks.
     */
    private var presenter: PYPresenter = createPresenter()


    override fun createPresenter() = PYPresenter(this)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recycleView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.no_data) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    /**
     * initView has to run first, because the callbacks from initData's request write to list and
     * adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    /**
     * canScroll is read from mIsRefreshing only here, so a later change to that flag does not
     * change scrolling.
     */
    private fun initView() {
        list=ArrayList()
        val layoutManager = XLinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.setLayoutManager(layoutManager)
        adapter = PyAdapter(BaseApplication.get())
        adapter?.setItems(list)
        recycleView.setAdapter(adapter)
            adapter.setOnItemClickListener(this@PYDefaultFragment)
        if (mIsRefreshing) {
            layoutManager.canScroll = false
        } else {
            layoutManager.canScroll = true
        }

    }

    private fun initData() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
           presenter.getPYMarketUnLogin(page, "createTime", "desc")
        } else {
            action = 1
            page = 1
           presenter.getPYMarketLogin(page, "createTime", "desc")
        }

    }


    /**
     * The header is closed after 1000 ms whatever the outcome, and a refresh is skipped while a
     * load-more is pending.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(1000)
        if (mIsRefreshing) return
        lastPage = page
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "createTime", "desc")
        } else {
            presenter.getPYMarketLogin(page, "createTime", "desc")
        }

    }

    /**
     * From page 3, this requests page 4; if that fails, getError sets page back to 3.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        mIsRefreshing = true
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "createTime", "desc")
        } else {
            presenter.getPYMarketLogin(page, "createTime", "desc")
        }

    }


    override fun getError(msg: String?) {
        mIsRefreshing = false
        // After a failed refresh that started on page 3, page returns to 3 if items are shown and
        // becomes 0 if the list is empty.
        if (action == 2) page-- else page = if (list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        // A null model throws here; a response with isSuccess false changes neither list nor
        // views, and steps a load-more page back.
        if (model!!.isSuccess) {
            // The RecyclerView must not have its adapter data changed during layout, so the whole
            // callback is posted to the current thread's looper and retried on a later pass.
            if (recycleView.isComputingLayout) {
                val handler = Handler()
                handler.post {
                    getListSuccess(model)
                }
            } else {
                bindData(model)
            }
        } else if (action == 2 && !model.reachesNetNext()) page--
    }

    /**
     * On action 1, list becomes the response's own content list; clear only empties the previous
     * one. Empty content hides the refresh layout and shows the no_data view.
     */
    private fun bindData(model: BaseModel<PyBean>) {
        if (action == 1) {
            list.clear()
            val pyBean = model.result
            list = pyBean.content
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter?.setItems(list)
                val handler = Handler()
                handler.post { adapter?.notifyDataSetChanged() }

            } else {
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        } else if (action == 2) {
            val pyBean = model.result
            if (pyBean.content.size > 0) {
                list.addAll(pyBean.content)
                adapter?.setItems(list)
                val handler = Handler()
                handler.post { adapter?.notifyDataSetChanged() }
            } else {
                // An empty page undoes load-more's increment, so the next load-more asks for the
                // same page again.
                page--
            }
        }
    }

    /**
     * position indexes list directly; gameId is sent empty and curTx as a string.
     */
    override fun onItemClick(position: Int) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val dialogFragment = LoginFragment.newInstanceLoginment("login")
            dialogFragment.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            if (list.size>0){
                val intent = Intent(activity, PyUserinfoActivity::class.java)
                    .putExtra("id", list[position].id)
                    .putExtra("gameId", "")
                    .putExtra("type", "pyMarket")
                    .putExtra("curTx",list[position].curTx.toString())
                startActivity(intent)
            }
        }
    }

    companion object {
        const val TAG = "PYDefaultFragment"
    }


}
