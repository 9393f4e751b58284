/*
 * Shows a paged, pull-to-refresh list of orders loaded through PyOrderAllPresenter, and copies an
 * order's id to the clipboard when its row is tapped. onViewCreated sets up the RecyclerView and
 * asks for page 1. The refresh and load-more listeners ask for further pages from the loader that
 * matches Config's area. The shared page and action fields record what the outstanding request was
 * for, so the PyOrderAllView callbacks know whether to replace or append results, or whether to
 * undo a page step.
 */
package com.fentavio.app.fragment.py.pyorderall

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
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.PYSuccessBean
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

/**
 * Acts as its presenter's view, the refresh layout's listener and the adapter's row-click
 * listener.
 */
class PyOrderAllFragment : BaseFragment<PyOrderAllPresenter>(), PyOrderAllView, OnRefreshListener, OnLoadMoreListener, PyOrderAllAdapter.OnOrderItemClickListener {

    private lateinit var noData: LinearLayout
    private lateinit var adapter: PyOrderAllAdapter
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Built from createPresenter when the fragment is constructed, so it exists before any load
     * call.
     */
    private var presenter: PyOrderAllPresenter = createPresenter()
    private var page = 1
    /**
     * 1 replaces the list and updates visibility, 2 appends a page, and 3 replaces the list
     * without touching visibility; nothing here sets 3.
     */
    private var action = 1
    private lateinit var list: MutableList<PYSuccessBean.ContentBean>
    private var log: LogUtil = LogUtil.getInstance()
    private lateinit var recycleView: RecyclerView

    override fun getFragmentObject(): BaseFragment<PyOrderAllPresenter> {
        return this
    }

    override fun createPresenter(): PyOrderAllPresenter {
        return PyOrderAllPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_smartlayout, container, false)
        recycleView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.noData) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        // Must run before initData, because the load callbacks read and replace this list.
        list = ArrayList()
        val manager = LinearLayoutManager(BaseApplication.get())
        manager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = manager
        adapter = PyOrderAllAdapter(BaseApplication.get())
        adapter.setData(list, Config.getSteamAreaName())
        recycleView.adapter = adapter
        adapter.setItemClickListener(this)
    }

    private fun initData() {
        action = 1
        page = 1
        // If the area is neither constant, no request is sent and the list stays empty.
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.loadPYAll(page)
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.loadPYAllArs(page)
        }

    }

    override fun getError(msg: String?) {
        // A failed load-more undoes its page step: if page 3 fails, page goes back to 2, so the
        // next load-more asks for 3 again.
        if (action == 2 && page > 1) page -= 1
        toastShow(msg)
    }

    override fun getListSuccess(orderModel: BaseModel<PYSuccessBean>?) {
        // A null model is raised as a NullPointerException rather than ignored.
        if (orderModel == null) throw NullPointerException()
        if (orderModel.isSuccess) {
            if (action == 1) {
                list.clear()
                // The old list is cleared and then the field points at the response's own list.
                // setData must follow so the adapter holds the new reference.
                list = orderModel.result!!.content!!
                refreshLayout?.visibility = View.VISIBLE
                // An empty first page keeps the refresh layout visible, so pull-to-refresh stays
                // reachable, and shows the no-data view.
                noData.visibility = if (list.size > 0) View.GONE else View.VISIBLE
                adapter.setData(list, Config.getSteamAreaName())
                adapter.notifyDataSetChanged()
            } else if (action == 2) {
                // Appends to whichever list the last replace installed, so that list must be
                // mutable.
                list.addAll(orderModel.result!!.content!!)
                adapter.setData(list, Config.getSteamAreaName())
                adapter.notifyDataSetChanged()
            } else if (action == 3) {
                list.clear()
                list = orderModel.result!!.content!!
                adapter.setData(list, Config.getSteamAreaName())
                adapter.notifyDataSetChanged()
            }


        } else if (action == 2 && !orderModel.reachesNetNext()) {
            page -= 1
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the spinner after 1000 ms whether or not the response has come back.
        refreshLayout.finishRefresh(1000);
        page = 1
        action = 1
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.loadPYAll(page)
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.loadPYAllArs(page)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // page is raised before the request goes out; the error paths above lower it again.
        page += 1
        action = 2
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.loadPYAll(page)
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.loadPYAllArs(page)
        }
    }

    /**
     * position indexes the same list the adapter was given, so it is only valid after a successful
     * load.
     */
    override fun onItemClick(position: Int) {
        val currentapiVersion = Util.getSDKVersionNumber()
        // SDK 11 or above sets the text on the android.text ClipboardManager; lower versions set a
        // ClipData on the content ClipboardManager.
        if (currentapiVersion >= 11) {
            val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = this.list[position].id
        } else {
            val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val clipData = ClipData.newPlainText(null, list[position].id)
            cmb.primaryClip = clipData

        }
        toastShow("复制订单号成功")
    }

    companion object {
        const val TAG = "PyOrderAllFragment"
    }

}
