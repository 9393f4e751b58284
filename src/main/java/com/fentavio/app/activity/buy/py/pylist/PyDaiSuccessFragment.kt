/*
 * Shows a paged list of sellers for one game, with pull-to-refresh and load-more. loadData reads
 * the arguments and asks the presenter for coupons first. showCoupons hands any matching coupon
 * price to the adapter and then calls updateLoadState. That either fetches seller detail (when
 * crossHand is "1") or goes straight to the first page. Seller pages come back through showSellers
 * into handleResult, which branches on loadType. The loadType, page and refreshing fields are
 * shared across all these callbacks, and failures pass through endFailedLoad.
 */
package com.fentavio.app.activity.buy.py.pylist

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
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
import com.fentavio.app.adapter.PyGameAdapter.OnItemClickListener
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CouponListBean
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PyDaiSuccessFragment() : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, PyListView,
    OnItemClickListener {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerFrame: VeilRecyclerFrameView? = null
    private var adapter: PyGameAdapter? = null
    private var gamePrice: String? = null
    private var gameCnyPrice: String? = null
    private var gameId: String? = null
    private var refreshing = false
    private var emptyView: LinearLayout? = null
    /**
     * Reassigned to the server's list in handleResult and showDetail, so the adapter is given the
     * current reference again through setData.
     */
    private lateinit var contentList: MutableList<PyBean.ContentBean>
    private var presenter: PyListPresenter? = null
    private var codePrice = 0.0
    private var crossHand: String? = null
    private var cache: HashMap<Any?, Any?>? = null
    /**
     * Holds the last requested page. It is raised before a load-more request and lowered again
     * when that request fails or returns nothing.
     */
    private var page = 1

    /*
     * 是否加载 或刷新
     * int 1 加载第一页 2加载更多
     */
    private var loadType = 1
    override fun getLayoutId(): Int {
        return R.layout.fragment_py_dai_default_success
    }

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): PyListPresenter {
        return PyListPresenter(this)
    }

    override fun initView(view: View) {
        recyclerFrame = view.findViewById<View>(R.id.recyclerFrame) as VeilRecyclerFrameView
        refreshLayout = view.findViewById<View>(R.id.pydefaultRefreshLayout) as SmartRefreshLayout
        emptyView = view.findViewById<View>(R.id.weapon_seller_empty) as LinearLayout
        refreshLayout?.let { it.setOnRefreshListener(this@PyDaiSuccessFragment) }
        refreshLayout?.let { it.setOnLoadMoreListener(this@PyDaiSuccessFragment) }
        contentList = ArrayList()
        val manager = XLinearLayoutManager(BaseApplication.get())
        manager.orientation = RecyclerView.VERTICAL
        recyclerFrame?.recyclerView?.layoutManager = manager
        adapter = PyGameAdapter(BaseApplication.get())
        adapter?.setData(contentList)
        recyclerFrame?.recyclerView?.adapter = adapter
        adapter?.setListener(this@PyDaiSuccessFragment)
        recyclerFrame?.setSkeletonCount(10)

        // Evaluated once, when the view is created, so it reflects the refreshing state at that
        // moment only.
        if (refreshing) {
            manager.setCanScroll(false)
        } else {
            manager.setCanScroll(true)
        }
        // Returning refreshing swallows every touch while a refresh runs, so the list can be
        // neither scrolled nor clicked during a reload.
        recyclerFrame?.recyclerView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                return refreshing
            }
        })
    }

    /**
     * Coupons are requested before any seller rows, so the discount reaches the adapter before the
     * list fills.
     */
    override fun loadData() {
        presenter = newPresenter()
        gamePrice = arguments?.getString("gamePrice")
        gameCnyPrice = arguments?.getString("gameCnyPrice")
        gameId = arguments?.getString("gameId")
        crossHand = arguments?.getString("crossHand")
        if (gamePrice != null) {
            adapter?.setGamePrice(gameCnyPrice!!)
        }
        showLoading()
        presenter?.loadCoupons(1)
    }

    /**
     * Always requests page 1 with the "success" status in descending order, and shows the skeleton
     * placeholders until a result arrives.
     */
    private fun loadFirstPage() {
        recyclerFrame?.showVeil()
        loadType = 1
        page = 1
        presenter?.loadSellers(gamePrice, 1, "success", "desc")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshing = true
        loadFirstPage()
    }

    /**
     * The page is raised before the request. For example, page 3 requests 4, and a failure or an
     * empty result puts it back to 3.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadType = 2
        page = page + 1
        presenter?.loadSellers(gamePrice, page, "success", "desc")
    }

    /**
     * Every toast from the presenter is treated as a failed load, so the spinner and the refresh
     * or load-more state are ended first.
     */
    override fun showToast(s: String?) {
        endFailedLoad()
        toastShow(s)
    }

    /** After a failed load: the placeholders and spinner go, and a failed load-more gives its page back. */
    private fun endFailedLoad() {
        hideLoading()
        if (loadType == 1) {
            // Clearing refreshing lets the touch listener pass events to the list again.
            refreshing = false
            recyclerFrame?.hideVeil()
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.let { it.finishLoadMore(false) }
            page-- //把之前+的1还原，
        }
    }

    override fun showSellers(model: BaseModel<PyBean>?) {
        hideLoading()
        refreshing = false
        // While the RecyclerView is in a layout pass, the same model is posted again for the next
        // loop message instead of changing the adapter mid-layout.
        if (model!!.isSuccess) { // 如果 recyclerView 正在计算布局，添加延迟重试机制
            if (recyclerFrame!!.recyclerView.isComputingLayout) {
                Handler().post { showSellers(model) }
                return
            }
            handleResult(model)
        } else {
            endFailedLoad()
        }
    }

    private fun handleResult(model: BaseModel<PyBean>) {
        recyclerFrame?.hideVeil()
        if (loadType == 1) {
            refreshLayout?.finishRefresh()
            // With crossHand "1", page 1 is appended to the rows already seeded by showDetail, so
            // the detail entries stay first. Otherwise the list is replaced.
            if (crossHand != null && ("1"  == crossHand)) {
                contentList.addAll(model.result.content)
            } else {
                // The previous list object is emptied before the field is pointed at the server's
                // list.
                contentList.clear()
                contentList = model.result.content
            }
            if (contentList.size > 0) {
                refreshLayout?.setVisibility(View.VISIBLE)
                emptyView?.setVisibility(View.GONE)
                adapter?.setData(contentList)
                // Posting the notify defers it to a later message on the current thread's looper.
                Handler().post { adapter?.notifyDataSetChanged() }
            } else {
                refreshLayout?.setVisibility(View.GONE)
                emptyView?.setVisibility(View.VISIBLE)
            }
        } else if (loadType == 2) {
            // An empty page rolls the page number back and marks the footer as having no more
            // data.
            if (model.result.content.size > 0) {
                // The insert range starts at the old size. For example, 20 existing rows plus 10
                // new ones announce positions 20 to 29.
                val start = contentList.size
                contentList.addAll(model.result.content)
                adapter?.setData(contentList)
                // The whole range of added items is announced as inserted.
                adapter?.notifyItemRangeInserted(start, model.result.content.size)
                refreshLayout?.finishLoadMore()
            } else {
                page-- //把之前+的1还原，
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * The index is used directly on contentList. The size check only guards against an empty list.
     */
    override fun onItemClick(i: Int) {
        if (contentList.size > 0) {
            startActivity(
                Intent(activity, PyUserinfoActivity::class.java)
                    .putExtra("id",  contentList[i].id)
                    .putExtra("gameId",  gameId)
                    .putExtra("type", "hotGame")
                    .putExtra("curTx",contentList[i].curTx.toString())
                    .putExtra("daiBot",contentList[i].daiBot)

            )
        }
    }

    /**
     * The first coupon whose steamGame id equals gameId wins, and its codePrice goes to the
     * adapter. If none match, codePrice stays 0.0 and the adapter is not told. In every case
     * updateLoadState follows.
     */
    override fun showCoupons(mList: List<CouponListBean.ContentBean>) {
        if (mList.size > 0) {
            for (i in 0 until mList.size) {
                // Coupons without promoType or steamGame are skipped, and the search goes on.
                if (mList.get(i).promoType == null || mList.get(i).promoType.steamGame == null) {
                    continue
                }
                if (!TextUtils.isEmpty(mList.get(i).promoType.steamGame.id) && (mList.get(
                        i
                    ).promoType.steamGame.id == gameId)
                ) {
                    codePrice = mList.get(i).codePrice
                    adapter?.setCoupon(codePrice)
                    break
                }
            }
            updateLoadState()
        } else {
            updateLoadState()
        }
    }

    /**
     * 更新加载状态
     */
    private fun updateLoadState() {
        // crossHand "1" turns off pull-to-refresh and fetches the seller detail before the first
        // page.
        if (crossHand != null && ("1"  == crossHand)) {
            refreshLayout?.let { it.setEnableRefresh(false) }
            presenter?.loadSellerDetail(gameId)
        } else {
            refreshLayout?.let { it.setEnableRefresh(true) }
            loadFirstPage()
        }
    }

    /**
     * On success the detail content becomes the list that page 1 is later appended to. On failure
     * the list is left as is. Either way the first page is loaded.
     */
    override fun showDetail(model: BaseModel<PyBean>) {
        if (model.isSuccess && model.result != null) {
            contentList = model.result.content
            loadFirstPage()
        } else {
            loadFirstPage()
        }
    }


    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }
    /**
     * The cache is emptied whenever the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object
}
