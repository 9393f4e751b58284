/*
 * Lists the user's successful CDK records page by page, with pull-to-refresh and load-more, and
 * copies a record's id to the clipboard when it is tapped. Requests go through
 * CDKSuccessPresenter.loadCDKSuccess, and results come back through getListSuccess. There the
 * shared action field decides whether the page replaces the list (1 and 3) or is appended (2).
 * Only the first-load path switches between the list and the no-data view.
 */
package com.fentavio.app.activity.me.sell.cdk

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.CDKSuccessAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.CDKSuccessBean
import com.fentavio.app.util.LogUtil
import kotlinx.android.synthetic.main.activity_me_cdk_success.*

class CDKSuccessActivity : BaseActivity(), CDKSuccessView,
        OnRefreshListener, OnLoadMoreListener, CDKSuccessAdapter.SuccessActionListener {

    override fun createPresenter(): CDKSuccessPresenter {
        return CDKSuccessPresenter(this, this)
    }

    var log: LogUtil = LogUtil.getInstance()
    // Created while the fields initialize, before onCreate, and every page request uses this
    // instance.
    private var presenter = createPresenter()

    private lateinit var list: MutableList<CDKSuccessBean.ContentBean>
    private lateinit var adapter: CDKSuccessAdapter

    // Starts at 1 and is raised by each load-more before its request is sent.
    private var page = 1
    // Selects how getListSuccess merges the next response: 1 replaces it with empty-state
    // handling, 2 appends, and 3 replaces it without touching visibility.
    private var action = 1

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_cdk_success)
        initView()
        initData()
    }

    private fun initView() {
        imgBack.setOnClickListener { finish() }
        list = mutableListOf()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        adapter = CDKSuccessAdapter(BaseApplication.get())
        adapter.setData(list)
        recyclerView.adapter = adapter
        adapter.setListener(this)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
    }

    private fun initData() {
        action = 1
        page = 1
        presenter?.loadCDKSuccess(page)
    }

    @Override
    override fun getError(msg: String) {
        // Only shows the message; page and action keep the values set before the failed request.
        toastShow(msg)
    }

    @Override
    override fun getListSuccess(orderModel: BaseModel<CDKSuccessBean>?) {
        // A null model is not shown to the user; it throws NullPointerException.
        if (orderModel == null) {
            throw NullPointerException()
        }
        // A response whose isSuccess is false changes nothing on screen.
        if (orderModel.isSuccess) {
            if (action == 1) {
                list.clear()
                // Replaces the field with the response's list, so the adapter and later appends
                // work on that object.
                list = orderModel.result.content
                if (list.size > 0) {
                    refreshLayout.visibility = View.VISIBLE
                    noData.visibility = View.GONE
                    if (adapter != null) {
                        adapter.setData(list)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    refreshLayout.visibility = View.GONE
                    noData.visibility = View.VISIBLE
                }
            } else if (action == 2) {
                // Appended without a size check. An empty page leaves the list unchanged, but page
                // stays raised, e.g. page 2 empty → the next load-more asks for page 3.
                list.addAll(orderModel.result.content)
                if (adapter != null) {
                    adapter.setData(list)
                    adapter.notifyDataSetChanged()
                }
            } else if (action == 3) {
                list.clear()
                list = orderModel.result.content
                if (adapter != null) {
                    adapter.setData(list)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    @Override
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the refresh indicator after 1000 ms regardless of the response, then reloads from
        // page 1.
        refreshLayout.finishRefresh(1000)
        page = 1
        action = 1
        presenter.loadCDKSuccess(page)
    }

    @Override
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        page++
        action = 2
        presenter.loadCDKSuccess(page)
    }

    @Override
    override fun onItemClick(position: Int) {
        // position indexes the list the adapter was last given, so it matches the tapped row. The
        // id is copied as plain text with a null label and becomes the primary clip.
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        cm.primaryClip = ClipData.newPlainText(null, list[position].id)
        toastShow("复制订单号成功")
    }


}
