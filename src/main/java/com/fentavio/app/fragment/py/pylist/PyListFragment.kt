/*
 * Shows a paged list of order items in a RecyclerView with pull-to-refresh and load-more, and
 * copies a tapped item's id to the clipboard. onCreateView binds the views and registers this
 * fragment as the refresh listener. onViewCreated then builds the adapter and requests page 1 from
 * the presenter. The presenter answers through showSuccess, which reads the shared action field to
 * decide whether to replace or append to the list. The page field advances only after an appended
 * page arrives.
 */
package com.fentavio.app.fragment.py.pylist

import android.content.ClipData
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.PyOrderAllAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.fragment.buy.py.pylist.PyListPresenter
import com.fentavio.app.fragment.buy.py.pylist.PyListView

class PyListFragment() : BaseFragment<PyListPresenter>(), PyListView, OnRefreshListener, OnLoadMoreListener, PyOrderAllAdapter.OnOrderItemClickListener {
    override fun getFragmentObject(): BaseFragment<PyListPresenter> {
        return this
    }

    override fun createPresenter(): PyListPresenter {
        return PyListPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_smartlayout, container, false)
        recycleView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Both refresh and load-more callbacks route back into this fragment, so a gesture always
        // ends in a presenter request.
        refreshLayout = view.findViewById(R.id.smartRefreshLayout) as SmartRefreshLayout
        noData = view.findViewById(R.id.no_data_content) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()

    }

    private fun initView() {
        this.list = ArrayList()
        val manager: LinearLayoutManager?
        manager = LinearLayoutManager(BaseApplication.get())
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        recycleView.setLayoutManager(manager)
        adapter = PyOrderAllAdapter(BaseApplication.get())
        // The adapter starts with the empty list, so nothing is drawn until the first response
        // arrives.
        if (adapter != null) adapter.setData(list as MutableList<PYSuccessBean.ContentBean>?, Constant.AREA_CHINA)
        recycleView.setAdapter(adapter)
        adapter.setItemClickListener(this)
    }

    private fun initData() {
        action = 1
        page = 1
        presenter.loadPyList(page)
    }

    override fun showMessage(msg: String) {
        toastShow(msg)
    }

    override fun showSuccess(orderModel: BaseModel<PYSuccessBean>) {
        if (orderModel.isSuccess) {
            if (this.action == 1) {
                this.list.clear()
                // The field now points at the response's own list, and later load-more calls
                // append into that list. setData below passes the new reference to the adapter.
                this.list = orderModel.result.content
                if (this.list.size > 0) {
                    // Visibility is restored here because an earlier empty result may have hidden
                    // the RecyclerView.
                    refreshLayout?.visibility = View.VISIBLE
                    recycleView.visibility = View.VISIBLE
                    noData.visibility = View.GONE
                    adapter.setData(this.list, Constant.AREA_CHINA)
                    adapter.notifyDataSetChanged()
                } else {
                    // An empty first page hides the list and shows the empty view, keeping the
                    // refresh layout available for pulling to refresh.
                    recycleView.visibility = View.GONE
                    noData.visibility = View.VISIBLE
                }
            } else if (this.action == 2) {
                // Example: with page at 1, load-more requests page 2 and this line moves page to
                // 2. If that request fails, page stays at 1 and the next pull asks for page 2
                // again.
                this.page++
                this.list.addAll(orderModel.result.content)
                adapter.setData(this.list, Constant.AREA_CHINA)
                adapter.notifyDataSetChanged()
            } else if (this.action == 3) {
                this.list.clear()
                this.list = orderModel.result.content
                adapter.setData(this.list, Constant.AREA_CHINA)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // This closes the refresh animation after 1000 ms whether or not the request has finished
        // or succeeded.
        refreshLayout.finishRefresh(1000)
        // Reset to page 1 so later load-more requests count again from the first page.
        this.page = 1
        this.action = 1
        presenter.loadPyList(this.page)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page number advances only once the next page has been delivered successfully.
        this.action = 2
        // This requests page + 1 without changing page; showSuccess increments it when action 2
        // succeeds.
        presenter.loadPyList(this.page + 1)
    }

    override fun onItemClick(position: Int) {

        // Copies the order id of the tapped item to the clipboard
        val sdkVersion = Util.getSDKVersionNumber()
        if (sdkVersion >= 11) {
            val cmb = activity
                ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The position indexes the same list given to the adapter, so it matches the tapped
            // row.
            cmb.text = list[position].id
        } else {
            val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val copyStrClip = ClipData.newPlainText(null, list[position].id)
            cmb.setPrimaryClip(copyStrClip)
        }
        // The toast is shown after either clipboard branch has run.
        toastShow("复制订单号成功")

    }

    private lateinit var log: LogUtil
    private var page: Int = 1
    // 1 = refresh, 2 = load next page, 3 = replace current list
    private var action: Int = 1

    /**
     * Assigned in initView. Reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var list: MutableList<PYSuccessBean.ContentBean>
    private var presenter: PyListPresenter

    private lateinit var adapter: PyOrderAllAdapter

    /**
     * Nullable because it is set only in onCreateView, so callers use safe calls.
     */
    private var refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout ?= null

    private lateinit var recycleView: RecyclerView
    private lateinit var noData: LinearLayout

    companion object {
        const val TAG = "PyListFragment"
    }

    /**
     * This runs during construction, so the presenter exists before initData calls loadPyList.
     */
    init {
        this.log = LogUtil.getInstance()
        this.presenter = createPresenter()
    }


}
