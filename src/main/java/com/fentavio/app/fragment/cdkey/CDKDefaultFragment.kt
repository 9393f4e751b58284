/*
 * Shows a paged, pull-to-refresh list of CD-key market entries sorted by createTime descending. It
 * fetches through the presenter with the logged-in or logged-out call, depending on whether a
 * login token is stored. onViewCreated builds the list and requests page 1. The refresh and
 * load-more listeners set page and action before each request, and the presenter's callbacks read
 * both to replace the list, append to it, or roll the page back. Tapping an item opens a login
 * dialog when no token exists, otherwise the game detail screen.
 */
package com.fentavio.app.fragment.cdkey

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
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity
import com.fentavio.app.adapter.CDKMarketAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.KeyHotBean
import com.fentavio.app.fragment.login.LoginFragment
import com.fentavio.app.util.Config
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CDKDefaultFragment : BaseFragment<CDKeyPresenter>(), CDKeyView, OnRefreshListener,
    OnLoadMoreListener, CDKMarketAdapter.CDKItemClickListener {


    companion object {
        const val TAG = "CDKeyFragment"
    }


    /**
     * Built once when the fragment is constructed; every request in this class goes through this
     * instance.
     */
    private var presenter = createPresenter()
    private lateinit var list: MutableList<KeyHotBean.ContentBean>
    private var page = 1
    /**
     * 1 means the response replaces the list (first page), 2 means it is appended (next page);
     * bindData and getError both branch on it.
     */
    private var action = 1
    private var mIsRefreshing = false
    // 列表数据适配器
    private lateinit var adapter: CDKMarketAdapter

    private lateinit var recycleView: RecyclerView   //列表
    private var refreshLayout: SmartRefreshLayout? = null   //下拉刷新
    private lateinit var noData: LinearLayout      //暂无数据


    override fun getFragmentObject(): BaseFragment<CDKeyPresenter> = this

    override fun createPresenter() = CDKeyPresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_cdkey, container, false)
        recycleView = view.findViewById<View>(R.id.cdkey_recycle_view) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.cdkey_layout_refresh) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.cdkey_lin_nodata) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        // 初始化RecyclerView
        list = ArrayList()
        val manager = XLinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = manager
        adapter = CDKMarketAdapter(BaseApplication.get())
        adapter.setData(list)
        recycleView.adapter = adapter
        adapter.setListener(this)
        // mIsRefreshing is read only here, so scrolling is enabled or locked once, when the view
        // is built.
        if (mIsRefreshing) {
            manager.setCanScroll(false)
        } else {
            manager.setCanScroll(true)
        }
    }

    private fun initData() {
        // Each request starts again from page 1 with action 1, so the first response replaces
        // whatever the list held.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            presenter.getCDKMarketUnLogin(page, "createTime", "desc")
        } else {
            action = 1
            page = 1
            presenter.getCDKMarketLogin(page, "createTime", "desc")
        }
    }

    override fun getError(msg: String?) {
        toastShow(msg)
        mIsRefreshing = false
        // Only a failed load-more rolls back. For example, onLoadMore raised page from 2 to 3, the
        // request failed, page returns to 2, and the next load-more asks for 3 again. Page 1 is
        // never decremented.
        if (action == 2 && page > 1) {
            page--
        }
    }

    override fun getLoginListSuccess(model: BaseModel<KeyHotBean>?) {
        mIsRefreshing = false
        // A response whose isSuccess is false leaves the list and both views unchanged.
        if (model!!.isSuccess) {
            // Retry once the RecyclerView has finished its layout pass
            if (recycleView.isComputingLayout) {
                val mHandler = Handler()
                // Reruns this whole method on a later main-loop turn, repeating until the layout
                // pass has ended.
                mHandler.post { getLoginListSuccess(model) }
            } else {
                bindData(model)
            }
        }
    }

    private fun bindData(model: BaseModel<KeyHotBean>) {
        if (action == 1) {
            list.clear()
            // The field now points at the response's own list, so later appends add to that
            // instance; the old list was emptied first.
            this.list = model.result.content
            // An empty first page hides the refresh layout and shows the no-data view instead.
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setData(list)
                val mHandler = Handler()
                // The adapter is notified in a separate posted task, after this method returns.
                mHandler.post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        } else if (action == 2) {
            list.addAll(model.result.content)
            adapter.setData(list)
            val mHandler = Handler()
            mHandler.post {
                adapter.notifyDataSetChanged()
            }
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner is closed after a fixed 1000 ms delay, whether or not the response has
        // arrived.
        refreshLayout.finishRefresh(1000)
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page, "createTime", "desc")
        } else {
            presenter.getCDKMarketLogin(page, "createTime", "desc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // Page advances before the request is sent; getError undoes this if the request fails.
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page, "createTime", "desc")
        } else {
            presenter.getCDKMarketLogin(page, "createTime", "desc")
        }
    }

    override fun onCDKItem(position: Int) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val loginment = LoginFragment.newInstanceLoginment("login")
            loginment.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            // position indexes the current list; the check only skips the case where the list is
            // empty.
            if (list.size > 0) {
                val cdKeyHotList = list[position]
                startActivity(
                    Intent(
                        activity,
                        CDKGameDetailActivity::class.java
                    ).putExtra("gameId", cdKeyHotList.id)
                        .putExtra("gameAva", cdKeyHotList.gameAva)
                )
            }
        }
    }

}
