/*
 * Shows a paged, pull-to-refresh order list and copies an order's id to the clipboard when an item
 * is tapped. onViewCreated builds the list and adapter and then requests page 1. The presenter
 * answers through showResult or showError. page moves only after a load-more succeeds, so
 * onLoadMore asks for page + 1 and a failed request leaves page as it was. loadMode tells
 * showResult whether to replace the list (1) or append to it (2).
 */
package com.fentavio.app.fragment.buy.py.pyorderall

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
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config

public class PyOrderAllFragment : BaseFragment<PyOrderAllPresenter>(),
    OnLoadMoreListener, OnRefreshListener,
    PyOrderAllAdapter.OnOrderItemClickListener, PyOrderAllView {
    private lateinit var adapter: PyOrderAllAdapter
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataLayout: LinearLayout
    private lateinit var contentList: MutableList<PYSuccessBean.ContentBean>

    /**
     * The last page shown; it is raised only in showResult, never before a request.
     */
    private var page = 1
    private var loadMode = 1 // 默认是1，加载更多是2
    /**
     * Built at construction; every load in this class uses this instance.
     */
    private val presenter: PyOrderAllPresenter = initPresenter()

    override fun createPresenter() = initPresenter()

    override fun getFragmentObject(): BaseFragment<PyOrderAllPresenter> {
        return this
    }

    // 初始化Presenter
    protected fun initPresenter(): PyOrderAllPresenter {
        return PyOrderAllPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,// 一般称之为容器
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_smartlayout, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noDataLayout = view.findViewById<View>(R.id.noDataLayout) as LinearLayout

        // 分别注册刷新和加载更多的监听
        refreshLayout?.setOnRefreshListener(this as OnRefreshListener);
        refreshLayout?.setOnLoadMoreListener(this as OnLoadMoreListener);
        return view
    }

    /**
     * setupRecyclerView must come first, because loadFirstPage's result is written into
     * contentList and adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 初始化部分
        setupRecyclerView()
        loadFirstPage()
    }

    private fun setupRecyclerView() {
        contentList = ArrayList()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        adapter = PyOrderAllAdapter(BaseApplication.get())
        // The adapter gets the list together with the area name from Config, and each update below
        // passes both again.
        adapter.setData(contentList, Config.getSteamAreaName())
        recyclerView.adapter = adapter
        adapter.setItemClickListener(this)
    }

    private fun loadFirstPage() {
        loadMode = 1
        page = 1

        //加载数据
        presenter.loadOrders(page)
    }


    /**
     * This only shows the message. page is raised only once a load-more page has arrived, so the
     * next load-more after a failed one requests the same page again.
     */
    override fun showError(error: String) {
        toastShow(error)
    }

    override fun showResult(result: BaseModel<PYSuccessBean>?) {
        // result must be non-null; an unsuccessful result changes nothing, so the list and page
        // stay as they were.
        if (result!!.isSuccess()) {
            if (loadMode == 1) {
                contentList.clear()
                // The cleared list is replaced by the response's own list, and later load-more
                // pages are appended to that list.
                contentList = result.result!!.content
                if (contentList!!.size > 0) {
                    refreshLayout?.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    adapter.setData(contentList, Config.getSteamAreaName())
                    adapter.notifyDataSetChanged()
                } else {
                    // An empty first page hides the refresh layout and shows noDataLayout instead.
                    refreshLayout?.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // An empty page appends nothing, and page still advances.
                page++
                val contentBeans = result.result!!.content
                contentList?.addAll(contentBeans)
                adapter.setData(contentList, Config.getSteamAreaName())
                adapter.notifyDataSetChanged()
            } else if (loadMode == 3) {
                contentList.clear()
                contentList = result.result!!.content
                adapter.setData(contentList, Config.getSteamAreaName())
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The header closes after 1000 ms without waiting for the result. page goes back to 1, and the
     * answer replaces the whole list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(1000)
        loadMode = 1
        page = 1
        presenter.loadOrders(page)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The next page is requested, and page advances once it has arrived.
        loadMode = 2
        // Example: with page 2 shown, this requests page 3; showResult raises page to 3 on
        // success, and after a failure the next load-more asks for page 3 again.
        presenter.loadOrders(page + 1)
    }


    override fun onItemClick(position: Int) {
        // Throws if the fragment has no activity, because the result of the safe call is cast to a
        // non-null type.
        val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // position indexes contentList directly; the clip has no label and holds only the order
        // id.
        cmb.setPrimaryClip(ClipData.newPlainText(null, contentList[position].id))
        toastShow("复制订单号成功")
    }

    companion object
}
