/*
 * Shows a paged list of claimable coupons, filtered by trade type, area and game, and lets the
 * user claim one by tapping it. Requests go through CouponGetPresenter, and results come back
 * through the CouponGetView callbacks. The shared fields page and action tell getCouponList
 * whether a response replaces the list (action 1) or is appended to it (action 2). A successful
 * claim calls loadCoupon, so the list is fetched again from page 1 after each claim.
 */
package com.fentavio.app.activity.me.coupon.get

import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.CouponGetAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.CouponGetBean
import com.fentavio.app.entity.CouponReceiveBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import kotlinx.android.synthetic.main.activity_me_coupon_center.*

class CouponGetActivity : BaseActivity(), CouponGetView,
    CouponGetAdapter.CouponItemClickListener, OnRefreshListener, OnLoadMoreListener {

    override fun createPresenter(): CouponGetPresenter {
        return CouponGetPresenter(this, this)
    }

    var log: LogUtil = LogUtil.getInstance()
    // Built in the field initializer, so the presenter exists before onCreate runs, and every
    // request in this class goes through this one instance.
    private var presenter = createPresenter()

    private var adapter: CouponGetAdapter? = null
    private lateinit var list: MutableList<CouponReceiveBean.ContentBean>
    private var tradeType: String? = null
    private var tradeArea: String? = null
    private var gameId: String? = null

    // Page number of the last list request, starting at 1. Load-more raises it before sending, and
    // the empty or error paths lower it again, e.g. 1 → 2 on load-more, back to 1 if page 2 comes
    // back empty.
    private var page = 1
    // 1 means the next list response replaces the list (first load or pull-to-refresh), and 2
    // means it is appended (load-more).
    private var action = 1
    // True while a load-more request has been sent and its list response has not arrived.
    private var loadingMore = false

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_coupon_center)
        initView()
        initData()
    }

    private fun initView() {
        imgBack.setOnClickListener { finish() }
        list = mutableListOf()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        adapter = CouponGetAdapter(BaseApplication.get())
        adapter?.setData(list)
        adapter?.setType("center")
        recyclerView.adapter = adapter
        adapter?.setListener(this)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
    }

    private fun initData() {
        intent ?: return
        gameId = intent?.extras?.getString("gameId")
        tradeType = intent?.extras?.getString("tradeType")
        // Maps the configured area to the area code sent with every list request; any area other
        // than the two checked falls back to "ru".
        tradeArea = when (Config.getAreaName()) {
            Config.CHINA_AREA -> "cn"
            Config.ARS_AREA -> "ars"
            else -> "ru"
        }
        loadCoupon()
    }

    // Resets to a first-page load; it is used at start-up and after a successful claim.
    private fun loadCoupon() {
        action = 1
        page = 1
        presenter.getCouponList(tradeType, tradeArea, gameId, page)
    }

    @Override
    override fun getCouponSuccess(model: BaseModel<CouponGetBean>?) {
        if (model == null) {
            throw NullPointerException()
        } else {
            if (model.isSuccess) {
                toastShow("领取成功")
                loadCoupon()
            } else {
                toastShow(model.message)
            }
        }
    }

    @Override
    override fun getError(msg: String?) {
        // Only a pending load-more has its page increment undone. The loadingMore check stops a
        // claim error, which can arrive while action is still 2, from lowering page when no
        // load-more is waiting.
        if (action == 2 && loadingMore) {
            page--
            loadingMore = false
        }
        toastShow(msg)
    }

    @Override
    override fun getCouponList(model: BaseModel<CouponReceiveBean>?) {
        // Cleared first on every list response, so a later getError cannot roll back a page that
        // did arrive.
        loadingMore = false
        if (model == null) {
            throw NullPointerException()
        } else {
            if (model.isSuccess) {
                if (action == 1) {
                    list.clear()
                    // The response's list replaces the field, so the adapter and later appends
                    // work on that object.
                    list = model.result.content
                    if (list.size > 0) {
                        refreshLayout?.visibility = View.VISIBLE
                        noData.visibility = View.GONE
                        adapter?.setData(list)
                        // Runs the notify as a later message on this thread's looper rather than
                        // inside the callback.
                        Handler().post { adapter?.notifyDataSetChanged() }
                    } else {
                        refreshLayout?.visibility = View.GONE
                        noData.visibility = View.VISIBLE
                    }
                } else if (action == 2) {
                    if (model.result.content.size > 0) {
                        list.addAll(model.result.content)
                        adapter?.setData(list)
                        Handler().post { adapter?.notifyDataSetChanged() }
                    } else {
                        // An empty extra page means there are no more results. The page number
                        // drops back so the next load-more asks for the same page again, e.g. page
                        // 3 empty → page 2, and the next load-more requests 3.
                        page--
                    }
                }
            } else {
                // A failed response also undoes a load-more increment, and for either action the
                // list is hidden behind the no-data view.
                if (action == 2) page--
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        }
    }

    @Override
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh indicator closes after 1000 ms whether or not the response has arrived.
        refreshLayout.finishRefresh(1000)
        action = 1
        page = 1
        presenter.getCouponList(tradeType, tradeArea, gameId, page)
    }

    @Override
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(100)
        page++
        action = 2
        loadingMore = true
        presenter.getCouponList(tradeType, tradeArea, gameId, page)
    }

    @Override
    override fun onCouponItem(position: Int) {
        // Ignores rapid repeated taps, then skips an empty list and any coupon whose
        // isAvailableFlag is false. A claim reports back through getCouponSuccess or getError.
        if (Util.isFastDoubleClick()) return
        if (list.size <= 0) return
        val contentBean = list[position]
        if (contentBean.isAvailableFlag) {
            presenter.getCouponReceive(contentBean.id)
        }
    }

}
