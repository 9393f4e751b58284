/*
 * Shows one game's sellers in a paged list sorted by sale amount, largest first, with
 * pull-to-refresh and load-more. Startup runs in a fixed order: loadData reads the game arguments
 * and asks for coupons, and showCoupons hands the matching coupon's code price to the adapter. It
 * then either fetches a seller detail first (crossHand "1") or goes straight to the first sellers
 * page. The presenter answers through showSellers, showDetail and showToast, and the shared
 * loadType and page fields decide whether a result replaces or extends contentList and which
 * indicator to finish. Tapping a row opens PyUserinfoActivity for that seller.
 */
package com.fentavio.app.activity.buy.py.pylist

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.adapter.PyGameAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CouponListBean
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.SteamGame
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class PyDaiSaleAmountFragment : LazyLoadFragments(), com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, PyListView, PyGameAdapter.OnItemClickListener {

    private var veilRecyclerView: VeilRecyclerFrameView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Rows behind the adapter, created in initView before any load. showList and showDetail can
     * swap in a new list object, which reaches the adapter again through setData.
     */
    private lateinit var contentList: MutableList<PyBean.ContentBean>
    private var adapter: PyGameAdapter? = null
    private var gamePrice: String? = null
    private var gameCnyPrice: String? = null
    private var gameId: String? = null
    /**
     * True from a pull-to-refresh until its result or failure arrives. While it is true, the touch
     * listener swallows touches on the list.
     */
    private var refreshing = false
    private var emptyView: LinearLayout? = null
    private var presenter: PyListPresenter? = null
    /**
     * Code price of the coupon whose game id equals gameId. It stays 0.0 until showCoupons finds
     * one.
     */
    private var codePrice = 0.0
    private var crossHand: String? = null
    private var cache: HashMap<*, *>? = null
    /**
     * Page of the last sellers request. It is raised before each load-more and lowered again when
     * that load fails or comes back empty, so the next load-more asks for the same page.
     */
    private var page = 1
    /**
     * 1 for a first-page load or refresh, 2 for load-more. The result and failure handlers branch
     * on it.
     */
    private var loadType = 1

    override fun initView(view: View) {
        veilRecyclerView = view.findViewById<View>(R.id.veilRecyclerView) as VeilRecyclerFrameView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        emptyView = view.findViewById<View>(R.id.ll_empty_view) as LinearLayout
        // register this fragment as refresh and load-more listener
        refreshLayout?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)
        contentList = ArrayList()
        val xLinearLayoutManager = XLinearLayoutManager(BaseApplication.get())
        xLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        veilRecyclerView?.recyclerView?.layoutManager = xLinearLayoutManager
        adapter = PyGameAdapter(BaseApplication.get())
        adapter?.setData(contentList)
        veilRecyclerView?.recyclerView?.adapter = adapter
        adapter?.setListener(this)
        // Ten placeholder rows are shown by showVeil while a first page loads.
        veilRecyclerView?.setVeilCount(10)
        // This runs only once, at creation, when refreshing is still false, so scrolling starts
        // enabled.
        if (refreshing) {
            xLinearLayoutManager.setScrollEnabled(false)
        } else {
            xLinearLayoutManager.setScrollEnabled(true)
        }
        // Returning refreshing consumes every touch while a refresh runs, so the list can't be
        // scrolled or tapped under the spinner.
        veilRecyclerView?.recyclerView?.setOnTouchListener { v: View?, event: MotionEvent? -> refreshing }
    }

    override fun loadData() {
        presenter = newPresenter()
        val bundle = arguments
        gamePrice = bundle?.getString("gamePrice")
        gameCnyPrice = bundle?.getString("gameCnyPrice")
        gameId = bundle?.getString("gameId")
        crossHand = bundle?.getString("crossHand")
        if (gamePrice != null) {
            // The adapter is given the CNY price, and only when a gamePrice argument was passed.
            adapter?.setGamePrice(gameCnyPrice!!)
        }
        showLoading()
        // Sellers are requested only after the coupon answer reaches showCoupons.
        presenter?.loadCoupons(1)
    }

    private fun loadFirstPage() {
        veilRecyclerView?.showVeil()
        loadType = 1
        page = 1
        // page and loadType are reset first so showList treats the answer as a first page.
        presenter?.loadSellers(gamePrice, 1, "saleAmount", "desc")
    }

    override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshing = true
        loadFirstPage()
    }

    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        loadType = 2
        // Raised before the request, so endFailedLoad or an empty page can lower it again.
        ++page
        presenter?.loadSellers(gamePrice, page, "saleAmount", "desc")
    }

    override fun showToast(string: String) {
        endFailedLoad()
        toastShow(string)
    }

    /** After a failed load: the placeholders and spinner go, and a failed load-more gives its page back. */
    private fun endFailedLoad() {
        hideLoading()
        veilRecyclerView?.hideVeil()
        if (loadType == 1) {
            refreshing = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            --page
        }
    }

    override fun showSellers(model: BaseModel<PyBean>?) {
        hideLoading()
        refreshing = false
        if (model!!.isSuccess()) {
            // The adapter must not be notified during a layout pass, so the same model is posted
            // to the looper and handled again once the pass is over.
            if (veilRecyclerView!!.recyclerView.isComputingLayout) {
                Handler().post { showSellers(model) }
            } else {
                showList(model)
            }
        } else {
            endFailedLoad()
        }
    }

    private fun showList(model: BaseModel<PyBean>) {
        veilRecyclerView?.hideVeil()
        if (loadType == 1) {
            refreshLayout?.finishRefresh()
            // In this mode contentList already holds the rows that showDetail put there, so the
            // first page is appended after them. Otherwise the page replaces the list.
            if (crossHand == "1") {
                contentList.addAll(model.result.getContent())
            } else {
                contentList.clear()
                // clear empties the old list object the adapter still holds. The field then points
                // at the new list, which setData below passes on.
                contentList = model.result.getContent()
            }
            if (contentList.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                adapter?.setData(contentList)
                Handler().post { adapter?.notifyDataSetChanged() }
            } else {
                // An empty first page hides the list and shows the empty view instead.
                refreshLayout?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
            }
        } else if (loadType == 2) {
            if (model.result.getContent().size > 0) {
                contentList.addAll(model.result.getContent())
                adapter?.setData(contentList)
                // With 20 rows and 10 new ones, the list grows to 30 and rows 20 to 29 are
                // reported as inserted.
                adapter?.notifyItemRangeInserted(contentList.size - model.result.getContent().size, model.result.getContent().size)
                refreshLayout?.finishLoadMore()
            } else {
                // An empty load-more gives its page back and stops further load-more requests.
                --page
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onItemClick(position: Int) {
        // A tap is ignored when the list is empty, for instance while a new first page is still
        // loading.
        if (!contentList.isEmpty()) {
            val clientIntent = Intent(activity, PyUserinfoActivity::class.java)
            clientIntent.putExtra("id", contentList[position].id)
                    .putExtra("gameId", gameId)
                    .putExtra("type", "hotGame")
                    .putExtra("curTx", contentList[position].curTx.toString())
                    .putExtra("daiBot", contentList[position].daiBot)
            startActivity(clientIntent)
        }
    }

    override fun showCoupons(mList: List<CouponListBean.ContentBean>) {
        // apply the code price of the coupon that belongs to this game
        if (!mList.isEmpty()) {
            // The first coupon whose promoType.steamGame.id equals gameId sets codePrice and ends
            // the scan. If none matches, the adapter gets no coupon.
            for (i in mList.indices) {
                val promoType: CouponListBean.ContentBean.PromoTypeBean? = mList[i].promoType
                if (promoType != null) {
                    val steamGame: SteamGame? = promoType.steamGame
                    if (steamGame != null) {
                        val id: String? = steamGame.id
                        if (!TextUtils.isEmpty(id)) {
                            if (id == gameId) {
                                codePrice = mList[i].codePrice
                                adapter?.setCoupon(codePrice)
                                break
                            }
                        }
                    } else {
                        // A coupon without a steamGame or promoType is skipped, and the scan goes
                        // on to the coupons after it.
                        continue
                    }
                } else {
                    continue
                }
            }
            // Seller loading goes on whether or not a coupon matched.
            loadSellerDetail()
        } else {
            loadSellerDetail()
        }
    }

    private fun loadSellerDetail() {
        if (crossHand == "1") {
            // Refresh is turned off here because every first-page answer in this mode is appended
            // to the list.
            refreshLayout?.setEnableRefresh(false)
            presenter?.loadSellerDetail(gameId)
        } else {
            refreshLayout?.setEnableRefresh(true)
            loadFirstPage()
        }
    }

    override fun showDetail(model: BaseModel<PyBean>) {
        if (model.isSuccess() && model.result != null) {
            // The detail's rows become the head of the list. Whether the detail loaded or not, the
            // first sellers page follows.
            contentList = model.result.getContent()
            loadFirstPage()
        } else {
            loadFirstPage()
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_py_dai_default_sale_amount
    }

    override fun createPresenter(): RxLifecycleBase {
        // loadData builds its own PyListPresenter and keeps it in the presenter field; that one
        // sends all requests.
        return newPresenter()
    }

    protected fun newPresenter(): PyListPresenter {
        return PyListPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache map is emptied when the view is destroyed.
        clearCache()
    }

    companion object {}
}
