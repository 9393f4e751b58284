/*
 * Shows one area's orders as a paged list. The list can be reloaded by pull-to-refresh, extended
 * by load-more, or reloaded when an area-change event arrives. loadData registers the fragment on
 * the default EventBus, picks the area and asks the presenter for page 1. showOrders takes each
 * successful reply and reads loadType, which is set just before each request, to decide whether to
 * replace or append to orders; it then hands that list and the area back to the adapter. Tapping a
 * row copies that order's id to the clipboard, and onDestroy drops the bus registration.
 */
package com.fentavio.app.activity.me.sell.py

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.PyOrderSuccessAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SalePyOrderSuccessFragment : LazyLoadFragments(), OnRefreshListener, OnLoadMoreListener, PySuccessOrdersView, PyOrderSuccessAdapter.OnItemClickListener {

    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var adapter: PyOrderSuccessAdapter
    private lateinit var orders: MutableList<PYSuccessBean.ContentBean>
    /**
     * Pages count from 1. A reload resets this to 1, and each load-more requests the next page and
     * raises it by one once that page arrives.
     */
    private var pageIndex = 1
    /**
     * Read only in showOrders, and only the value from the latest request counts, so every reply
     * is merged by whichever mode was set last.
     */
    private var loadType = 1 // 1刷新 2加载 3重置
    private lateinit var noData: LinearLayout
    /**
     * Sent with every page request and given to the adapter; replaced in loadData and by
     * area-change events.
     */
    private var areaName = Constant.AREA_CHINA
    private val lifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)
    /**
     * Kotlin runs property initializers in declaration order, so lifecycleProvider above is
     * already built when createPresenter passes it in; moving this line above it would pass null.
     */
    private val presenter = createPresenter()

    companion object;

    override fun createPresenter(): PySuccessOrdersPresenter = PySuccessOrdersPresenter(this, lifecycleProvider)

    override fun getLayoutId(): Int = R.layout.fragment_smartlayout_success

    override fun initView(view: View) {
        recycleView = view.findViewById(R.id.recyclerView)
        noData = view.findViewById(R.id.mNoDataBg)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnLoadMoreListener(this)
        refreshLayout?.setOnRefreshListener(this)
        // Starts empty and goes to the adapter at once, so the list can render before the first
        // reply.
        orders = mutableListOf()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager
        adapter = PyOrderSuccessAdapter(BaseApplication.get())
        adapter.setData(orders, areaName)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    override fun loadData() {
        // EventBus throws if a subscriber registers twice, so the check keeps a repeated loadData
        // from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // PySuccessActivity hands the area as "steamArea"; SalePySuccessActivity writes it to Config
        // on launch and on every pick, so the first load uses the current choice.
        areaName = arguments?.getString("steamArea") ?: Config.getCDKBuyAreaName()
        reloadList()
    }

    /**
     * Shared by the first load, pull-to-refresh and area changes, so each of them restarts from
     * page 1 in replace mode.
     */
    private fun reloadList() {
        loadType = 1
        pageIndex = 1
        presenter.loadOrders(pageIndex, areaName)
    }

    override fun showError(msg: String) {
        toastShow(msg)
    }

    /**
     * Failed replies change nothing here; errors reach the user only through showError. Example:
     * with pages 1 and 2 shown (pageIndex 2), a refresh resets pageIndex to 1 and this replaces
     * the list with page 1 alone.
     */
    override fun showOrders(model: BaseModel<PYSuccessBean>?) {
        if (model!!.isSuccess()) {
            if (loadType == 1) {
                orders.clear()
                // orders now refers to the reply's own list, so later load-more pages are appended
                // to that list.
                orders = model.result.content
                refreshLayout?.visibility = View.VISIBLE
                // An empty first page keeps the refresh layout visible, so pull-to-refresh stays
                // reachable, and shows the no-data view.
                noData.visibility = if (orders.isNotEmpty()) View.GONE else View.VISIBLE
                adapter.setData(orders, areaName)
                adapter.notifyDataSetChanged()
            } else if (loadType == 2) {
                // An empty page appends nothing, but pageIndex still moves on.
                pageIndex++
                orders.addAll(model.result.content)
                adapter.setData(orders, areaName)
                adapter.notifyDataSetChanged()
            } else if (loadType == 3) {
                orders.clear()
                orders = model.result.content
                adapter.setData(orders, areaName)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the refresh animation after 1000 ms, whether or not the reply has arrived.
        refreshLayout.finishRefresh(1000)
        reloadList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        loadType = 2
        // Asks for the next page without changing pageIndex. Example: pageIndex 1 requests page 2,
        // and only a successful reply raises it to 2. If the request fails, the next load-more
        // asks for page 2 again.
        presenter.loadOrders(pageIndex + 1, areaName)
    }

    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        // Posted by the activity's area picker, with the chosen area name as the message.
        if (event.type === "SALE_PY_ORDER_LIST") {
            // 切换栏目 刷新数据
            areaName = event.message
            reloadList()
        }
    }

    override fun onItemClick(position: Int) {
        val clip = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // position indexes into the same list the adapter was last given, so both must stay in
        // step.
        val clipData = ClipData.newPlainText(null, orders[position].id)
        clip.setPrimaryClip(clipData)
        toastShow("复制订单号成功")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration lasts until onDestroy, not onDestroyView, so area changes still update
        // areaName while only the view is gone.
        EventBus.getDefault().unregister(this)
    }
}
