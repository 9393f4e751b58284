/*
 * Shows a paged list of successful orders in a pull-to-refresh list, and copies an order's id to
 * the clipboard when its row is tapped. onCreateView binds the views and listeners. onViewCreated
 * builds the adapter and requests page 1, and onRefresh and onLoadMore send further page requests
 * through the presenter. Each request first sets loadMode, which showResult reads to decide
 * whether the response replaces the list or is appended to it. It also sets page, which a refresh
 * resets to 1 and a successful load-more response advances.
 */
package com.fentavio.app.fragment.buy.py.pyordersuccess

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
import com.fentavio.app.R
import com.fentavio.app.adapter.PyOrderSuccessAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config

class PyOrderSuccessFragment : BaseFragment<PyOrderSuccessPresenter>(), com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, PyOrderSuccessAdapter.OnItemClickListener, PyOrderSuccessView {

    private lateinit var noDataLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var adapter: PyOrderSuccessAdapter
    /**
     * Rows the adapter shows; the first-page branch of showResult swaps this for the response's
     * own list, and later load-more results are appended to that list object.
     */
    private lateinit var orders: MutableList<PYSuccessBean.ContentBean>

    /**
     * Last page shown. A load-more requests page + 1, and only a successful response advances
     * this, so an error or unsuccessful response leaves it unchanged and the next load-more asks
     * for the same page again.
     */
    private var page = 1
    // 1 = first page / refresh, 2 = load more, 3 = replace current list
    private var loadMode = 1

    /**
     * All requests in this class go through this instance, built once at construction;
     * createPresenter hands the base class a separate new one.
     */
    private val presenter = newPresenter()

    override fun getFragmentObject(): BaseFragment<PyOrderSuccessPresenter> = this

    override fun createPresenter(): PyOrderSuccessPresenter {
        return newPresenter()
    }

    protected fun newPresenter(): PyOrderSuccessPresenter {
        return PyOrderSuccessPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_smartlayout, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        noDataLayout = view.findViewById<View>(R.id.noDataLayout) as LinearLayout
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        requestFirstPage()
    }

    private fun initRecyclerView() {
        // The adapter starts on this empty list so the RecyclerView can be attached before any
        // data arrives.
        orders = arrayListOf()
        val llManager = LinearLayoutManager(BaseApplication.get())
        llManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = llManager
        adapter = PyOrderSuccessAdapter(BaseApplication.get())
        adapter.setData(orders, Config.getSteamAreaName())
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    private fun requestFirstPage() {
        loadMode = 1
        page = 1
        presenter.loadOrderSuccess(page)
    }

    override fun showError(msg: String?) {
        toastShow(msg)
    }

    override fun showResult(baseModel: BaseModel<PYSuccessBean>?) {
        // A null model throws here, and a response that is not successful changes nothing on
        // screen.
        if (baseModel!!.isSuccess) {
            val pyBeanResult = baseModel.result as PYSuccessBean

            when (loadMode) {
                1 -> {
                    // Empties the previous list object before the reference moves to the
                    // response's list.
                    orders.clear()
                    orders = pyBeanResult.content
                    if (orders.size > 0) {
                        refreshLayout?.visibility = View.VISIBLE
                        noDataLayout.visibility = View.GONE
                        adapter.setData(orders, Config.getSteamAreaName())
                        adapter.notifyDataSetChanged()
                    } else {
                        // With no rows, the refresh layout is hidden and the no-data view is shown
                        // in its place.
                        refreshLayout?.visibility = View.GONE
                        noDataLayout.visibility = View.VISIBLE
                    }
                }
                2 -> {
                    // The page counter advances once the page has arrived, an empty one too.
                    page++
                    orders.addAll(pyBeanResult.content)
                    adapter.setData(orders, Config.getSteamAreaName())
                    adapter.notifyDataSetChanged()
                }
                3 -> {
                    orders.clear()
                    orders = pyBeanResult.content
                    adapter.setData(orders, Config.getSteamAreaName())
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

    override fun onRefresh(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        // Closes the refresh animation after 1000 ms without waiting for the response.
        refreshlayout.finishRefresh(1000)
        page = 1
        loadMode = 1
        presenter.loadOrderSuccess(page)
    }

    override fun onLoadMore(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshlayout.finishLoadMore(1000)
        // The next page is asked for, so the first load-more asks for page 2.
        loadMode = 2
        presenter.loadOrderSuccess(page + 1)
    }

    override fun onItemClick(position: Int) {
        val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the tapped order's id as plain text, then shows a fixed confirmation toast.
        cmb.setPrimaryClip(ClipData.newPlainText(null, orders[position].id))
        toastShow("\u590d\u5236\u8ba2\u5355\u53f7\u6210\u529f")
    }

    companion object
}
