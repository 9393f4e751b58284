/*
 * Shows a paged, pull-to-refresh list of market items sorted by "discount" ascending. Items are
 * fetched through PYArsPresenter, which reports back through the getListSuccess and getError
 * callbacks. onViewCreated builds the RecyclerView and loads page 1; pulling down resets to page
 * 1, and pulling up requests the next page. The page, lastPage and action fields are shared by the
 * request and response sides: action decides whether a result replaces or extends list, and
 * failures roll page back. The stored login token and area name decide which request is sent, and
 * tapping an item opens either a login dialog or the user info screen.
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

class PYDisArsFragment : BaseFragment<PYArsPresenter>(), PyArsView, OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener {

    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Next page number to request; starts at 1, is incremented by onLoadMore, and steps back when
     * a load-more fails or returns nothing.
     */
    private var page = 1
    /**
     * Page value saved by onRefresh before it resets to 1, so getError can restore it if the
     * refresh fails.
     */
    private var lastPage = 1
    private var action = 1  //1 刷新  2 加载更多
    private var choose = 1

    private lateinit var noData: LinearLayout
    private var log = LogUtil.getInstance()
    /**
     * Set only by onLoadMore and cleared by both response callbacks, so it marks a load-more
     * request still in flight.
     */
    private var mIsRefreshing = false

    private lateinit var adapter: PyAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>

    private var presenter = createPresenter()
    override fun getFragmentObject(): BaseFragment<PYArsPresenter> {
        return this
    }

    /**
     * The host activity must be a MainActivity, or the cast throws ClassCastException; the
     * listener registered here only logs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                log.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    override fun createPresenter(): PYArsPresenter {
        return PYArsPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recycleView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        noData = view.findViewById(R.id.ll_nodata)
        refreshLayout?.apply {
            setOnRefreshListener(this@PYDisArsFragment)
            setOnLoadMoreListener(this@PYDisArsFragment)
        }
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()

    }

    private fun initView() {
        list = mutableListOf()
        with(recycleView) {
            val linearLayoutManager = XLinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            layoutManager = linearLayoutManager
            // Inside with(recycleView) this assigns RecyclerView.adapter; the also block keeps the
            // same instance in the fragment's adapter field for later setItems and notify calls.
            adapter = PyAdapter(BaseApplication.get())
                    .apply {
                        setItems(list)
                        setOnItemClickListener(this@PYDisArsFragment)
                    }.also {
                        this@PYDisArsFragment.adapter = it
                    }
            // Scrolling is locked only if a load-more is pending at the moment the view is built.
            if (this@PYDisArsFragment.mIsRefreshing) {
                linearLayoutManager.setCanScroll(false)
            } else {
                linearLayoutManager.setCanScroll(true)
            }
        }
    }

    private fun initData() {
        // Without a login token the logged-out request is sent; with a token, the area name picks
        // one of two logged-in requests, and any other area sends no request at all.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            presenter.getPYMarketUnLogin(page, "discount", "asc")
        } else {
            action = 1
            page = 1
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.getPYMarketLogin(page, "discount", "asc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.getPYMarketLoginArs(page, "discount", "asc")
            }

        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner is closed after a fixed one-second delay, whenever the response arrives.
        refreshLayout.finishRefresh(1000)
        // Skips the refresh while a load-more is pending, so the two requests do not both rewrite
        // page and action.
        if (mIsRefreshing) return
        lastPage = page
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "discount", "asc")
        } else {
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.getPYMarketLogin(page, "discount", "asc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {

                presenter.getPYMarketLoginArs(page, "discount", "asc")
            }

        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        mIsRefreshing = true

        // Example: after pages 1 and 2 are shown, page becomes 3 and action becomes 2, so the
        // result is appended.
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "discount", "asc")
        } else {
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.getPYMarketLogin(page, "discount", "asc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.getPYMarketLoginArs(page, "discount", "asc")
            }
        }
    }

    override fun getError(msg: String?) {
        mIsRefreshing = false
        // Example: a refresh from page 4 sets lastPage to 4 and page to 1. If it fails while list
        // still holds items, page returns to 4, so the next load-more asks for 5. With an empty
        // list, page becomes 0, so the next load-more asks for page 1. A failed load-more only
        // undoes its own increment.
        if (action == 2) page-- else page = if (list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        // A null model throws at once, and a model that is not a success only steps a load-more
        // page back, so the shown list stays as it was.
        if (model == null) throw NullPointerException()
        if (model.isSuccess) {
            // If this callback arrives while the RecyclerView is computing layout, it is reposted
            // to the current thread's Handler and run again later, so adapter data is not changed
            // during a layout pass.
            if (recycleView.isComputingLayout) {
                Handler().post {
                    getListSuccess(model)
                }
            } else {
                bindData(model)
            }
        } else if (action == 2 && !model.reachesNetNext()) page--
    }

    private fun bindData(model: BaseModel<PyBean>) {
        if (action == 1) {
            // Clears the old list, which the adapter still holds, then points list at the response
            // content; setItems then hands the new list to the adapter.
            list.clear()
            list = (model.result as PyBean).content
            refreshLayout?.visibility = View.VISIBLE
            // An empty first page keeps the refresh layout visible, so pull-to-refresh stays
            // reachable, and shows the no-data view.
            noData.visibility = if (list.size > 0) View.GONE else View.VISIBLE
            adapter.setItems(list)
            // notifyDataSetChanged is posted rather than called directly, so it runs after the
            // current message and outside any layout pass.
            Handler().post {
                adapter.notifyDataSetChanged()
            }
        } else if (action == 2) {
            if ((model.result as PyBean).content.size > 0) {
                list.addAll((model.result as PyBean).content)
                adapter.setItems(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                // An empty load-more page rolls page back, so the next pull-up asks for the same
                // page again.
                page--
            }
        }
    }

    companion object {
        const val TAG = "PYFragment"
    }

    override fun onItemClick(position: Int) {
        // Logged-out users get the login dialog instead of the details screen.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val fragment = LoginFragment.newInstanceLoginment("login")
            fragment!!.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            // Opens the details screen only when the list has items.
            if (list.size > 0) {
                // The details screen receives the item id, curTx as a string, an empty gameId and
                // the fixed type "pyMarket".
                Intent(activity, PyUserinfoActivity::class.java)
                        .putExtra("id", list[position].id)
                        .putExtra("gameId", "")
                        .putExtra("type", "pyMarket")
                        .putExtra("curTx", list[position].curTx.toString())
                        .also {
                            startActivity(it)
                        }
            }
        }

    }
}
