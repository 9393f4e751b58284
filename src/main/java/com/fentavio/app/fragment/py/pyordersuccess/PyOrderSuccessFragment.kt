/*
 * Shows a paged, pull-to-refresh list of successful orders and copies an order's id to the
 * clipboard when a row is tapped. The refresh and load-more gestures set `page` and `action`, then
 * call the presenter method picked by the configured area. The view callbacks getListSuccess and
 * getError read `action` to decide whether to replace or append to `list`, and whether to undo the
 * page increment. After every change the adapter is handed the current list and told to redraw.
 */
package com.fentavio.app.fragment.py.pyordersuccess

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
import com.fentavio.app.adapter.PyOrderSuccessAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

class PyOrderSuccessFragment() : BaseFragment<PyOrderSuccessPresenter>(), PyOrderSuccessView,
    OnRefreshListener, OnLoadMoreListener, PyOrderSuccessAdapter.OnItemClickListener {
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView
    private lateinit var noData: LinearLayout
    private lateinit var adapter: PyOrderSuccessAdapter
    private lateinit var list: MutableList<PYSuccessBean.ContentBean>
    /**
     * Created when the fragment is constructed, before any view exists, with the fragment itself
     * passed as the view.
     */
    private var presenter: PyOrderSuccessPresenter? = createPresenter()
    override fun getFragmentObject(): BaseFragment<PyOrderSuccessPresenter> {
        return this
    }

    override fun createPresenter(): PyOrderSuccessPresenter {
        return PyOrderSuccessPresenter(this)
    }

    private var page = 1
    companion object {
        const val TAG = "PyOrderSuccessFragment"
    }

    /**
     * getListSuccess branches on this value when a response arrives, so each caller sets it before
     * issuing the load call.
     */
    private var action = 1 //1刷新 2加载
    private var log: LogUtil = LogUtil.getInstance()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_smartlayout, container, false)
        recycleView = view.findViewById(R.id.recyclerView)
        noData = view.findViewById<View>(R.id.nodata) as LinearLayout
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = arrayListOf()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recycleView.layoutManager = linearLayoutManager
        adapter = PyOrderSuccessAdapter(BaseApplication.get())
        adapter.setData(list, Config.getSteamAreaName())
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    private fun initData() {
        action = 1
        page = 1

        // A request is sent only for these two area names; any other area sends nothing and leaves
        // the list empty.
        if(Config.getAreaName()== Config.CHINA_AREA){
            presenter?.loadPYSuccess(page)
        }else if(Config.getAreaName()== Config.ARS_AREA){
            presenter?.loadPYSuccessArs(page)
        }
    }


    override fun getError(msg: String?) {
        // A failed load-more rolls the page back so the next attempt asks for the same page again:
        // a failure on page 3 leaves page at 2, and the next onLoadMore requests 3.
        if (action == 2) {
            page--
        }
        toastShow(msg)
    }

    override fun getListSuccess(orderModel: BaseModel<PYSuccessBean>?) {
        // A null model is rejected by throwing, so nothing below needs a null check.
        if (orderModel == null) {
            throw NullPointerException()
        }

        if (orderModel.isSuccess) {
            when (action) {
                1 -> {
                    list.clear()
                    // This rebinds `list` to the response's list. The clear() just above empties
                    // the list object held before, and setData below passes the new one to the
                    // adapter.
                    list = orderModel.result.content
                    refreshLayout?.visibility = View.VISIBLE
                    // An empty first page keeps the refresh layout visible, so pull-to-refresh stays
                    // reachable, and shows the no-data view.
                    noData.visibility = if (list.size > 0) View.GONE else View.VISIBLE
                    adapter.setData(list, Config.getSteamAreaName())
                    adapter.notifyDataSetChanged()
                }
                2 -> {
                    // A load-more appends the new page to the rows already shown rather than
                    // replacing them.
                    list.addAll(orderModel.result.content)
                    adapter.setData(list, Config.getSteamAreaName())
                    adapter.notifyDataSetChanged()
                }
                3->{
                    list.clear()
                    list = orderModel.result.content
                    adapter.setData(list, Config.getSteamAreaName())
                    adapter.notifyDataSetChanged()
                }
            }
        } else if (action == 2 && !orderModel.reachesNetNext()) {
            page--
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the refresh indicator after a 1000 ms delay, whether or not the request has
        // finished.
        refreshLayout.finishRefresh(1000)
        page = 1
        action = 1
        if(Config.getAreaName()== Config.CHINA_AREA){
            presenter?.loadPYSuccess(page)
        }else if(Config.getAreaName()== Config.ARS_AREA){
            presenter?.loadPYSuccessArs(page)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page is advanced before the request; getError or getListSuccess step it back if that
        // page fails.
        page++
        action = 2
        if(Config.getAreaName()== Config.CHINA_AREA){
            presenter?.loadPYSuccess(page)
        }else if(Config.getAreaName()== Config.ARS_AREA){
            presenter?.loadPYSuccessArs(page)
        }

    }

    override fun onItemClick(position: Int) {
        // `position` indexes `list`, the same list last given to the adapter. The SDK version from
        // Util decides whether the id is written as plain text or as a ClipData.
        val version = Util.getSDKVersionNumber()
        //将订单号复制到剪贴板
        if (version >= 11) {
            val cm: ClipboardManager =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.text = list[position].id
        } else {
            val cm: android.content.ClipboardManager =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText(null, list[position].id))
        }
        toastShow("复制订单号成功")
    }

}
