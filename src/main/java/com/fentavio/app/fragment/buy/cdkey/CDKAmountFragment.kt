/*
 * Shows a paged market list of CD keys, sorted by keyPrice ascending, with pull-to-refresh and
 * load-more through SmartRefreshLayout. Each request goes through CDKeyPresenter, which gets the
 * login or unlogin call depending on whether Config holds a login token; answers return through
 * getLoginListSuccess or getError. The fields action and page record what the pending request was.
 * The callbacks use them to replace the list (action 1) or append to it (action 2), and to undo a
 * page step when a load-more fails or comes back empty.
 */
package com.fentavio.app.fragment.buy.cdkey

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity
import com.fentavio.app.adapter.CDKMarketAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.KeyHotBean
import com.fentavio.app.fragment.me.login.LoginFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CDKAmountFragment : BaseFragment<CDKeyPresenter>(),CDKeyView,
    OnRefreshListener,
    OnLoadMoreListener,CDKMarketAdapter.CDKItemClickListener{

    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private var presenter = createPresenter()
    private lateinit var noData: LinearLayout
    /**
     * The 1-based page of the latest request. onLoadMore steps it forward before asking, and the
     * failure and empty paths step it back.
     */
    private var page: Int = 1
    /**
     * 1 means the pending request reloads page 1 and replaces the list; 2 means it appends a
     * further page. The result and error handlers branch on this value.
     */
    private var action: Int = 1
    private lateinit var list: MutableList<KeyHotBean.ContentBean>
    private lateinit var adapter: CDKMarketAdapter
    /**
     * True from onRefresh until a result or error for that request arrives. While it is true, the
     * touch listener in initView consumes every touch on the list.
     */
    private var mIsRefreshing = false

    override fun getFragmentObject(): BaseFragment<CDKeyPresenter> {
        return this
    }

    override fun createPresenter(): CDKeyPresenter {
        return CDKeyPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_cdkey, container, false)
        recycleView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        noData = view.findViewById(R.id.noData)

        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        // Starts empty, and the adapter shares this same list object until bindData switches the
        // reference.
        list = arrayListOf()

        val layoutManager = XLinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        recycleView.layoutManager = layoutManager

        adapter = CDKMarketAdapter(BaseApplication.get())
        adapter.setData(list)
        recycleView.adapter = adapter

        adapter.setListener(this)

        if (mIsRefreshing) {
            layoutManager.setCanScroll(false)
        } else {
            layoutManager.setCanScroll(true)
        }

        // Swallow touches while a refresh is in progress
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { v, event ->
            mIsRefreshing
        }
    }

    private fun initData() {
        // The first load is always treated as a page-1 refresh, so its result replaces the list.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            presenter.getCDKMarketUnLogin(page,"keyPrice","asc")
        } else {
            action = 1
            page = 1
            presenter.getCDKMarketLogin(page,"keyPrice","asc")
        }

    }

    companion object {
        const val TAG = "CDKeyFragment"
    }


    override fun getError(msg: String?) {
        endFailedLoad()
        toastShow(msg)
    }

    /** A failed load ends the refresh or load-more, and a failed load-more steps page back. */
    private fun endFailedLoad() {
        if (action == 1){
            mIsRefreshing = false
            refreshLayout?.finishRefresh()
        }else{
            refreshLayout?.finishLoadMore(false)
            page--
        }
    }

    /**
     * model must not be null, because the !! throws otherwise. If the RecyclerView is in the
     * middle of a layout pass, the same model is posted to a Handler and handled again later,
     * since changing adapter data during layout is not allowed.
     */
    override fun getLoginListSuccess(model: BaseModel<KeyHotBean>?) {
        mIsRefreshing = false

        if (model!!.isSuccess) {
            if (recycleView.isComputingLayout) {
                Handler().post {
                    getLoginListSuccess(model)
                }
            } else {
                bindData(model)
            }
        } else if (!model.reachesNetNext()) {
            // An answer that reaches onNetNext has already reached getError, which did this.
            endFailedLoad()
        }
    }

    private fun bindData(model: BaseModel<KeyHotBean>) {
        if (action == 1){
            refreshLayout?.finishRefresh()
            // The old list is emptied before the reference moves to the new content. The adapter
            // still holds the old object, so it shows no stale rows even when the new page is
            // empty and setData is skipped.
            list.clear()
            list = model.result.content

            if (list.size > 0){
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE

                adapter.setData(list)
                // The notification is posted rather than called directly, which keeps it out of
                // any layout pass in progress.
                Handler().post { adapter.notifyDataSetChanged() }
            }else{
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        }else if (action == 2){
            if (model.result.content.size > 0){
                list.addAll(model.result.content)
                adapter.setData(list)
                Handler().post { adapter.notifyDataSetChanged() }
                refreshLayout?.finishLoadMore()
            }else{
                // An empty page undoes the increment made in onLoadMore. For example, if page 3
                // comes back empty, page returns to 2, so the next load-more asks for page 3
                // again.
                page--
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // page and action are reset before the request so that the callbacks treat its answer as a
        // fresh first page.
        mIsRefreshing = true
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page,"keyPrice","asc")
        } else {
            presenter.getCDKMarketLogin(page,"keyPrice","asc")
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; endFailedLoad or an empty result steps it back.
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page,"keyPrice","asc")
        } else {
            presenter.getCDKMarketLogin(page,"keyPrice","asc")
        }
    }

    override fun onCDKItem(position: Int) {
        if (Util.isFastDoubleClick())
            return
        // Without a login token, a login dialog is shown instead of the detail screen.
        if (TextUtils.isEmpty(Config.getLoginToken())){
            LoginFragment.newInstanceLoginment("login").show(activity!!.supportFragmentManager,"Dialog")
        }else{
            // position indexes the current list, which after a refresh is the new page's content.
            // The size check only guards against an empty list.
            if (list.size > 0){
                val info = list[position]
                val intent = Intent(activity,CDKGameDetailActivity::class.java)
                intent.putExtra("gameId",info.id)
                intent.putExtra("gameAva",info.gameAva)
                intent.putExtra("appId",info.appId)
                intent.putExtra("area",Config.getAreaName())
                startActivity(intent)
            }
        }
    }
}
