/*
 * Shows the sellers of one game's keys in a pull-to-refresh list, sorted by stock descending and
 * paged 10 at a time through KeySalePresenter. loadData reads gameId and steamArea from the
 * fragment arguments, logs the area and requests page 1. Results arrive in onKeySaleList and
 * errors in showMessage, and each branches on loadMode between replacing the list and appending a
 * page. pageIndex is raised before each load-more and lowered again when that page fails or is
 * empty. Rows appear in server order with no shuffling, and the row click handler is set up inline
 * in initView.
 */
package com.fentavio.app.activity.buy.cdkey.sellerlist

import android.content.Intent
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
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

import java.util.ArrayList

class CDKSellerStockFragment : LazyLoadFragments(), OnRefreshListener,
    OnLoadMoreListener, KeySaleView {
    
    private var refreshLayout: SmartRefreshLayout? = null
    private var saleAdapter: CDKGameSaleAdapter? = null
    private var presenter: KeySalePresenter? = null
    private var gameId: String? = null
    
    private var steamArea: String? = null
    /**
     * First page as received; the click handler reads seller details from it by adapter position.
     */
    private lateinit var contentList: MutableList<KeySaleListBean.ContentBean>
    /**
     * Set by onRefresh and cleared when the presenter answers; while true, every touch on the list
     * is consumed.
     */
    private var isRefreshing = false
    private var veilRecyclerView: VeilRecyclerFrameView? = null
    private var emptyLayout: LinearLayout? = null
    /**
     * 1-based number of the page last requested; onLoadMore raises it before sending the request.
     */
    private var pageIndex = 1

    /**
     * 1加载 2加载更多
     */
    private var loadMode = 1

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
        val layoutManager =
            XLinearLayoutManager(BaseApplication.getInstance())
        layoutManager.orientation = RecyclerView.VERTICAL
        veilRecyclerView?.recyclerView?.layoutManager = layoutManager
        saleAdapter =
            CDKGameSaleAdapter(BaseApplication.getInstance())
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
        // Opens the order screen with the tapped seller's Steam ID, price as text, sale ID, game
        // and area, then closes the host activity.
        saleAdapter?.setOnCdkItemClickListener { pos ->
            startActivity(
                Intent(activity,
                    CDKAllCreateOrderActivity::class.java)
                    .putExtra("steamID", contentList[pos].steamId)
                    .putExtra("keyPrice", contentList[pos].keyPrice.toString())
                    .putExtra("gameId", gameId)
                    .putExtra("saleId", contentList[pos].saleId)
                    .putExtra("area", steamArea)
            )
            activity?.finish()
        }
    }

    override fun loadData() {
        presenter = newPresenter()
        val bundle = arguments
        gameId = bundle?.getString("gameId")
        steamArea = bundle?.getString("steamArea")
        // Writes the area read from the arguments to the log at error level.
        LogUtil.getInstance().e(steamArea)
        requestFirstPage()
    }

    private fun requestFirstPage() {
        veilRecyclerView?.veil()
        loadMode = 1
        pageIndex = 1
        // Page size is fixed at 10 here and in onLoadMore; both calls must use the same size so
        // that page numbers line up.
        presenter?.loadKeySaleList(gameId, pageIndex, 10, "stock", "desc", steamArea)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_py_dai_default
    }

    /**
     * Error path: a failed first page ends the refresh and clears isRefreshing; a failed load-more
     * reports failure and undoes the increment, e.g. pageIndex 3 goes back to 2.
     */
    override fun showMessage(message: String?) {
        if (loadMode == 1) {
            isRefreshing = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            pageIndex--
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
                // Keeps the server list itself as contentList and hands that same list to the
                // adapter.
                contentList = list.result.content
                if (contentList.size > 0) {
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
                    saleAdapter?.addData(list.result.content)
                    refreshLayout?.finishLoadMore()
                } else {
                    // An empty page undoes the increment, e.g. pageIndex 4 back to 3, and stops
                    // further load-more.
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
        // Mode 2 makes renderResult append the returned page instead of replacing the list.
        loadMode = 2
        pageIndex++
        presenter?.loadKeySaleList(gameId, pageIndex, 10, "stock", "desc", steamArea)
    }

    companion object
}
