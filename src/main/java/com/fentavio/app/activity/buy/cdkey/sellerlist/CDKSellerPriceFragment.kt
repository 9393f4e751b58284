/*
 * Shows the sellers of one game's keys in a pull-to-refresh list, sorted by key price ascending
 * and paged 25 at a time through KeySalePresenter. loadData reads gameId and steamArea from the
 * fragment arguments and requests page 1. The presenter answers through onKeySaleList on success
 * or showMessage on error, and both branch on loadMode to tell a first-page load from a load-more.
 * pageIndex is raised before each load-more and stepped back when that page fails or comes back
 * empty, so the next pull asks for the same page again. A tap on a row opens the order screen with
 * that seller's details and closes the host activity.
 */
package com.fentavio.app.activity.buy.cdkey.sellerlist

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkall.all.createorder.CDKAllCreateOrderActivity
import com.fentavio.app.adapter.CDKGameSaleAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.KeySaleListBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

import java.math.BigDecimal
import java.util.ArrayList

class CDKSellerPriceFragment : LazyLoadFragments(),
    OnRefreshListener, OnLoadMoreListener, KeySaleView, CDKGameSaleAdapter.OnCdkItemClickListener {

    private var refreshLayout: SmartRefreshLayout? = null
    private var saleAdapter: CDKGameSaleAdapter? = null
    private var presenter: KeySalePresenter? = null
    private var gameId: String? = null

    private var steamArea: String? = null
    /**
     * Holds the first page as shown after reordering; onItemClick reads seller details from it by
     * adapter position.
     */
    private lateinit var contentList: MutableList<KeySaleListBean.ContentBean>
    /**
     * True from a pull-to-refresh until the presenter answers; while set, the touch listener
     * swallows every touch on the list.
     */
    private var isRefreshing = false
    private var veilRecyclerView: VeilRecyclerFrameView? = null
    private var emptyLayout: LinearLayout? = null
    /**
     * 1-based number of the page last requested; onLoadMore raises it before sending the request.
     */
    private var pageIndex = 1

    private var loadMode = 1//1加载 2加载更多
    /**
     * Rows asked for per request, used both for the first page and for each load-more.
     */
    private var pageSize = 25

    /**
     * The base class gets its own presenter instance; requests go through the one loadData stores
     * in presenter.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): KeySalePresenter {
        return KeySalePresenter(this)
    }

    override fun initView(view: View) {
        veilRecyclerView = view.findViewById<View>(R.id.veilRecyclerViewPyDai) as VeilRecyclerFrameView
        refreshLayout = view.findViewById<View>(R.id.refreshLayoutPyDai) as SmartRefreshLayout
        emptyLayout = view.findViewById<View>(R.id.ll_empty) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)

        contentList = ArrayList()
        val layoutManager = XLinearLayoutManager(BaseApplication.getInstance())
        layoutManager.orientation = RecyclerView.VERTICAL
        veilRecyclerView?.recyclerView?.layoutManager = layoutManager
        saleAdapter = CDKGameSaleAdapter(BaseApplication.getInstance())
        veilRecyclerView?.recyclerView?.adapter = saleAdapter
        // Ten placeholder rows stay visible while veil() is active, until renderResult calls
        // unVeil().
        veilRecyclerView?.addVeiledItems(10)
        if (isRefreshing) {
            layoutManager.setScrollEnabled(false)
        } else {
            layoutManager.setScrollEnabled(true)
        }
        // Returning true consumes the event, so the list cannot be scrolled or tapped while a
        // refresh is pending.
        veilRecyclerView?.recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (isRefreshing) {
                    return true
                }
                return false
            }
        })
        saleAdapter?.setOnCdkItemClickListener(this)
    }

    override fun loadData() {
        presenter = newPresenter()
        val bundle = arguments
        gameId = bundle?.getString("gameId")
        steamArea = bundle?.getString("steamArea")
        requestFirstPage()
    }

    /**
     * 加载第一页数据
     */
    private fun requestFirstPage() {
        veilRecyclerView?.veil()
        // Mode 1 with page 1 makes the answer replace the list instead of being appended.
        loadMode = 1
        pageIndex = 1
        presenter?.loadKeySaleList(
            gameId, 
            pageIndex, 
            pageSize, 
            "keyPrice", 
            "asc", 
            steamArea
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_py_dai_default
    }

    /**
     * Error path from the presenter: a failed first page ends the refresh and clears isRefreshing;
     * a failed load-more reports failure to the layout and undoes the increment from onLoadMore,
     * e.g. pageIndex 3 goes back to 2.
     */
    override fun showMessage(message: String?) {
        if (loadMode == 1) {
            isRefreshing = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            pageIndex --
        }
        toastShow(message)
    }

    override fun onKeySaleList(list: BaseModel<KeySaleListBean>?) {
        isRefreshing = false
        // A failed result leaves the veil and refresh state as they are; a failed load-more steps
        // pageIndex back.
        if (list?.isSuccess!!) {
            //            加速滑动
            if (veilRecyclerView?.recyclerView?.isComputingLayout!!) {
                // RecyclerView rejects adapter changes during a layout pass, so the same result is
                // handled again on the next main-thread message.
                Handler().post(Runnable { onKeySaleList(list) })
            } else {
                renderResult(list)
            }
        } else if (loadMode == 2) {
            pageIndex--
        }
    }

    /**
     * 显示结果
     */
    private fun renderResult(list: BaseModel<KeySaleListBean>) {
        veilRecyclerView?.unVeil()
        if (list?.isSuccess!!) {
            if (loadMode == 1) {
                refreshLayout?.finishRefresh()
                contentList.clear()
                // The server list is passed through shuffleSortedList before it is kept and shown.
                contentList = shuffleSortedList(list.result.content)

                if (contentList.isNotEmpty()) {
                    refreshLayout?.visibility = View.VISIBLE
                    emptyLayout?.visibility = View.GONE
                    saleAdapter?.setNewInstance(contentList)
                } else {
                    // An empty first page hides the list and shows the empty view instead.
                    refreshLayout?.visibility = View.GONE
                    emptyLayout?.visibility = View.VISIBLE
                }
            } else if (loadMode == 2) {
                if (list.result.content!!.size > 0) {
                    // 将新页面的数据追加到现有列表
                    saleAdapter?.addData(list.result.content)
                    refreshLayout?.finishLoadMore()
                } else {
                    // 如果没有更多数据，保持当前pageIndex并提示用户
                    pageIndex--
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefreshing = true
        requestFirstPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Mode 2 makes renderResult append; e.g. after page 1, this asks for page 2 with the same
        // sort order and area.
        loadMode = 2
        pageIndex++
        presenter?.loadKeySaleList(
            gameId, 
            pageIndex, 
            pageSize, 
            "keyPrice", 
            "asc", 
            steamArea
        )
    }

    override fun onItemClick(pos: Int) {
        // Ignores taps while no first page is held or when the position is negative.
        if (contentList.size > 0 && pos >= 0) {
            startActivity(
                Intent(activity, CDKAllCreateOrderActivity::class.java)
                    .putExtra("steamID", contentList[pos].steamId)
                    .putExtra("keyPrice", contentList[pos].keyPrice.toString())
                    .putExtra("gameId", gameId)
                    .putExtra("saleId", contentList[pos].saleId)
                    .putExtra("area", steamArea)
            )
            // The host activity is closed once the order screen has been started.
            activity?.finish()
        }
    }

    // 列表开头为1元商品时，打乱1元区间内的顺序
    private fun shuffleSortedList(list: MutableList<KeySaleListBean.ContentBean>): MutableList<KeySaleListBean.ContentBean> {
        // On API level 23 and below the list is returned in server order without shuffling.
        if (Build.VERSION.SDK_INT <= 23) return list
        
        // 检查列表中1元的商品在哪个区间
        if (list.isNotEmpty() && list[0].keyPrice.compareTo(BigDecimal("1")) == 0) {
            // 检查列表末尾
            if (list[list.size - 1].keyPrice.compareTo(BigDecimal("1")) == 0) {
                // 全部为1元时整体打乱
                list.shuffle()
                return list
            }
            
            // Here the first entry is 1 and the last is not, so the list has at least two entries;
            // scanning back from the second-to-last entry stops at the last 1-priced one, which
            // must exist because index 0 qualifies.
            val lastIndex = list.size - 2
            var switchPosition = lastIndex
            
            while (list[switchPosition].keyPrice.compareTo(BigDecimal("1")) != 0) {
                switchPosition--
            }
            
            // 1元区间的结束位置
            switchPosition += 1
            
            // Example: prices 1, 1, 1, 2, 3 stop the scan at index 2, giving switchPosition 3, so
            // only the first three entries are shuffled; compareTo ignores scale, so 1.00 also
            // counts as 1.
            val subList = list.subList(0, switchPosition)
            subList.shuffle() // 只打乱1元区间的商品
            subList.addAll(list.subList(switchPosition, list.size))
            
            return subList
        }
        
        return list
    }

    companion object
}
