/*
 * Shows a paged list of coupons that can be received and lets the user claim one by tapping it.
 * Each fetch passes a page number to the presenter, which answers through showReceivableCoupons.
 * That method reads loadType to decide whether the reply replaces the list (1, for the first load
 * or a pull-down) or is appended to it (2, for load-more). Tapping an available item asks the
 * presenter to claim it, and a successful claim reloads page 1 and posts a COUPON_GET event on
 * EventBus. The list, page and loadType fields are shared by these callbacks, so loadType must be
 * set before each fetch.
 */
package com.fentavio.app.fragment.me.coupon.receive

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.CouponReceiveAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CouponGetBean
import com.fentavio.app.entity.CouponReceiveBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.LogUtil

import org.greenrobot.eventbus.EventBus

class CouponReceiveFragment : BaseFragment<CouponReceivePresenter>(), OnLoadMoreListener, OnRefreshListener, CouponReceiveAdapter.OnReceiveItemClickListener, CouponReceiveView {
    override fun getFragmentObject(): BaseFragment<CouponReceivePresenter>
        = this

    private var adapter: CouponReceiveAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView  //RecycleView
    private lateinit var noData: LinearLayout //暂无数据
    private lateinit var list: MutableList<CouponReceiveBean.ContentBean>
    /**
     * Built when the fragment is constructed; every fetch and claim in this class goes through
     * this instance.
     */
    private var presenter = initPresenter()
    /**
     * Last page that arrived with items; load-more asks for page + 1.
     */
    private var page = 1
    /**
     * Read when a reply arrives, not when its request was sent.
     */
    private var loadType = 1

    protected fun initPresenter(): CouponReceivePresenter {
        return CouponReceivePresenter(this)
    }

    override fun createPresenter(): RxLifecycleBase {
        return initPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_me_unread_coupon_receive, group, false)
        recycleView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout_unread) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.LinearLayout_no_data) as LinearLayout

        refreshLayout?.setOnRefreshListener(this as OnRefreshListener) // 下拉
        refreshLayout?.setOnLoadMoreListener(this as OnLoadMoreListener) // 上拉

        return view
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        initRecyclerView()
        resetPaging()
    }

    private fun initRecyclerView() {
        list = ArrayList()

        val linearLayoutManager = LinearLayoutManager(BaseApplication.get()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recycleView.layoutManager = linearLayoutManager
        adapter = CouponReceiveAdapter(BaseApplication.get())
        // The adapter gets the same list object, so clearing or adding to list also changes what
        // it shows.
        adapter?.setBeans(list)
        recycleView.adapter = adapter
        adapter?.setOnItemClickListener(this)
    }

    private fun resetPaging() {
        loadType = 1
        page = 1
        presenter.fetchReceivableList(page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the header after 1000 ms whether or not the request has returned.
        refreshLayout.finishRefresh(1000)
        page = 1
        loadType = 1
        presenter.fetchReceivableList(page)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(100)
        loadType = 2
        // The counter advances only when the next page arrives with items, so a failed or empty
        // page is asked for again on the next load-more.
        presenter.fetchReceivableList(page + 1)
    }

    override fun showReceiveResult(model: BaseModel<CouponGetBean>?) {
        // A null model from the presenter throws here.
        if (model!!.isSuccess) {
            toastShow("领取成功")
            // Reloads from page 1 so the claimed coupon's state is shown again.
            resetPaging()
            LogUtil.getInstance().e("领取成功了。发送")
            EventBus.getDefault().post(MessageEvent("COUPON_GET"))
        } else {
            toastShow(model.message)
        }
    }

    override fun showMessage(msg: String) {
        if (isAdded) {
            toastShow(msg)
        }
    }

    override fun showReceivableCoupons(model: BaseModel<CouponReceiveBean>?) {
        val type = loadType
        if (model!!.isSuccess) {
            if (type == 1) {
                // The old list is cleared before list is pointed at the reply's content, so the
                // adapter also holds an empty list until setBeans is called below.
                list.clear()
                list = model.result.content
                if (list.size > 0) {
                    refreshLayout?.setVisibility(View.VISIBLE)
                    noData.setVisibility(View.GONE)

                    adapter?.setBeans(list)
                    // The Handler is tied to the current thread's looper, so the adapter is
                    // notified on a later turn, after this callback returns.
                    Handler().post { kotlin.run { adapter?.notifyDataSetChanged() } }
                } else {
                    refreshLayout?.setVisibility(View.GONE)
                    noData.setVisibility(View.VISIBLE)
                }
            } else if (type == 2) {
                // With page 1, load-more asks for 2, and a reply with 10 items sets page to 2 and
                // appends 10 rows. An empty reply leaves page at 1, so page 2 is asked for again.
                if (model.result.content.size > 0) {
                    page += 1
                    list.addAll(model.result.content)
                    adapter?.setBeans(list)
                    Handler().post { kotlin.run { adapter?.notifyDataSetChanged() } }
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        // Guards against taps on an empty list; position is otherwise taken to be within list.
        if (list.size <= 0) {
            return
        }
        val bean = list[position]
        // Taps on unavailable coupons do nothing.
        if (bean.isAvailableFlag) {
            presenter.receiveCoupon(bean.id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
