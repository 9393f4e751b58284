/*
 * Shows a paged list of orders in a pull-to-refresh list and copies an order's id to the clipboard
 * when its row is tapped. Requests go through PyListPresenter.loadPyList with a page number, and
 * each response comes back through showSuccess. showSuccess reads loadMode to decide whether the
 * page replaces or extends the list. The first load and a refresh set loadMode to 1 and pageNum to
 * 1, while load more sets loadMode to 2 and asks for pageNum + 1. setupRecyclerView must run
 * before any response arrives, because showSuccess uses the lateinit list and adapter.
 */
package com.fentavio.app.fragment.buy.py.pylist

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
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
import com.fentavio.app.adapter.PyOrderAllAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil

class PyListFragment : BaseFragment<PyListPresenter>(), OnRefreshListener, OnLoadMoreListener, PyOrderAllAdapter.OnOrderItemClickListener, PyListView {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: PyOrderAllAdapter
    private lateinit var list: MutableList<PYSuccessBean.ContentBean>

    /**
     * Last page shown. Only a successful load-more response raises it, so a failed or unsuccessful
     * one leaves the next request on the same page number.
     */
    private var pageNum = 1
    // 1 = first page / refresh, 2 = load more, 3 = replace list
    private var loadMode = 1
    private lateinit var noData: LinearLayout

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun getFragmentObject(): BaseFragment<PyListPresenter> {
        return this
    }

    /**
     * Every request in this fragment goes through this instance, which reports back through the
     * PyListView callbacks.
     */
    private val presenter: PyListPresenter = newPresenter()

    protected fun newPresenter(): PyListPresenter {
        return PyListPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_smartlayout, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.smartRefresh) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.ll_no_data) as LinearLayout
        // Registering the fragment sends pull and push gestures to onRefresh and onLoadMore.
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: loadFirstPage can lead to showSuccess, which needs list and adapter
        // already set up.
        setupRecyclerView()
        loadFirstPage()
    }

    private fun setupRecyclerView() {
        // Starts empty, and the adapter receives this same list object.
        list = ArrayList<PYSuccessBean.ContentBean>()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.setLayoutManager(linearLayoutManager)

        adapter = PyOrderAllAdapter(BaseApplication.get())
        adapter.setData(list, Constant.AREA_CHINA)
        recyclerView.setAdapter(adapter)

        adapter.setItemClickListener(this)
    }

    private fun loadFirstPage() {
        loadMode = 1
        pageNum = 1
        presenter.loadPyList(pageNum)
    }

    override fun showMessage(msg: String) {
        toastShow(msg)
    }

    /**
     * Unsuccessful responses are ignored. The list and pageNum stay as they were.
     */
    override fun showSuccess(orderModel: BaseModel<PYSuccessBean>) {
        if (orderModel.isSuccess) {
            if (loadMode == 1) {
                list.clear()
                // list now refers to the response's content list, so later load-more pages are
                // appended to that object.
                list = orderModel.result.content
                // An empty first page hides the list and shows the no-data view, leaving the
                // adapter untouched and the refresh layout available for pulling to refresh.
                if (list.size > 0) {
                    refreshLayout?.setVisibility(View.VISIBLE)
                    recyclerView.setVisibility(View.VISIBLE)
                    noData.setVisibility(View.GONE)
                    adapter.setData(list, Constant.AREA_CHINA)
                    adapter.notifyDataSetChanged()
                } else {
                    recyclerView.setVisibility(View.GONE)
                    noData.setVisibility(View.VISIBLE)
                }
            } else if (loadMode == 2) {
                // Example: with pageNum 2, onLoadMore asked for page 3, and this makes pageNum 3
                // before the rows are appended.
                ++pageNum
                list.addAll(orderModel.result.content)
                adapter.setData(list, Constant.AREA_CHINA)
                adapter.notifyDataSetChanged()
            } else if (loadMode == 3) {
                // Mode 3 swaps in the response's rows like mode 1 but leaves the visibility of the
                // list and no-data views unchanged, even when the page is empty.
                list.clear()
                list = orderModel.result.content
                adapter.setData(list, Constant.AREA_CHINA)
                adapter.notifyDataSetChanged()
            }
        }
    }


    private val logger = LogUtil.getInstance()
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after 1000 ms, whether or not the response has arrived by
        // then.
        refreshLayout.finishRefresh(1000)

        this.pageNum = 1
        this.loadMode = 1
        presenter.loadPyList(pageNum)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)

        // The next page is requested, and pageNum is raised only once that page has loaded.
        this.loadMode = 2
        presenter.loadPyList(pageNum + 1)
    }

    override fun onItemClick(position: Int) {
        val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the tapped row's id as plain text with no label, then confirms with a toast.
        cmb.setPrimaryClip(ClipData.newPlainText(null, list[position].id))
        toastShow("复制订单号成功")
    }

    companion object {
    }
}
