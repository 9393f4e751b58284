/*
 * Shows a paged, pull-to-refresh list of completed ("success") market entries sorted "desc",
 * loaded through PYArsPresenter and drawn by PyAdapter. Each load picks one of three presenter
 * calls: the logged-out request when no login token is stored, otherwise the China or ARS request
 * chosen by the configured area name. The page and action fields carry state from a request to its
 * callback: action 1 replaces the list and action 2 appends to it. getError, and a failed or empty
 * append, roll page back. Tapping a row opens PyUserinfoActivity, or the login dialog when there
 * is no token.
 */
package com.fentavio.app.fragment.py.pymarket.ars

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

/**
 * 已成交
 *
 */
class PYSuccessArsFragment : BaseFragment<PYArsPresenter>(), PyArsView, OnRefreshListener,
    OnLoadMoreListener, PyAdapter.PyItemClickListener {

    /**
     * True only from onLoadMore until getError or getListSuccess runs; while it is set, onRefresh
     * sends no request.
     */
    private var mIsRefreshing: Boolean = false
    private var log = LogUtil.getInstance()
    private val presenter = createPresenter()

    override fun getFragmentObject(): BaseFragment<PYArsPresenter> {
        return this
    }

    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var noData: LinearLayout
    /**
     * page is the page sent with the next request and starts at 1; lastPage holds the value
     * onRefresh saved, so a failed refresh can restore it.
     */
    private var page = 1
    private var lastPage = 1
    /**
     * action tells the callbacks how to apply a response: 1 replaces the list, 2 appends to it.
     */
    private var action = 1
    private var choose = 1
    private lateinit var list: MutableList<PyBean.ContentBean>
    private lateinit var adapter: PyAdapter

    protected override fun createPresenter(): PYArsPresenter {
        return PYArsPresenter(this)
    }

    /**
     * The cast requires the host activity to be MainActivity, or it throws ClassCastException; the
     * registered listener only logs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                log.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recycleView = view.findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.no_data) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    /**
     * initView must create list and adapter before initData sends a request, because the request's
     * callback reads both.
     */
    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = mutableListOf()
        var xLinearLayoutManager = XLinearLayoutManager(activity)
        xLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = xLinearLayoutManager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // This is checked once, at view creation; mIsRefreshing is false then unless a load-more
        // has already started, so scrolling is normally enabled.
        when {
            mIsRefreshing -> xLinearLayoutManager.setCanScroll(false)
            else -> xLinearLayoutManager.setCanScroll(true)
        }
    }

    private fun initData() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            page = 1
            action = 1
            choose = 1
            presenter.getPYMarketUnLogin(page, "success", "desc")
        } else {
            page = 1
            action = 1
            choose = 1
            // With a token but an area that matches neither constant, no request is sent and the
            // list stays empty.
            when {
                Config.getAreaName() == (Config.CHINA_AREA) -> presenter.getPYMarketLogin(
                    page,
                    "success",
                    "desc"
                )
                Config.getAreaName() == (Config.ARS_AREA) -> presenter.getPYMarketLoginArs(
                    page,
                    "success",
                    "desc"
                )
                else -> {
                }
            }

        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The header closes after 1000 ms whatever the request does, even when the next line
        // returns early.
        refreshLayout.finishRefresh(1000)
        if (mIsRefreshing) return
        // Saves the current page so getError can restore it if the refresh fails; for example page
        // 3 gives lastPage 3, then page becomes 1.
        lastPage = page
        page = 1
        action = 1
        when {
            TextUtils.isEmpty(Config.getLoginToken()) -> {
                presenter.getPYMarketUnLogin(page, "success", "desc")
            }
            Config.getAreaName() == (Config.CHINA_AREA) -> presenter.getPYMarketLogin(
                page,
                "success",
                "desc"
            )
            Config.getAreaName() == (Config.ARS_AREA) -> presenter.getPYMarketLoginArs(
                page,
                "success",
                "desc"
            )
            else -> {
            }
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        mIsRefreshing = true
        // Example: with pages 1 and 2 shown, page becomes 3 and action becomes 2; if that request
        // fails, getError sets page back to 2, so the next load-more asks for 3 again.
        page += 1
        action = 2
        when {
            TextUtils.isEmpty(Config.getLoginToken()) -> {
                presenter.getPYMarketUnLogin(page, "success", "desc")
            }
            Config.getAreaName() == (Config.CHINA_AREA) -> presenter.getPYMarketLogin(
                page,
                "success",
                "desc"
            )
            Config.getAreaName() == (Config.ARS_AREA) -> presenter.getPYMarketLoginArs(
                page,
                "success",
                "desc"
            )
            else -> {
            }
        }

    }

    override fun getError(msg: String?) {
        mIsRefreshing = false
        // For a failed refresh with lastPage 3 and rows already in the list, page goes back to 3;
        // with an empty list it becomes 0.
        if (action == 2) page-- else page = if (list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        model!!
        // When an append gets a failed model, page is rolled back only if reachesNetNext() is
        // false; a failed refresh leaves page at 1.
        if (model.isSuccess()) {
            when {
                // RecyclerView must not be changed while it computes layout, so the whole callback
                // is posted again to the current thread's looper until that pass ends.
                recycleView.isComputingLayout() -> Handler().post { getListSuccess(model) }
                else -> bindData(model)
            }
        } else if (action == 2 && !model.reachesNetNext()) page--
    }

    private fun bindData(model: BaseModel<PyBean>) {
        if (action == 1) {
            // Clearing the old list also empties the list the adapter still holds; after this,
            // list is the response's own content list, so later appends go into it.
            list.clear()
            list = model.getResult().getContent()
            refreshLayout?.visibility = View.VISIBLE
            // An empty first page keeps the refresh layout visible, so pull-to-refresh stays
            // reachable, and shows the no-data view.
            noData.visibility = if (list.size > 0) View.GONE else View.VISIBLE
            adapter.setItems(list)
            // Posting defers notifyDataSetChanged to a later message on the looper instead of
            // running it inside this callback.
            Handler().post { adapter.notifyDataSetChanged() }
        } else if (action == 2) {
            if (model.getResult().getContent().size > 0) {
                list.addAll(model.getResult().getContent())
                adapter.setItems(list)
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                // An empty append means there are no more rows; rolling back keeps page at the
                // last page that returned data.
                page--
            }
        }
    }

    override fun onItemClick(position: Int) {
        when {
            // With no token, the login dialog is shown instead of the detail screen.
            TextUtils.isEmpty(Config.getLoginToken()) -> LoginFragment.newInstanceLoginment("login")!!.show(
                activity!!.supportFragmentManager,
                "Dialog"
            )
            list.size > 0 -> {
                val intent = Intent(activity, PyUserinfoActivity::class.java)
                // position indexes list directly, so it must match the adapter's rows; this holds
                // because each bind passes list to setItems.
                intent.putExtra("id", list[position].getId()).putExtra("gameId", "")
                    .putExtra("type", "pyMarket").putExtra("curTx", list[position].getCurTx().toString())
                startActivity(intent)
            }
        }
    }


    companion object {
        const val TAG = "PYFragment"
    }
}
