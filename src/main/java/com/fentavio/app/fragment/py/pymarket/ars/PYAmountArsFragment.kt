/*
 * Shows a paged list of market entries sorted by saleAmount, descending, in a RecyclerView backed
 * by PyAdapter inside a SmartRefreshLayout. Requests go through PYArsPresenter, which answers
 * through getListSuccess or getError. The first load and pull-to-refresh ask for page 1 with
 * action 1, and load-more bumps page and sets action 2. A successful reply replaces the list for
 * action 1 and appends to it for action 2, while failures and empty pages move page back so it
 * matches what is shown. Which request goes out depends on whether a login token exists and, if
 * one does, on the area name.
 */
package com.fentavio.app.fragment.py.pymarket.ars

import android.annotation.SuppressLint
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

class PYAmountArsFragment : BaseFragment<PYArsPresenter>(),
        PyArsView, OnRefreshListener,
        OnLoadMoreListener, PyAdapter.PyItemClickListener {
    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var noData: LinearLayout
    /**
     * This is the page sent with each request. Refresh resets it to 1 and load-more adds one. A
     * failed or empty extra page takes one off, so the next load-more asks for the same number
     * again; a failed refresh puts back the pages shown (lastPage).
     */
    private var page: Int = 1
    private var lastPage = 1
    /**
     * Tells bindData and getError which kind of request a reply belongs to. It is set when a
     * request is sent, not when a reply arrives, so each reply is read under the most recent
     * action.
     */
    private var action: Int = 1 //  1-新增和刷新,2-上拉加载
    /**
     * On refresh this is replaced with the reply's own content list, which is then passed to the
     * adapter through setItems.
     */
    private lateinit var list: MutableList<PyBean.ContentBean>
    private lateinit var adapter: PyAdapter
    /**
     * True only between a load-more request and its reply, whether success or error; while it is
     * set, onRefresh sends nothing.
     */
    private var mIsRefreshing: Boolean = false
    private var choose: Int = 1
    /**
     * Built during field initialisation through createPresenter, which passes this fragment as the
     * view that receives the replies.
     */
    private var presenter: PYArsPresenter = createPresenter()
    private var log: LogUtil = LogUtil.getInstance()


    override fun getFragmentObject(): BaseFragment<PYArsPresenter> {
        return this
    }

    /**
     * 注册登录信息变化的监听
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                log.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    override fun createPresenter(): PYArsPresenter = PYArsPresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recycleView = view.findViewById<View>(R.id.py_default_recycle_view) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.py_default_refresh_layout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.no_data) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    @SuppressLint("WrongConstant")
    private fun initView() {
        list = ArrayList()
        val manager = XLinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = manager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // The scroll flag is read from mIsRefreshing once, during view setup; the flag starts
        // false, so scrolling starts enabled.
        if (mIsRefreshing) {
            manager.canScroll = false
        } else {
            manager.canScroll = true
        }
    }


    /**
     * The first load always asks for page 1. With no token the not-logged-in request is used; with
     * a token, only CHINA_AREA and ARS_AREA send a request, and any other area sends none, so the
     * list stays empty.
     */
    private fun initData() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            choose = 1
            presenter.getPYMarketUnLogin(page, "saleAmount", "desc")
        } else {
            action = 1
            page = 1
            choose = 1
            if (Config.getAreaName() == com.fentavio.app.util.Config.CHINA_AREA) {
                presenter.getPYMarketLogin(page, "saleAmount", "desc")
            } else if (Config.getAreaName() == com.fentavio.app.util.Config.ARS_AREA) {
                presenter.getPYMarketLoginArs(page, "saleAmount", "desc")
            }
        }
    }


    /**下拉刷新**/
    override fun onRefresh(refreshLayout: RefreshLayout) {
        //刷新
        refreshLayout.finishRefresh(1000)
        // A refresh is dropped while a load-more is still waiting for its reply; the spinner above
        // still closes after 1000 ms.
        if (mIsRefreshing) return
        // Saves the page count shown so getError can restore it. For example, after pages 1 to 3
        // are loaded, a failed refresh sets page back to 3.
        lastPage = page
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "saleAmount", "desc")
        } else {
            if (Config.getAreaName() == com.fentavio.app.util.Config.CHINA_AREA) {
                presenter.getPYMarketLogin(page, "saleAmount", "desc")
            } else if (Config.getAreaName() == com.fentavio.app.util.Config.ARS_AREA) {
                presenter.getPYMarketLoginArs(page, "saleAmount", "desc")
            }
        }
    }

    /**上拉加载**/
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        //加载
        refreshLayout.finishLoadMore(1000)
        // Set before the request so that a pull-down during the wait is ignored; getListSuccess or
        // getError clears it.
        mIsRefreshing = true
        // The page moves ahead before the reply arrives, for example from 2 to 3, and page 3 is
        // sent.
        page += 1
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "saleAmount", "desc")
        } else {
            if (Config.getAreaName() == com.fentavio.app.util.Config.CHINA_AREA) {
                presenter.getPYMarketLogin(page, "saleAmount", "desc")
            } else if (Config.getAreaName() == com.fentavio.app.util.Config.ARS_AREA) {
                presenter.getPYMarketLoginArs(page, "saleAmount", "desc")
            }
        }
    }


    override fun getError(msg: String?) {
        mIsRefreshing = false
        // A failed load-more takes page 4 back to 3. After a failed refresh with nothing shown,
        // page becomes 0, so the next load-more asks for page 1.
        if (action == 2) page -= 1 else page = if (list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        // A null model throws NullPointerException, after the flag has already been cleared.
        if (model == null) throw NullPointerException()
        if (model.isSuccess) {
            // Binding changes the adapter, which must not happen while the RecyclerView is
            // computing layout, so the whole call is posted to this thread's queue and retried
            // until layout is done.
            if (recycleView.isComputingLayout) {
                Handler().post {
                    getListSuccess(model)
                }
            } else {
                bindData(model)
            }
        } else if (action == 2 && !model.reachesNetNext()) {
            page -= 1
        }
    }

    private fun bindData(model: BaseModel<PyBean>) {
        if (action == 1) {//刷新
            // Empties the list the adapter holds now, before list is pointed at the reply's
            // content.
            list.clear()
            list = model.result.content
            refreshLayout?.visibility = View.VISIBLE
            // An empty first page keeps the refresh layout visible, so pull-to-refresh stays
            // reachable, and shows the no-data view.
            noData.visibility = if (list.size > 0) View.GONE else View.VISIBLE
            adapter.setItems(list)
            // The notify call is posted instead of run at once, so it stays outside any layout
            // pass in progress.
            Handler().post {
                adapter.notifyDataSetChanged()
            }
        } else if (action == 2) {//加载
            val datas: MutableList<PyBean.ContentBean> = model.result.content
            // New items go after the ones already shown, so the order on screen follows the page
            // order.
            if (datas.size > 0) {
                list.addAll(datas)
                adapter.setItems(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                page -= 1
            }

        }
    }

    override fun onItemClick(position: Int) {
        // Without a token a login dialog opens instead of the detail screen; activity!! throws if
        // the fragment is not attached.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            LoginFragment.newInstanceLoginment("login").show(activity!!.supportFragmentManager, "Dialog")
        } else {
            // The size check covers an empty list. The clicked entry's id and its curTx as a
            // string go to PyUserinfoActivity, with an empty gameId and the type pyMarket.
            if (list.size > 0) {
                startActivity(Intent(activity, PyUserinfoActivity::class.java)
                        .putExtra("id", list[position].id).putExtra("gameId", "")
                        .putExtra("type", "pyMarket")
                        .putExtra("curTx", list[position].curTx.toString()))
            }
        }
    }

    companion object {
        const val TAG = "PYFragment"
    }

}
