/*
 * Shows one area's CDK listings, sorted by createTime descending, in a paged list with
 * pull-to-refresh and load-more. The presenter answers each loadCdkList call through showCdkList
 * or showError, and loadType plus page decide whether that answer replaces the list, appends a
 * page or rolls page back. The refreshing flag ties a pending refresh to the touch listener, which
 * consumes touches on the list until the answer comes. Row taps pass the tapped listing's fields
 * to the sale detail screen.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdklist

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.detail.CDKSellDetailActivity
import com.fentavio.app.adapter.CDKListAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKListBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

/**
 * 功能: 发售时间
 */

class SellCDKTimeFragment : LazyLoadFragments(), OnRefreshListener, OnLoadMoreListener, CDKListAdapter.CDKListItemListener, SellCdkListView {
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CDKListAdapter
    private lateinit var list: MutableList<CDKListBean.ContentBean>
    /**
     * Set by onRefresh and cleared once the refresh answer or error arrives; the touch listener
     * returns it, so touches are consumed while it is true.
     */
    private var refreshing = false
    private var area: String? = null
    /**
     * Last page requested; load-more raises it before asking, and any failed or empty load-more
     * lowers it again.
     */
    private var page = 1
    private var loadType = 1            //列表加载类型 1:刷新   2:加载更多

    /**
     * Built during construction, so reload and onLoadMore both send their requests through this
     * one instance.
     */
    private val presenter: SellCdkListPresenter = newPresenter()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_more_seller
    }

    protected fun newPresenter(): SellCdkListPresenter {
        return SellCdkListPresenter(this)
    }

    override fun initView(view: View) {
        recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        list = ArrayList()
        val layoutManager = XLinearLayoutManager(this.activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        adapter = CDKListAdapter(BaseApplication.get())
        adapter.setItems(list)
        recyclerView.adapter = adapter
        adapter.setListener(this)
        // Checked only when the view is built; later changes to refreshing do not toggle
        // scrolling.
        if (refreshing) {
            layoutManager.setScrollEnabled(false)
        } else {
            layoutManager.setScrollEnabled(true)
        }
        // 刷新中拦截列表触摸
        recyclerView.setOnTouchListener(View.OnTouchListener { view, event -> refreshing })
    }

    override fun loadData() {
        // The double bang throws when the "area" argument is absent.
        area = arguments?.getString("area")!!
        showLoading()
        reload()
    }

    private fun reload() {
        loadType = 1            //刷新
        page = 1
        // Page 1 sorted by "createTime" descending; both the first load and pull-to-refresh
        // restart paging here.
        presenter.loadCdkList(1, "createTime", "desc", area)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshing = true
        reload()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: after pages 1 and 2, page becomes 3 and page 3 is requested; if that fails or
        // comes back empty, page returns to 2.
        page += 1
        loadType = 2
        presenter.loadCdkList(page, "createTime", "desc", area)
    }

    override fun showError(s: String?) {
        // Closes whichever indicator matches the failed request; only load-more lowers page,
        // because a refresh always starts at 1.
        if (loadType == 1) {
            refreshing = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            page--
        }
        toastShow(s)
        hideLoading()
    }

    override fun showCdkList(model: BaseModel<CDKListBean>?) {
        hideLoading()
        // model must be non-null; a response that is not successful only resets the refresh state.
        if (model!!.isSuccess) {
            // RecyclerView rejects data changes during a layout pass, so the whole call is
            // reposted to the current thread's looper and retried until layout is done.
            if (recyclerView.isComputingLayout) {
                Handler().post { showCdkList(model) }
            } else {
                updateList(model)
            }
        } else if (loadType == 1) {
            refreshing = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            // Same rollback as showError, so the next load-more asks for the failed page again.
            page--
        }
    }

    private fun updateList(model: BaseModel<CDKListBean>) {
        when (loadType) {
            1 -> {      //刷新
                refreshLayout?.finishRefresh()
                refreshing = false
                list.clear()
                // The fragment's list now refers to the response's content list, so later pages
                // are appended into that list.
                list = model.result.content
                if (list.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    adapter.setItems(list)
                    Handler().post { adapter.notifyDataSetChanged() }
                } else {
                    // An empty first page hides the whole refresh layout, and the adapter is not
                    // handed the empty list.
                    refreshLayout?.visibility = View.GONE
                }
            }
            2 -> {      //加载更多
                if (model.result.content.size > 0) {
                    list.addAll(model.result.content)
                    adapter.setItems(list)
                    Handler().post { adapter.notifyDataSetChanged() }
                    refreshLayout?.finishLoadMore()
                } else {
                    // An empty page means the end: page drops back to the last page shown, and the
                    // footer switches to its no-more-data state.
                    page--
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        if (list.size <= 0) return

        val bean = list[position]
        // Numeric stock, total and keyPrice go as strings, and the same keys are sent in both
        // branches.
        if (bean.steamGame != null) {        //游戏存在
            val intent = Intent(activity, CDKSellDetailActivity::class.java)
                    .putExtra("gameNameCn", bean.steamGame.gameNameCn)
                    .putExtra("gameName", bean.steamGame.gameName)
                    .putExtra("gameAva", bean.steamGame.gameAva)
                    .putExtra("stock", bean.stock.toString())
                    .putExtra("total", bean.total.toString())
                    .putExtra("keyPrice", bean.keyPrice.toString())
                    .putExtra("saleStatus", bean.saleStatus)
                    .putExtra("saleId", bean.id)
                    .putExtra("gameUrl", bean.steamGame.gameUrl)
                    .putExtra("area", area)
            startActivity(intent)
        } else {        //游戏不存在
            // Without game data, fixed placeholder text fills both name extras, and the avatar and
            // URL extras are empty strings.
            val intent = Intent(activity, CDKSellDetailActivity::class.java)
                    .putExtra("gameNameCn", "未知")
                    .putExtra("gameName", "未知")
                    .putExtra("gameAva", "")
                    .putExtra("stock", bean.stock.toString())
                    .putExtra("total", bean.total.toString())
                    .putExtra("keyPrice", bean.keyPrice.toString())
                    .putExtra("saleStatus", bean.saleStatus)
                    .putExtra("saleId", bean.id)
                    .putExtra("gameUrl", "")
                    .putExtra("area", area)
            startActivity(intent)
        }
    }

    companion object
}
