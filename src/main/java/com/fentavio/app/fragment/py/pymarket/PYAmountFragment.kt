/*
 * Shows a paged list of market entries sorted by saleAmount in descending order, with
 * pull-to-refresh and load-more. Each request goes to PYPresenter through either the logged-in or
 * the logged-out call, depending on whether Config holds a login token. Results come back through
 * getListSuccess or getError. The page, lastPage and action fields decide whether a response
 * replaces the list or is appended to it, and how the page counter is rolled back when a request
 * fails.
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

class PYAmountFragment : BaseFragment<PYPresenter>(), PyView, OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener {


    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var adapter: PyAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>
    private lateinit var noData: LinearLayout
    /**
     * Holds the page number of the most recent request; lastPage keeps the value from before a
     * refresh so that a failed refresh can restore it.
     */
    private var page = 1
    private var lastPage = 1
    /**
     * A value of 1 means the response replaces the list, and 2 means it is appended (load-more).
     */
    private var action = 1
    private var choose = 1
    private  var log: LogUtil = LogUtil.getInstance()
    /**
     * Stays true from a load-more request until its response or error, and onRefresh ignores pulls
     * during that time.
     */
    private var mIsRefreshing = false
    private var presenter = createPresenter()


    companion object {
        const val TAG = "PYFragment"
    }

    override fun getFragmentObject(): BaseFragment<PYPresenter> {
        return this
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity).setLoginListener {
            log.i("代购市场 -监听更改个人登录信息>>")
        }
    }

    override fun createPresenter(): PYPresenter {
        return PYPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)
        recycleView = view.findViewById<View>(R.id.frag_py_default_rv) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.pyFrag_defaultDataView) as LinearLayout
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
        val layoutManager = XLinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        recycleView.layoutManager = layoutManager

        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this@PYAmountFragment)

        // This flag is read only once, when the view is built, so later changes to mIsRefreshing
        // do not affect scrolling.
        if (mIsRefreshing) {
            layoutManager.setCanScroll(false)
        } else {
            layoutManager.setCanScroll(true)
        }
    }


    /**
     * Resets paging to page 1 in replace mode, then picks the endpoint by whether a login token
     * exists.
     */
    private fun initData() {
        //规则排序：交易额 saleAmount
        if (TextUtils.isEmpty(Config.getLoginToken())) {

            action = 1
            page = 1
            choose = 1
            presenter.getPYMarketUnLogin(page, "saleAmount", "desc")
        } else {
            action = 1
            page = 1
            choose = 1
            presenter.getPYMarketLogin(page, "saleAmount", "desc")
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The header closes after one second whether or not the request has finished.
        refreshLayout.finishRefresh(1000)
        if (mIsRefreshing) return
        lastPage = page
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "saleAmount", "desc")
        } else {
            presenter.getPYMarketLogin(page, "saleAmount", "desc")
        }
    }


    /**
     * Increments page before the request; getError and bindData undo the increment if no new page
     * arrives.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        mIsRefreshing = true
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getPYMarketUnLogin(page, "saleAmount", "desc")
        } else {
            presenter.getPYMarketLogin(page, "saleAmount", "desc")
        }
    }


    override fun getError(msg: String?) {
        mIsRefreshing = false
        // Example: after page 3 is loaded, a refresh sets lastPage to 3 and page to 1. If that
        // refresh fails and the list still has items, page goes back to 3. If the list is empty,
        // page becomes 0, so the next load-more asks for page 1.
        if (action == 2) page-- else page = if (list.isEmpty()) 0 else lastPage
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        // The model must not be null, because !! throws otherwise.
        if (model!!.isSuccess) {
            //防止报错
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
            list.clear()
            // The field now points to the response's own list, and the adapter is given that same
            // list.
            list = model.result.content
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setItems(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                // An empty first page hides the list and shows the no-data view.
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
                // An empty appended page undoes the increment, so the next load-more asks for the
                // same page again.
                page--
            }

        }
    }

    override fun onItemClick(position: Int) {
        // Without a token a login dialog opens instead; activity!! throws if the fragment is
        // detached.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val dialog = LoginFragment.newInstanceLoginment("login")
            dialog.show(activity!!.supportFragmentManager, "Dialog")

        } else {
            if (list.size > 0) {
                val intent = Intent(activity, PyUserinfoActivity::class.java)
                // The detail screen gets the entry's id, an empty gameId, the "pyMarket" type tag
                // and curTx as a string.
                intent
                        .putExtra("id", list[position].id)
                        .putExtra("gameId", "")
                        .putExtra("type", "pyMarket")
                        .putExtra("curTx", list[position].curTx.toString())
                startActivity(intent)
            }
        }

    }


}
