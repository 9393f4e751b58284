/*
 * Lists orders for one area page by page in a pull-to-refresh recycler view, loaded lazily through
 * LazyLoadFragments. loadData subscribes to EventBus, reads the area from the arguments and asks
 * PyAllOrdersPresenter for page 1; the presenter answers through showOrders or showError. page and
 * loadMode record which request is pending, so the callback knows whether to replace the list or
 * append to it. An EventBus message can switch the area and restart from page 1, and tapping a row
 * copies its id.
 */
package com.fentavio.app.activity.me.sell.py

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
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
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.entity.PYSuccessBean.ContentBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Constant
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SalePyOrderAllFragment : LazyLoadFragments(), OnRefreshListener, OnLoadMoreListener, PyAllOrdersView, PyOrderAllAdapter.OnOrderItemClickListener {
    private lateinit var adapter : PyOrderAllAdapter
    private var refreshLayout: SmartRefreshLayout?=null
    private lateinit var recycleView: RecyclerView
    private lateinit var noData : LinearLayout
    /**
     * Holds the rows shown by the adapter; a reload replaces it with the list from the response,
     * and load-more appends to whatever list is current.
     */
    private lateinit var list : MutableList<ContentBean>

    private var page = 1
    /**
     * 1 marks a reload from page 1 and 2 a load-more append; showOrders and showError branch on
     * it.
     */
    private var loadMode = 1
    private var area: String = Constant.AREA_CHINA
    /**
     * Declared before presenter so it is already set when newPresenter runs during field
     * initialisation.
     */
    private var lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
    private var presenter = newPresenter()

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    override fun initView(view: View) {
        recycleView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.noData) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)

        list = arrayListOf()
        val manager = LinearLayoutManager(BaseApplication.get())
        manager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = manager

        adapter = PyOrderAllAdapter(BaseApplication.get())
        adapter.setData(list,area)
        recycleView.adapter = adapter
        adapter.setItemClickListener(this)
    }

    override fun loadData() {
        // The check stops a second loadData call from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The cast throws if the fragment was created without a steamArea argument.
        area = arguments?.getString("steamArea") as String
        reloadData()
    }
    private fun reloadData() {
        page = 1
        loadMode = 1
        presenter.loadOrders(page, area)
    }

    /*============== P层回调 ============== */
    override fun showOrders(model: BaseModel<PYSuccessBean>?) {
        // A response that is not successful changes nothing, and page keeps any value load-more
        // already advanced it to.
        if (model!!.isSuccess) {
            if (loadMode ==1) {
                list.clear()
                list = model.result.content
                refreshLayout?.visibility = View.VISIBLE
                // An empty first page keeps the refresh layout visible, so pull-to-refresh stays
                // reachable, and shows the no-data view.
                noData.visibility = if (list.size>0) View.GONE else View.VISIBLE
                adapter.setData(list, area)
                adapter.notifyDataSetChanged()
            } else if (loadMode ==2) {
                list.addAll(model.result.content)
                adapter.setData(list, area)
                adapter.notifyDataSetChanged()
            } else if (loadMode ==3) {
                list.clear()
                list = model.result.content
                adapter.setData(list, area)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun showError(msg: String) {
        if (loadMode == 2 && page > 1) {
            // Undoes the advance made in onLoadMore: if page 3 fails, page drops to 2 and the next
            // load-more asks for 3 again; a failed reload leaves page at 1.
            page -= 1
        }
        toastShow(msg)
    }

    /*============== 下拉刷新、上拉加载 ============== */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner is closed after 1000 ms whatever the outcome of the request.
        refreshLayout.finishRefresh(1000)
        reloadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page is advanced before the request and is rolled back in showError if the request fails.
        page += 1
        loadMode = 2
        presenter.loadOrders(page,area)
    }

    /*============== 订阅消息 ============== */
    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        // The message text carries the new area, which replaces the current one before reloading
        // from page 1.
        if (event.type === "SALE_PY_ORDER_LIST") {
            val area = event.message
            this.area = area
            reloadData()
        }
    }

    override fun onItemClick(position: Int) {
        val clip = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // position indexes list, the same list last passed to the adapter, so the copied id
        // belongs to the tapped row.
        clip.setPrimaryClip(ClipData.newPlainText(null,list[position].id))
        toastShow("复制订单号成功")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in loadData.
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_smartlayout
    }

    protected fun newPresenter(): PyAllOrdersPresenter{
        return PyAllOrdersPresenter(this, lifecycleProvider)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
