/*
 * Runs a screen where the user enters a game link and gets back a paged list of matching key
 * listings, then opens a follow-up screen for the chosen row. Searching and pull-to-refresh set
 * action to 1 and page to 1; load-more raises page and sets action to 2. Each of these calls
 * presenter.saleKeyByUrl with the stored link. Results come back through getListSuccess or
 * getError, and bindData either replaces the list or appends to it. When a load-more fails or
 * returns an empty page, page is stepped back.
 */
package com.fentavio.app.activity.sell.cdk.puton

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.sell.cdk.putonlast.CDKShelfLastActivity
import com.fentavio.app.adapter.CDKShelfAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import kotlinx.android.synthetic.main.activity_cdk_shelf.*

class CDKShelflActivity : BaseActivity(), CdkShelfView, View.OnClickListener, OnRefreshListener, OnLoadMoreListener, CDKShelfAdapter.CDKShelfItemClickListener {

    companion object {
        const val SDK_PAY_FLAG = 0
    }

    private lateinit var list: MutableList<CDKShelfBean.ContentBean>
    // The last searched link, kept for refresh and load-more to reuse; before any search these
    // send null.
    private var content: String? = null
    // One-based page number sent with each request, raised before a load-more and lowered again
    // when that load fails or brings nothing.
    private var page = 1
    // 1 means the next result replaces the list (search or refresh); 2 means it is appended
    // (load-more). getError, getListSuccess and bindData branch on it.
    private var action = 1
    private lateinit var adapter: CDKShelfAdapter
    var log: LogUtil = LogUtil.getInstance()
    // Created at construction, before onCreate runs, with this activity passed as both arguments.
    private val presenter = createPresenter()

    override fun createPresenter(): CDKShelfPresenter {

        return CDKShelfPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_shelf)
        initView()
        initData()
    }

    private fun initView() {
        imgBack.setOnClickListener {
            finish()
        }

        list = ArrayList()
        val layoutManager = XLinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        adapter = CDKShelfAdapter(BaseApplication.get())
        recyclerView.adapter = adapter
        adapter.setItemClickListener(this)
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        search.setOnClickListener(this)
        goToLink.setOnClickListener(this)
        infos.setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java)
                    .putExtra("type", "CDKSELL")
            startActivity(intent)
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.goToLink -> {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse("https://steamcommunity.com/login/home")
                startActivity(intent)
            }
            R.id.search -> {
                // Saved to the field so that later refresh and load-more requests use the same
                // link.
                content = edContent.text.toString().trim()
                if (TextUtils.isEmpty(content)) {
                    toastShow("游戏链接输入不能为空")
                    return
                }
                // Rapid repeat taps are dropped only after the empty-input check, so the toast
                // still shows every time.
                if (Util.isFastDoubleClick()) {
                    return
                }
                showLoading()
                // A new search always restarts at page 1 and replaces the current rows.
                action = 1
                page = 1
                presenter.saleKeyByUrl(content, page, "createTime", "desc")
            }
        }
    }

    override fun getError(msg: String?) {
        // Example: load-more raised page from 2 to 3 and the request failed, so page returns to 2
        // and the next load-more asks for page 3 again.
        if (action == 2) page--
        toastShow(msg)
        hideLoading()

    }

    override fun getListSuccess(model: BaseModel<CDKShelfBean>?) {
        hideLoading()
        if (model!!.isSuccess) {
            // Changing adapter data while RecyclerView computes layout can throw. Posting to a
            // Handler on the current looper reruns this whole method later, checking again.
            if (recyclerView.isComputingLayout) {
                // Retry once the RecyclerView has finished its layout pass
                Handler().post(object : Runnable {
                    override fun run() {
                        getListSuccess(model)
                        return
                    }

                })
            } else {
                bindData(model)
            }

        } else {
            // A server-side failure rolls back the page just like a transport error does.
            if (action == 2) page--
            toastShow(model.message)
        }
    }

    private fun bindData(model: BaseModel<CDKShelfBean>) {
        if (action == 1) {
            list.clear()
            // The field is rebound to the result's list, so onItemClick indexes into the latest
            // first page. The clear beforehand empties the previous list object.
            list = (model.result as CDKShelfBean).content
            if (list.size > 0) {
                layoutOne?.visibility = View.VISIBLE
                adapter.setNewData(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }

            } else {
                // An empty first page hides layoutOne rather than handing an empty list to the
                // adapter.
                layoutOne?.visibility = View.GONE
            }
        } else if (action == 2) {
            val content = model.result as CDKShelfBean
            if (content.content.size > 0) {
                adapter.addData((model.result as CDKShelfBean).content)
            } else {
                // An empty page signals no more data; stepping back keeps the next load-more on
                // the same page number.
                page--
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh indicator closes after 100 ms whatever the request does; showLoading covers
        // the wait.
        refreshLayout.finishRefresh(100)
        showLoading()
        action = 1
        page = 1
        presenter.saleKeyByUrl(content, page, "createTime", "desc")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(100)
        page += 1
        action = 2
        showLoading()
        presenter.saleKeyByUrl(content, page, "createTime", "desc")
    }

    override fun onItemClick(position: Int) {
        if (list.size > 0) {
            try {
                // An out-of-range position throws here, and the catch below only prints the trace.
                val content = list[position]
                // A null Chinese name is sent as an empty string.
                val getName = content.gameNameCn ?: ""
                val intent = Intent(this, CDKShelfLastActivity::class.java)
                        .putExtra("gameId", content.id)
                        .putExtra("gameAva", content.gameAva)
                        .putExtra("gameName", content.gameName)
                        .putExtra("oriPrice", content.oriPrice.toString())
                        .putExtra("gameNamecn", getName)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initData(){}
}
