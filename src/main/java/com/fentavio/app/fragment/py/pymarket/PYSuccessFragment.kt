/*
 * Shows a pull-to-refresh, load-more list of entries requested with the fixed arguments "success"
 * and "desc", picking the logged-in or logged-out presenter call by whether a login token is
 * stored. onViewCreated builds the RecyclerView and adapter, then requests page 1; the presenter
 * answers through getListSuccess or getError, and getListSuccess hands data to bindData. The
 * fields page, lastPage, action and mIsRefreshing are shared by every request path: action tells
 * the callbacks whether to replace or append, and page is stepped back when a further page fails
 * or comes back empty. Tapping an entry opens a detail screen or, without a token, a login dialog.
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

//代购市场
class PYSuccessFragment : BaseFragment<PYPresenter>(), PyView, OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener {
    /**
     * 状态
     */
    private var mIsRefreshing: Boolean = false
    /**
     * Raised before each load-more request and lowered again if that page fails or is empty, so
     * after such a failure it names the last page shown.
     */
    private var page = 1          //默认页码
    /**
     * Holds the page number from before a pull-to-refresh, so getError can restore it if the
     * refresh fails.
     */
    private var lastPage = 1
    private var action = 1        //1:初始化代入 2:更多数据
    private var choose = 1        //默认选项

    private var log: LogUtil = LogUtil.getInstance()

    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Created when the fragment object is constructed, before any view exists.
     */
    private var presenter: PYPresenter = createPresenter()
    private lateinit var recycleView: RecyclerView
    private lateinit var adapter: PyAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>
    private lateinit var noData: LinearLayout

    override fun getFragmentObject(): BaseFragment<PYPresenter> {
        return this
    }

    override fun onAttach(context: Context) {
        // The host must be MainActivity; the unchecked cast throws ClassCastException otherwise.
        super.onAttach(context)
        (activity as MainActivity).setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                log.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    override fun createPresenter(): PYPresenter {
        return PYPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recycleView = view.findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.LinearLayout_nodata) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = ArrayList()
        val manager = XLinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = manager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
        if (mIsRefreshing) {
            manager.setCanScroll(false)
        } else {
            manager.setCanScroll(true)
        }
    }

    //首次加载
    private fun initData() {
        // Both branches reset action and page, so the first response replaces the list rather than
        // appending to it.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            choose = 1
            presenter.getPYMarketUnLogin(page, "success", "desc")
        } else {
            action = 1
            page = 1
            choose = 1
            presenter.getPYMarketLogin(page, "success", "desc")
        }

    }

    //下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // finishRefresh(1000) only schedules the header to close after 1000 ms; it does not wait
        // for the data.
        refreshLayout.finishRefresh(1000)
        // While a load-more request is in flight, a refresh is ignored so it cannot overwrite page
        // and action mid-request.
        if (mIsRefreshing) return
        lastPage = page
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "success", "desc")
        } else {
            presenter.getPYMarketLogin(page, "success", "desc")
        }
    }

    //加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // Cleared again by getListSuccess or getError, and checked by onRefresh.
        mIsRefreshing = true
        // For example, page 2 becomes 3, and action 2 makes bindData append the result.
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "success", "desc")
        } else {
            presenter.getPYMarketLogin(page, "success", "desc")
        }
    }

    override fun getError(msg: String?) {
        mIsRefreshing = false
        // A failed load-more steps page back, e.g. 3 to 2; a failed refresh restores lastPage, or
        // sets 0 when nothing is listed.
        if (action == 2) page-- else page = if (list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        // A null model throws here; a response that is not a success leaves the list unchanged
        // and steps a load-more page back.
        if (model!!.isSuccess) {
            // RecyclerView rejects adapter changes during a layout pass, so the same model is
            // retried on a later message of this thread's looper.
            if (recycleView.isComputingLayout) {
                Handler().post { getListSuccess(model) }
            } else bindData(model)
        } else if (action == 2 && !model.reachesNetNext()) page--
    }

    private fun bindData(model: BaseModel<PyBean>) {
        if (action == 1) {
            list.clear()
            // The response's content list becomes the backing list itself, so later load-more
            // pages are appended into it.
            list = model.result.content
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setItems(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            }else{
                // An empty first page hides the refresh layout and shows the no-data view instead.
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        } else if (action == 2) {
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setItems(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                // An empty further page undoes the increment, so the next load-more asks for the
                // same page number again.
                page--
            }
        }
    }

    override fun onItemClick(position: Int) {
        //是否已经登录
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            // Without a token, a login dialog opens instead of the detail screen.
            val loginFragment = LoginFragment.newInstanceLoginment("login")
            loginFragment!!.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            // position indexes list, which is the same list last handed to the adapter.
            if (list.size > 0) {
                // Passes the entry's id, an empty gameId, the type "pyMarket" and curTx converted
                // to a string.
                startActivity(Intent(activity, PyUserinfoActivity::class.java)
                        .putExtra("id", list[position].id)
                        .putExtra("gameId", "")
                        .putExtra("type", "pyMarket")
                        .putExtra("curTx", list[position].curTx.toString()))
            }
        }
    }

    companion object {
        const val TAG = "PYFragment"
    }
}
