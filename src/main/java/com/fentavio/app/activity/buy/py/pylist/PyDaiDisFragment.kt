/*
 * Lists sellers for one game in a pull-to-refresh list, asking for the seller pages sorted by
 * discount in ascending order. loadData reads the arguments and requests coupons, and showCoupons
 * picks the coupon price for this game before startLoad begins the listing. When crossHand is "1",
 * a seller-detail request comes first and load-more is turned off. The first page is then appended
 * to the detail rows. Otherwise, pages replace or extend contentList directly. loadType,
 * pageNumber and refreshing are shared between the request methods and the result handlers, which
 * read them to decide whether to replace, append or roll back.
 */
package com.fentavio.app.activity.buy.py.pylist

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.adapter.PyGameAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CouponListBean
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PyDaiDisFragment : LazyLoadFragments(), PyListView, OnRefreshListener, OnLoadMoreListener,
    PyGameAdapter.OnItemClickListener {

    private var recyclerFrame: VeilRecyclerFrameView? = null

    private var refreshLayout: SmartRefreshLayout? = null

    private var adapter: PyGameAdapter? = null

    private var gamePrice: String? = null

    private var gameCnyPrice: String? = null

    private var codePrice: Double = 0.0

    /**
     * Set to true by onRefresh and cleared when results or a first-page failure arrive.
     */
    private var refreshing: Boolean = false

    /**
     * Incremented before each load-more request and decremented again if that page fails or comes
     * back empty, so from page 1 a failed load-more leaves it at 1.
     */
    private var pageNumber = 1

    /**
     * 1 means a first-page load or refresh, and 2 means a load-more; handleData and endFailedLoad
     * branch on this value.
     */
    private var loadType = 1

    private var gameId: String? = null

    private var crossHand: String? = null

    private lateinit var contentList: MutableList<PyBean.ContentBean>

    private var emptyView: LinearLayout? = null

    private var presenter: PyListPresenter? = null

    override fun createPresenter(): RxLifecycleBase = newPresenter()

    protected fun newPresenter(): PyListPresenter = PyListPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_py_dai_default_dis

    override fun initView(root: View) {
        recyclerFrame = root.findViewById<View>(R.id.recyclerFrame) as VeilRecyclerFrameView
        refreshLayout = root.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        emptyView = root.findViewById<View>(R.id.emptyView) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        contentList = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerFrame?.recyclerView?.layoutManager = linearLayoutManager
        adapter = PyGameAdapter(BaseApplication.get())
        adapter?.setData(contentList)
        recyclerFrame?.recyclerView?.adapter = adapter
        adapter?.setListener(this@PyDaiDisFragment)
        recyclerFrame?.setPageSize(10)
        // This reads refreshing only once, when the view is created; after that, only the touch
        // listener below follows its value.
        if (refreshing) {
            linearLayoutManager.setScrollEnabled(false)
        } else {
            linearLayoutManager.setScrollEnabled(true)
        }
        // Touches are swallowed while a refresh is running
        recyclerFrame?.recyclerView?.setOnTouchListener { _, _ ->
            refreshing
        }
    }

    override fun loadData() {
        presenter = newPresenter()
        gamePrice = arguments?.getString("gamePrice")
        gameCnyPrice = arguments?.getString("gameCnyPrice")
        gameId = arguments?.getString("gameId")
        crossHand = arguments?.getString("crossHand")
        // When gamePrice is present, gameCnyPrice must be present too, because the !! throws
        // otherwise.
        if (gamePrice != null) {
            adapter?.setGamePrice(gameCnyPrice!!)
        }
        showLoading()
        presenter?.loadCoupons(1)
    }

    override fun showCoupons(mList: List<CouponListBean.ContentBean>) {
        // The first coupon whose game id equals this.gameId wins. If none match, codePrice stays
        // 0.0 and the adapter is never given a coupon. Both branches go on to startLoad.
        if (mList.isNotEmpty()) {
            for (i in 0 until mList.size) {
                val promoType = mList[i].promoType
                // Coupons without a promo type or game are skipped, and the scan goes on.
                if (promoType == null || promoType.steamGame == null) {
                    continue
                }
                val steamGame = promoType.steamGame
                val gameId = steamGame.id
                if (!TextUtils.isEmpty(gameId) && gameId.equals(
                        this.gameId
                    )
                ) {
                    codePrice = mList[i].codePrice
                    adapter?.setCoupon(codePrice)
                    break
                }
            }
            startLoad()
        } else {
            startLoad()
        }
    }

    private fun startLoad() {
        if (crossHand != null && "1" == crossHand) {
            refreshLayout?.setEnableLoadMore(false)
            // For crossHand "1", the listing waits for showDetail, which then starts the first
            // page.
            presenter?.loadSellerDetail(this.gameId)
        } else {
            refreshLayout?.setEnableLoadMore(true)
            reloadFirstPage()
        }
    }

    override fun showDetail(entity: BaseModel<PyBean>) {
        if (entity.isSuccess && entity.result != null) {
            // On success, the detail rows become contentList, and handleData appends the first
            // page after them. On failure, the page is loaded without them.
            contentList = entity.result.content
            reloadFirstPage()
        } else {
            reloadFirstPage()
        }
    }

    private fun reloadFirstPage() {
        recyclerFrame?.showVeil()
        loadType = 1
        pageNumber = 1
        presenter?.loadSellers(gamePrice, pageNumber, "discount", "asc")
    }

    override fun onItemClick(p: Int) {
        // p indexes contentList directly, so the adapter's rows must stay in the same order as
        // this list.
        if (contentList.size > 0) {
            val intent = Intent(activity, PyUserinfoActivity::class.java)
            intent.putExtra("id", contentList[p].id)
                .putExtra("gameId", gameId)
                .putExtra("type", "hotGame")
                .putExtra("curTx", contentList[p].curTx.toString())
                .putExtra("daiBot", contentList[p].daiBot)
            startActivity(intent)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshing = true
        if (crossHand != null && "1" == crossHand) {
            // A new list is used so the detail rows and the first page are rebuilt from scratch
            // instead of being appended to the old rows.
            contentList = ArrayList()
            presenter?.loadSellerDetail(this.gameId)
        } else {
            reloadFirstPage()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadType = 2
        pageNumber++
        presenter?.loadSellers(gamePrice, pageNumber, "discount", "asc")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showToast(msg: String?) {
        endFailedLoad()
        toastShow(msg)
    }

    /** After a failed load: the placeholders and spinner go, and a failed load-more gives its page back. */
    private fun endFailedLoad() {
        hideLoading()
        recyclerFrame?.hideVeil()
        // A failed first page ends the refresh spinner. A failed load-more is marked as failed,
        // and the page number it used is given back.
        if (loadType == 1) {
            refreshing = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            pageNumber--
        }
    }

    /**
     * entity must be non-null, because it is forced with !!. Each deferred repost runs hideLoading
     * and clears refreshing again before it checks the layout.
     */
    override fun showSellers(entity: BaseModel<PyBean>?) {
        hideLoading()
        refreshing = false
        if (entity!!.isSuccess) {
            // Defer while the RecyclerView is still laying out
            if (recyclerFrame!!.recyclerView.isComputingLayout) {
                Handler().post {
                    showSellers(entity)
                }
            } else {
                handleData(entity)
            }
        } else {
            endFailedLoad()
        }
    }

    private fun handleData(entity: BaseModel<PyBean>) {
        recyclerFrame?.hideVeil()
        if (loadType == 1) {
            refreshLayout?.finishRefresh()
            // In crossHand mode, the first page is appended after the detail rows. Otherwise, the
            // old rows are cleared and the new page's list replaces them.
            if (crossHand != null && "1".equals(crossHand)) {
                contentList.addAll(entity.result.content)
            } else {
                contentList.clear()
                contentList = entity.result.content
            }
            // An empty first page hides the list and shows emptyView instead.
            if (contentList.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                adapter?.setData(contentList)
                // Posted so that the full redraw runs after the current message, not during this
                // callback.
                Handler().post { adapter?.notifyDataSetChanged() }
            } else {
                refreshLayout?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
            }
        } else if (loadType == 2) {
            if (entity.result.content.size > 0) {
                // Only the new rows are announced: with 10 rows present and 10 more received, this
                // calls notifyItemRangeInserted(10, 10).
                val start = contentList.size
                contentList.addAll(entity.result.content)
                adapter?.setData(contentList)
                adapter?.notifyItemRangeInserted(start, entity.result.content.size)
                refreshLayout?.finishLoadMore()
            } else {
                // An empty page means there are no more rows, so the page number goes back and
                // load-more is closed off.
                pageNumber--
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    companion object {
    }
}
