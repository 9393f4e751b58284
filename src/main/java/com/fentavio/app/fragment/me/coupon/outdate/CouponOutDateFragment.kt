/*
 * Lists expired coupons in a vertical list with pull-to-refresh and pull-up paging, and shows a
 * no-data layout when the first page is empty. The initial view and every refresh request page 1
 * in replace mode, while load-more requests page + 1 in append mode. The presenter answers with
 * showCoupons, or with showMessage for errors. showCoupons reads loadMode to decide between
 * swapping in the server's list and appending to it, and it advances page only when appended items
 * arrive. The rows come from a CouponUnUseAdapter set to the "outdate" status.
 */
package com.fentavio.app.fragment.me.coupon.outdate

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.CouponUnUseAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.CouponListBean
import com.fentavio.app.entity.base.BaseModel

class CouponOutDateFragment : BaseFragment<CouponOutdatePresenter>(), com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
    CouponUnUseAdapter.OnUnUseItemClickListener, CouponOutdateView {
    private lateinit var recyclerView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var noDataLayout: LinearLayout
    private var adapter: CouponUnUseAdapter? = null
    /**
     * Shared with the adapter: replace mode swaps in the server's list object, and setBeans then
     * re-points the adapter.
     */
    private lateinit var list: MutableList<CouponListBean.ContentBean>
    /**
     * Last page that was shown; load-more asks for the page after it.
     */
    private var page = 1
    // 1 = replace the list (refresh), 2 = append to it (load more)
    private var loadMode = 1
    private var presenter = newPresenter()

    override fun createPresenter(): CouponOutdatePresenter = newPresenter()

    override fun getFragmentObject(): BaseFragment<CouponOutdatePresenter> = this

    protected fun newPresenter(): CouponOutdatePresenter {
        return CouponOutdatePresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_me_unread_coupon_outdate, container, false)

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        noDataLayout = view.findViewById<View>(R.id.noDataLayout) as LinearLayout
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()

        refreshData()
    }

    private fun initRecyclerView() {
        list = mutableListOf()
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        adapter = CouponUnUseAdapter(BaseApplication.get())
        adapter?.setBeans(list)
        adapter?.setStatus("outdate")
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(this)
    }

    private fun refreshData() {
        loadMode = 1
        page = 1
        presenter.fetchOutdatedList(page)
    }

    override fun onRefresh(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        // The indicator closes after a fixed 1000 ms, whether or not the response has arrived.
        refreshlayout.finishRefresh(1000)
        page = 1
        loadMode = 1
        presenter.fetchOutdatedList(page)
    }

    override fun onLoadMore(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshlayout.finishLoadMore(100)
        loadMode = 2
        // The next page is requested, and the counter advances only when that page arrives with
        // items, so a failed or empty page is requested again on the next scroll.
        presenter.fetchOutdatedList(page + 1)
    }

    override fun showMessage(msg: String) {
        // The toast is shown only while the fragment is attached, so a reply after leaving the
        // screen is dropped.
        if (isAdded) {
            toastShow(msg)
        }
    }

    override fun showCoupons(result: BaseModel<CouponListBean>?) {
        // A non-success result changes nothing here: list, page and visibility all stay as they
        // were.
        if (result!!.isSuccess) {
            if (loadMode == 1) {
                // This empties the old list object that the adapter still holds, before switching
                // to the server's list.
                list.clear()
                list = result.result.content
                if (list.size > 0) {
                    // Both layouts are toggled, so a refresh that returns items brings the list
                    // back after an earlier empty page.
                    refreshLayout?.visibility = View.VISIBLE
                    noDataLayout.visibility = View.GONE
                    adapter?.setBeans(list)
                    // The notification is posted to the current thread's looper, so it runs after
                    // this callback returns.
                    Handler().post {
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    refreshLayout?.visibility = View.GONE
                    noDataLayout.visibility = View.VISIBLE
                }
            } else if (loadMode == 2) {
                if (result.result.content.size > 0) {
                    list.addAll(result.result.content)
                    // Example: with page at 2, load-more asked for 3 and items came back, so page
                    // becomes 3; an empty reply leaves it at 2.
                    page++
                    adapter?.setBeans(list)
                    Handler().post {
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Item taps are accepted and ignored on this screen.
     */
    override fun onItemClick(position: Int) {
        
    }

    companion object
}
