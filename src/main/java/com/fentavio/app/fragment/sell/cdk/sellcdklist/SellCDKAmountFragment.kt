/*
 * A lazily loaded, paged list of CDK sale entries for one area, fed by SellCdkListPresenter.
 * loadData and pull-to-refresh request page 1, and load-more requests the next page. loadMode
 * records which kind of request is pending, so that the presenter callbacks, showCdkList and
 * showError, know whether to replace the list, append to it or roll the page counter back. Tapping
 * an entry opens the detail screen with that entry's fields as extras.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdklist

import android.content.Intent
import android.os.Handler
import android.view.View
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

class SellCDKAmountFragment : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, CDKListAdapter.CDKListItemListener, SellCdkListView {

    private var viewCache: HashMap<Int, View>? = null

    private var presenter = initPresenter()

    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null

    private lateinit var dataList: MutableList<CDKListBean.ContentBean>
    /**
     * True from the start of a pull-to-refresh until its result or error arrives. While it is
     * true, the touch listener consumes every touch on the list.
     */
    private var refreshing = false
    private lateinit var adapter: CDKListAdapter
    private var pageNumber: Int = 1
    /**
     * 1 means the pending request replaces the list (first page or refresh). 2 means it appends a
     * further page.
     */
    private var loadMode: Int = 1
    private var area: String? = null

    override fun createPresenter(): RxLifecycleBase = initPresenter()

    protected fun initPresenter(): SellCdkListPresenter = SellCdkListPresenter(this)


    override fun getLayoutId(): Int = R.layout.fragment_game_more_seller_amount

    override fun initView(view: View) {

        recycleView = view.findViewById<View>(R.id.cdkList) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        dataList = ArrayList()
        val manager = XLinearLayoutManager(activity)
        manager.orientation = RecyclerView.VERTICAL

        recycleView.layoutManager = manager
        adapter = CDKListAdapter(BaseApplication.get())
        adapter.setItems(dataList)
        recycleView.adapter = adapter
        adapter.setListener(this)

        // Runs only during view setup, so later changes to refreshing do not toggle scrolling on
        // the manager.
        if (refreshing) {
            manager.setScrollEnabled(false)
        } else {
            manager.setScrollEnabled(true)
        }

        // Swallows touches on the list while a refresh is running
        recycleView.setOnTouchListener { _, _ -> refreshing }
    }

    override fun loadData() {
        // Throws a NullPointerException if the "area" argument is absent.
        area = arguments?.getString("area")!!
        showLoading()
        requestFirstPage()

    }

    /**
     * Resets paging so the next response replaces the list: loadMode 1 and pageNumber 1, sent with
     * the same "keyPrice"/"desc" arguments that load-more uses.
     */
    private fun requestFirstPage() {
        loadMode = 1
        pageNumber = 1
        presenter.loadCdkList(pageNumber, "keyPrice", "desc", area)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshing = true
        requestFirstPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The counter goes up before the request is sent, and a failure or an empty page brings it
        // back down. For example, page 3 becomes 4, and a failure returns it to 3, so the next
        // load-more asks for page 4 again.
        pageNumber++
        loadMode = 2
        presenter.loadCdkList(pageNumber, "keyPrice", "desc", area)
    }

    override fun showError(error: String?) {
        // A failed refresh keeps the current list. A failed load-more reports the failure to the
        // layout and undoes the page increment.
        if (loadMode == 1) {
            refreshing = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            pageNumber--
        }
        toastShow(error)
        hideLoading()
    }

    override fun showCdkList(bean: BaseModel<CDKListBean>?) {
        hideLoading()
        // The bean must be non-null. A response whose isSuccess is false only hides the loading
        // indicator.
        bean!!.apply {
            if (isSuccess) {
                // The adapter must not be changed while RecyclerView is computing layout. In that
                // case the same bean is posted to a Handler on the current thread and retried on a
                // later pass.
                if (recycleView.isComputingLayout) {
                    Handler().post({
                        showCdkList(bean)
                    })
                } else {
                    renderResult(bean)
                }
            }
        }
    }

    private fun renderResult(bean: BaseModel<CDKListBean>) {
        if (loadMode == 1) {
            refreshLayout?.finishRefresh()
            refreshing = false
            // The old list is cleared before the field is pointed at the response's content list,
            // which is then handed to the adapter.
            dataList.clear()
            dataList = bean.result.content
            if (dataList.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                adapter.setItems(dataList)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                // An empty first page hides the whole refresh layout, including the list.
                refreshLayout?.visibility = View.GONE

            }

        } else if (loadMode == 2) {
            if (bean.result.content.size > 0) {
                dataList.addAll(bean.result.content)
                adapter.setItems(dataList)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
                refreshLayout?.finishLoadMore()
            } else {
                // An empty later page means there is no more data. The counter is rolled back, and
                // the layout is put into its no-more-data state.
                pageNumber--
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }

    }


    override fun onItemClick(position: Int) {
        // position indexes dataList directly; the size check only guards against an empty list.
        if (dataList.size > 0) {
            val bean = dataList[position]
            if (null != bean.steamGame) {
                val steamGame = bean.steamGame
                startActivity(Intent(activity, CDKSellDetailActivity::class.java)
                        .putExtra("gameNameCn", steamGame.gameNameCn)
                        .putExtra("gameName", steamGame.gameName)
                        .putExtra("gameAva", steamGame.gameAva)
                        .putExtra("stock", (bean.stock.toString()))
                        .putExtra("total", (bean.total.toString()))
                        .putExtra("keyPrice", (bean.keyPrice.toString()))
                        .putExtra("saleStatus", (bean.saleStatus))
                        .putExtra("saleId", (bean.id))
                        .putExtra("gameUrl", steamGame.gameUrl)
                        .putExtra("area", area)
                )
            } else {
                // Without a steamGame, the detail screen gets placeholder names and empty avatar
                // and URL extras. The sale fields are passed the same way as in the branch above.
                startActivity(Intent(activity, CDKSellDetailActivity::class.java)
                        .putExtra("gameNameCn", "未知")
                        .putExtra("gameName", "未知")
                        .putExtra("gameAva", "")
                        .putExtra("stock", (bean.stock.toString()))
                        .putExtra("total", (bean.total.toString()))
                        .putExtra("keyPrice", (bean.keyPrice.toString()))
                        .putExtra("saleStatus", (bean.saleStatus))
                        .putExtra("saleId", (bean.id))
                        .putExtra("gameUrl", "")
                        .putExtra("area", area)
                )
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        if (null != viewCache) {
            viewCache?.clear()
        }
    }

    companion object
}
