/*
 * Shows a paged list of market items in a pull-to-refresh RecyclerView, fetching each page through
 * the presenter field and receiving results through the getListSuccess and getError callbacks.
 * Which request is sent depends on whether a login token is stored and on the configured area;
 * with a token and an area matching neither CHINA_AREA nor ARS_AREA, no request goes out. The
 * fields page, lastPage and action carry state from each request to its callback: action 1
 * replaces the list, action 2 appends to it, and failures roll page back.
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

class PYDefaultArsFragment : BaseFragment<PYArsPresenter>(), PyArsView, OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener {

    private lateinit var noData: LinearLayout
    /**
     * True from the start of a load-more until either callback arrives; onRefresh ignores pulls
     * while it is set.
     */
    private var mIsRefreshing: Boolean = false
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * page is the page number last requested; lastPage keeps the value page had before a refresh
     * reset it to 1, so a failed refresh can restore it.
     */
    private var page = 1
    private var lastPage = 1
    // 1 = first page / refresh, 2 = load more
    private var action = 1
    private var choose = 1
    private var presenter: PYArsPresenter = PYArsPresenter(this)
    private lateinit var adapter: PyAdapter
    private lateinit var recycleView: RecyclerView
    private lateinit var list: MutableList<PyBean.ContentBean>
    private var log: LogUtil = LogUtil.getInstance()


    companion object {
        const val TAG = "PYDefaultFragment"
    }




    override fun getFragmentObject(): BaseFragment<PYArsPresenter> {
        return this
    }

    /**
     * The host must be a MainActivity or this cast throws; the registered listener only writes a
     * log line.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener{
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
        refreshLayout = view.findViewById<View>(R.id.swipeRefresh) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.lin_no_data) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }


    private fun initView() {
        list = mutableListOf()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)

        // Read once, when onViewCreated runs, so later changes to mIsRefreshing do not change
        // canScroll.
        if (mIsRefreshing) {
            linearLayoutManager.canScroll = false
        } else {
            linearLayoutManager.canScroll = true
        }
    }


    /**
     * Always asks for page 1 sorted by createTime descending, choosing the unlogged, China or ARS
     * request the same way onRefresh does.
     */
    private fun initData() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            presenter.getPYMarketUnLogin(page, "createTime", "desc")
        }else{
            action = 1
            page = 1
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.getPYMarketLogin(page, "createTime", "desc")
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.getPYMarketLoginArs(page, "createTime", "desc")
            }
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after one second whether or not the request has answered.
        refreshLayout.finishRefresh(1000)
        // Skipping here keeps action and page those of the pending load-more, so its response is
        // still appended rather than treated as a new first page.
        if (mIsRefreshing) return
        lastPage = page
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "createTime", "desc")
        } else if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYMarketLogin(page, "createTime", "desc")
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.getPYMarketLoginArs(page, "createTime", "desc")
        }
    }

    /**
     * Increments page before asking, e.g. from 3 to 4; getError or an empty result moves it back.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        mIsRefreshing = true
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "createTime", "desc")
        } else if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYMarketLogin(page, "createTime", "desc")
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.getPYMarketLoginArs(page, "createTime", "desc")
        }
    }


    override fun getError(msg: String?) {
        mIsRefreshing = false
        // A failed load-more of page 4 returns page to 3. A failed refresh sets page to 0 when
        // nothing is shown, so the next load-more asks for page 1; otherwise it restores lastPage,
        // e.g. 4 after the refresh had set 1.
        if (action == 2) page-- else page = if (list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        // A null model throws here. On an unsuccessful response during load-more, page is
        // decremented unless reachesNetNext() returns true.
        if (model!!.isSuccess()) {
            // retry after the current layout pass instead of updating the adapter mid-layout
            if (recycleView.isComputingLayout) {
                // Re-posts the same model to the main thread's queue and checks the layout state
                // again when it runs.
                Handler().post { getListSuccess(model) }
            } else {
                bindData(model)
            }
        } else if (action == 2 && !model.reachesNetNext()) page--

    }

    private fun bindData(model: BaseModel<PyBean>) {
        if (action == 1) {
            list.clear()
            // The old list is emptied and replaced by the result's own content list, which later
            // load-mores append into.
            list = model.result.content
            refreshLayout?.visibility = View.VISIBLE
            // An empty first page keeps the refresh layout visible, so pull-to-refresh stays
            // reachable, and shows the no-data view.
            noData.visibility = if (list.size > 0) View.GONE else View.VISIBLE
            adapter.setItems(list)
            // Posting the notify delays the redraw until after the current main-thread work
            // finishes.
            Handler().post { adapter.notifyDataSetChanged() }
        } else if (action == 2) {
            // An empty page is not appended; page-- makes the next load-more request the same
            // number again, e.g. page 5 empty returns page to 4, and the next load-more asks for
            // 5.
            if (model.result.content.size > 0) {
                val list = model.result.content
                this.list.addAll(list)
                adapter.setItems(this.list)
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                page--
            }
        }
    }


    /**
     * Without a token, a login dialog opens instead, and activity!! throws if the fragment is
     * detached.
     */
    override fun onItemClick(position: Int) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val dialogFragment = LoginFragment.newInstanceLoginment("login")
            dialogFragment.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            // position indexes the current list; the intent passes that item's id and its curTx as
            // text, with an empty gameId and type "pyMarket".
            if (list.size > 0) {
                val intent = Intent(activity, PyUserinfoActivity::class.java)
                        .putExtra("id", list.get(position).id)
                        .putExtra("gameId", "")
                        .putExtra("type", "pyMarket")
                        .putExtra("curTx", list.get(position).curTx.toString())
                startActivity(intent)

            }
        }

    }
}
