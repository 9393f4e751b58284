/*
 * Shows one area's CDK listings, sorted by sale status descending, in a paged list with
 * pull-to-refresh and load-more. loadData asks the presenter for page 1, and the presenter answers
 * through showCdkList or showError. loadType and page record which request is in flight, so an
 * answer either replaces the list or appends to it, and a failure rolls page back. Tapping a row
 * opens the sale detail screen with that row's fields as extras.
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
 * 功能: 在售CDK列表fragment
 */

class SellCDKStatusFragment : LazyLoadFragments(), OnRefreshListener, OnLoadMoreListener, CDKListAdapter.CDKListItemListener, SellCdkListView {
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CDKListAdapter
    private lateinit var list: MutableList<CDKListBean.ContentBean>
    /**
     * True from a pull-to-refresh until its answer arrives; the touch listener returns it on every
     * event, so touches on the list are consumed while it is true.
     */
    private var refreshing = false
    private var area: String? = null
    /**
     * Last page requested; onLoadMore raises it before asking, and a failed or empty load-more
     * page lowers it again.
     */
    private var page = 1

    private var loadType = 1            //列表加载类型 1:刷新   2:加载更多

    private val presenter = newPresenter()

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
        if (refreshing) {
            layoutManager.setScrollEnabled(false)
        } else {
            layoutManager.setScrollEnabled(true)
        }
        // 刷新中拦截列表触摸
        recyclerView.setOnTouchListener { view, event -> refreshing }
    }

    override fun loadData() {
        // The double bang throws if the fragment was created without an "area" argument.
        area = arguments?.getString("area")!!
        showLoading()
        reload()
    }

    private fun reload() {
        loadType = 1            //刷新
        page = 1
        // Always asks for page 1 sorted by "saleStatus" descending, so the first load and every
        // pull-to-refresh restart paging.
        presenter.loadCdkList(1, "saleStatus", "desc", area)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshing = true
        reload()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: with pages 1 and 2 shown, page becomes 3 and page 3 is requested; an error or
        // an empty page 3 sets it back to 2.
        page++
        loadType = 2
        presenter.loadCdkList(page, "saleStatus", "desc", area)
    }

    override fun showError(s: String?) {
        // loadType tells which gesture the failed request came from, so the matching indicator is
        // closed; only load-more lowers page, because refresh always restarts at 1.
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
        // Throws on a null model; when isSuccess is false, nothing runs beyond hideLoading.
        if (model!!.isSuccess) {
            // RecyclerView rejects data changes during a layout pass, so the whole call is
            // reposted to the current thread's looper and retried until no pass is running.
            if (recyclerView.isComputingLayout) {
                Handler().post { showCdkList(model) }
            } else {
                updateList(model)
            }
        }
    }

    private fun updateList(model: BaseModel<CDKListBean>) {
        when (loadType) {
            1 -> {      //刷新
                refreshLayout?.finishRefresh()
                refreshing = false
                list.clear()
                // The fragment's list now refers to the response's own content list, so later
                // load-more pages are appended into that list.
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
                    // An empty page means no further data: page drops back to the last page shown,
                    // and the footer switches to its no-more-data state.
                    page--
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        if (list.size <= 0) return
        val bean = list[position]
        // stock, total and keyPrice are sent as strings, and the detail screen gets the same keys
        // whether or not the game is known.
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
