/*
 * Shows a paged list of coupons that can be applied to a trade, lets the user pick one, and
 * returns that pick to the caller as the activity result. The game id, trade type and price come
 * from the intent extras, and an area code comes from Config; together they form the query passed
 * to the presenter. The presenter answers through showCoupons, which uses loadType to decide
 * whether to replace the list or append to it. Taps arrive through onCouponClick, and selectCoupon
 * returns the coupon's codePrice and codeId with RESULT_OK.
 */
package com.fentavio.app.activity.me.coupon.center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.CouponCenterAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PyOrderCouponUseBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

import kotlinx.android.synthetic.main.activity_me_coupon_center.*

class CouponCenterActivity : BaseActivity(), com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, CouponCenterView, CouponCenterAdapter.CouponClickListener {

    private var adapter: CouponCenterAdapter? = null
    // The list shown by the adapter; it is lateinit and only created in initViews, so initViews
    // must run before showCoupons or onCouponClick touch it.
    private lateinit var items: MutableList<PyOrderCouponUseBean.ContentBean>

    private var gameId: String? = null
    private var areaCode: String? = null
    private var tradeType: String? = null
    private var txPrice: String? = null

    private val logUtil: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): CouponCenterPresenter {
        return CouponCenterPresenter(this, this)
    }

    private val presenter = newPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_coupon_center)
        // initViews must run first because initData starts a load whose callback uses items,
        // adapter and the refresh views.
        initViews()
        initData()
    }

    private fun initViews() {
        imgBack.setOnClickListener { finish() }
        items = mutableListOf()

        recyclerView.layoutManager = LinearLayoutManager(BaseApplication.get()).apply {
            this.orientation = LinearLayoutManager.VERTICAL
        }

        adapter = CouponCenterAdapter(BaseApplication.get()).apply {
            setContents(items)
            setStatus("center")
        }

        recyclerView.adapter = adapter
        adapter?.setListener(this)

        refreshLayout?.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)
    }

    private fun initData() {
        // Without an intent no request is made and the list stays empty.
        if(intent == null)
            return

        gameId = intent?.extras?.getString("gameId")
        tradeType = intent?.extras?.getString("tradeType")
        txPrice = intent?.extras?.getString("txPrice")


        val areaName = Config.getAreaName()
        // Areas other than the three named ones map to "tl"; for example, an area equal to
        // Config.RU_AREA sends "ru".
        areaCode = if(areaName == Config.CHINA_AREA){
            "cn"
        } else if(areaName == Config.ARS_AREA){
            "ars"
        } else if(areaName == Config.RU_AREA){
            "ru"
        } else{
            "tl"
        }

        loadCoupons()
    }

    private var pageNum = 1
    // 1 = refresh (replace the list), 2 = load more (append to the list)
    private var loadType = 1
    // The first load always asks for page 1 in replace mode.
    private fun loadCoupons(){
        loadType = 1
        pageNum = 1
        presenter.loadCoupons(txPrice, tradeType, areaCode, gameId, pageNum)
    }

    override fun showMessage(message: String?) {
        toastShow(message)
    }

    override fun showCoupons(model: BaseModel<PyOrderCouponUseBean>?) {
        if(model!!.isSuccess){
            if(loadType == 1){
                items.clear()
                // items now points at the response's own list, and the adapter is handed it again,
                // so later appends and clicks use the same list the adapter shows.
                items = model.result.content
                if(items.size > 0){
                    refreshLayout?.visibility = View.VISIBLE
                    noData.visibility = View.GONE
                    adapter?.setContents(items)
                    // The refresh of the RecyclerView is posted to the looper, so it runs after
                    // the current message finishes rather than inside this callback.
                    Handler().post { adapter?.notifyDataSetChanged() }
                } else{
                    refreshLayout?.visibility = View.GONE
                    noData.visibility = View.VISIBLE
                }
            } else if(loadType == 2){
                // pageNum only advances when a page has coupons; for example, with pageNum 1, a
                // page 2 holding 5 coupons sets pageNum to 2, so the next load asks for page 3.
                if(model.result.content.size > 0){
                    pageNum ++
                    items.addAll(model.result.content)
                    adapter?.setContents(items)
                    Handler().post { adapter?.notifyDataSetChanged() }
                }
            }
        } else{
            // Any unsuccessful answer hides the list and shows the empty view, whether the request
            // was a refresh or a load-more.
            refreshLayout?.visibility = View.GONE
            noData.visibility = View.VISIBLE
        }
    }

    override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        // The refresh animation is closed after 1000 ms on a timer, separate from when the
        // response arrives.
        refreshLayout.finishRefresh(1000)
        loadType = 1
        pageNum = 1
        presenter.loadCoupons(txPrice, tradeType, areaCode, gameId, pageNum)
    }

    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshLayout.finishLoadMore(100)
        // The next page is requested; showCoupons raises the page number only once that page
        // comes back with coupons, so an empty or failed page is asked for again.
        loadType = 2
        presenter.loadCoupons(txPrice, tradeType, areaCode, gameId, pageNum + 1)
    }

    override fun onCouponClick(position: Int) {
        if(Util.isFastDoubleClick()) return
        // Guards against indexing into an empty list.
        if(items.size <= 0) return

        selectCoupon(position)
    }

    private fun selectCoupon(position: Int){
        val item = items[position]

        val intent = Intent()
        // codePrice is sent as a string, so the caller must read it with getStringExtra.
        intent.putExtra("codePrice", item.codePrice.toString())
        intent.putExtra("codeId", item.id)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
