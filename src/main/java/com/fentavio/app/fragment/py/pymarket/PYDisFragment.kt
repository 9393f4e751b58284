/*
 * Shows a paged vertical list of market entries from PYPresenter, sorted by "discount" ascending,
 * and picks the logged-in or logged-out request by whether Config holds a login token. A first
 * load, pull-to-refresh and load-more all share page, lastPage and action. action 1 replaces the
 * list and action 2 appends to it. The presenter answers through getListSuccess or getError, and
 * both can roll page back. Tapping an item opens the login dialog when there is no token,
 * otherwise PyUserinfoActivity with the item's id and curTx. initView must run before initData,
 * because it creates list and adapter.
 */
package com.fentavio.app.fragment.py.pymarket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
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

class PYDisFragment : BaseFragment<PYPresenter>(), PyView, OnRefreshListener,
    OnLoadMoreListener, PyAdapter.PyItemClickListener{


    companion object {
        const val TAG = "PYFragment"

    }
    /**
     * Built when the fragment object is constructed, so every request in this class goes through
     * this one instance.
     */
    private var presenter: PYPresenter = createPresenter()
    override fun getFragmentObject() = this
    private var log = LogUtil.getInstance()

    private var recycleView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                //监听刷新登录用户信息变更......
                log.i("代购市场 -监听更改个人登录信息>>")
            }
        })

    }

    override fun createPresenter() = PYPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recycleView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        // noData is declared further down but must be bound here before bindData toggles it.
        noData = view.findViewById<View>(R.id.ll_no_data) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private var adapter: PyAdapter? = null
    private var list: MutableList<PyBean.ContentBean>? = null

    //刷新 加载更多标志
    private var mIsRefreshing = false
    private var page = 1
    /**
     * Holds the page from before a refresh, so getError can restore it when the refresh fails.
     */
    private var lastPage = 1
    /**
     * 1 means the next result replaces the list and 2 means it is appended.
     */
    private var action = 1

    private var choose = 1

    private var noData: LinearLayout? = null
    private fun initView() {
        list = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recycleView!!.layoutManager = linearLayoutManager
        adapter = PyAdapter(BaseApplication.get())
        adapter!!.setItems(list!!)
        recycleView!!.adapter = adapter
        adapter!!.setOnItemClickListener(this)
        // mIsRefreshing is false on the first run, so scrolling starts enabled; the flag is not
        // read again here later.
        if (mIsRefreshing) {
            linearLayoutManager.canScroll = false
        } else {
            linearLayoutManager.canScroll = true
        }
    }

    private fun initData() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            presenter!!.getPYMarketUnLogin(page, "discount", "asc")

        } else {
            action = 1
            page = 1
            presenter!!.getPYMarketLogin(page, "discount", "asc")
        }
    }

    //刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after 1000 ms whatever the request returns.
        refreshLayout.finishRefresh(1000)
        if (mIsRefreshing) return
        lastPage = page
        page = 1
        action = 1

        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter!!.getPYMarketUnLogin(page, "discount", "asc")

        } else {
            presenter!!.getPYMarketLogin(page, "discount", "asc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        mIsRefreshing = true
        // The page is advanced before the request; e.g. page 2 asks for 3, and a failure brings it
        // back to 2.
        page++
        action = 2

        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter!!.getPYMarketUnLogin(page, "discount", "asc")
        } else {
            presenter!!.getPYMarketLogin(page, "discount", "asc")
        }
    }

    override fun getError(msg: String?) {
        mIsRefreshing = false
        // After a refresh from page 3 (lastPage 3, page 1), an error restores page to 3 if items
        // are shown, or sets it to 0 if the list is empty.
        if (action == 2) page-- else page = if (list.isNullOrEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {

        mIsRefreshing = false
        // A null model fails with NullPointerException after the flag is cleared.
        if (model == null) throw NullPointerException()
        if (model.isSuccess()) {
            // If the RecyclerView is mid-layout, the same model is re-posted to the main thread so
            // the adapter is not changed during layout.
            if (recycleView!!.isComputingLayout) {
                Handler().post(Runnable { getListSuccess(model) })
                return
            }
            bindData(model)
        } else if (action == 2 && !model.reachesNetNext()) page--
    }

    private fun bindData(model: BaseModel<PyBean>) {
        if (action == 1) {
            list!!.clear()
            // The cleared list is dropped and replaced by the server's content list, which becomes
            // the adapter's backing list.
            list = model.result.content
            if (list!!.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData!!.visibility = View.GONE
                adapter!!.setItems(list!!)
                // Posting defers the refresh to the next main-loop pass.
                Handler().post(Runnable { adapter!!.notifyDataSetChanged() })

            } else {
                refreshLayout?.visibility = View.GONE
                noData!!.visibility = View.VISIBLE

            }

        } else if (action == 2) {
            if (model.result.content.size > 0) {
                list!!.addAll(model.result.content)
                adapter!!.setItems(list!!)
                Handler().post(Runnable { adapter!!.notifyDataSetChanged() })

            } else {
                // An empty appended page means nothing more came back, so page goes back to the
                // last page that had data.
                page--
            }
        }
    }


    override fun onItemClick(position: Int) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val fragment = LoginFragment.newInstanceLoginment("login")
            fragment!!.show(activity!!.supportFragmentManager, "Dialog")

        } else {
            if (list!!.size > 0) {
                // position indexes list directly; gameId is always sent empty.
                startActivity(Intent(activity, PyUserinfoActivity::class.java).putExtra("id", list!![position].id).putExtra("gameId", "")
                    .putExtra("type", "pyMarket").putExtra("curTx", list!![position].curTx.toString()))
            }
        }
    }
}
