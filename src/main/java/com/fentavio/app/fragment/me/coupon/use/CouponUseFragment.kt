/*
 * Shows coupons as a pull-to-refresh, load-more list fed by CouponUsePresenter, with the adapter
 * told the status "use". The first load and every refresh reset page to 1 and set loadType to 1,
 * so showCoupons replaces the list with the answer. Load-more sets loadType to 2, and its answer
 * is appended. loadType is set before each loadCoupons call because it tells the callback how to
 * treat the answer. An empty first page hides the list in favour of the no-data view.
 */
package com.fentavio.app.fragment.me.coupon.use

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
import com.fentavio.app.adapter.CouponUnUseAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CouponListBean
import com.fentavio.app.entity.base.BaseModel

class CouponUseFragment : BaseFragment<CouponUsePresenter>(),
        OnRefreshListener, OnLoadMoreListener, CouponUnUseAdapter.OnUnUseItemClickListener, CouponUseView {

    private var adapter: CouponUnUseAdapter? = null
    private lateinit var list: MutableList<CouponListBean.ContentBean>

    /**
     * Number of the last page shown that had items; load-more asks for the one after it.
     */
    private var page = 1
    /**
     * 1 means the next answer replaces the list and 2 means it is appended; showCoupons ignores an
     * answer for any other value.
     */
    private var loadType = 1

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView
    private lateinit var noData: LinearLayout

    /**
     * Built when the fragment object is constructed, so it exists before onViewCreated triggers
     * the first load.
     */
    private var presenter: CouponUsePresenter = initPresenter()

    protected fun initPresenter(): CouponUsePresenter {
        return CouponUsePresenter(this)
    }

    override fun createPresenter(): RxLifecycleBase {
        return this.initPresenter()
    }

    override fun getFragmentObject(): BaseFragment<CouponUsePresenter> {
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_me_unread, container, false)

        recycleView = v.findViewById(R.id.m_recycler_view) as RecyclerView
        refreshLayout = v.findViewById(R.id.m_refreshlayout) as SmartRefreshLayout
        noData = v.findViewById(R.id.line_nodata) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecycler()
        loadCoupon()
    }

    private fun initRecycler() {
        list = mutableListOf()
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager
        adapter = CouponUnUseAdapter(BaseApplication.get())
        adapter?.setBeans(list)
        adapter?.setStatus("use")
        recycleView.adapter = adapter
        adapter?.setOnItemClickListener(this)

    }

    private fun loadCoupon() {
        loadType = 1
        page = 1
        presenter.loadCoupons(page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after 1000 ms, whatever the request later returns.
        refreshLayout.finishRefresh(1000)
        page = 1
        loadType = 1
        presenter.loadCoupons(page)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(100)
        loadType = 2
        // The counter advances only when the next page arrives with items, so a failed or empty
        // page is asked for again on the next load-more.
        presenter.loadCoupons(page + 1)
    }

    override fun onItemClick(postion: Int) {

    }

    override fun showError(msg: String) {
        if (isAdded) {
            toastShow(msg)
        }
    }

    override fun showCoupons(model: BaseModel<CouponListBean>?) {
        // An answer that isn't a success changes nothing, so the old items and page stay as they
        // were.
        if (model!!.isSuccess()) {
            if (loadType == 1) {
                list.clear()
                // The old list is emptied, then the field is pointed at the new content, so the
                // adapter must be handed this new list again below.
                list = model.result.content
                if (list.size > 0) {
                    refreshLayout?.visibility = View.VISIBLE
                    noData.visibility = View.GONE
                    adapter?.setBeans(list)
                    // The redraw is posted to this thread's message queue, so it runs after this
                    // callback returns rather than inside it.
                    Handler().post { adapter?.notifyDataSetChanged() }
                } else {
                    // The list is hidden here, and a later refresh that returns items makes it
                    // visible again.
                    refreshLayout?.visibility = View.GONE
                    noData.visibility = View.VISIBLE
                }

            } else if (loadType == 2) {
                // An empty page changes nothing.
                if (model.result.content.size > 0) {
                    page += 1
                    list.addAll(model.result.content)
                    adapter?.setBeans(list)
                    Handler().post { adapter?.notifyDataSetChanged() }
                }
            }
        }
    }

}
