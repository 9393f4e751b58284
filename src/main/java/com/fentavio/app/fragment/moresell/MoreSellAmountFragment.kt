/*
 * Shows one game's sellers, sorted by sale amount in descending order, in a paged list inside
 * GameMoresellActivity, and reads that activity's gamePrice and gameId. Both pull-to-refresh and
 * load-more set page and action, then ask the presenter for a page. The presenter answers through
 * getListSuccess or getError. Action 1 replaces the list, and action 2 appends to it; page is
 * stepped back when a load-more fails or returns no rows. The configured area picks the presenter
 * method, and tapping a row opens PyUserinfoActivity for that row.
 */
package com.fentavio.app.fragment.moresell

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.moresell.GameMoresellActivity
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.adapter.PyAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.PyBean
import com.fentavio.app.util.Config
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class MoreSellAmountFragment : BaseFragment<MoresellPresenter>(), MoresellView, OnRefreshListener, OnLoadMoreListener, PyAdapter.PyItemClickListener {

    /**
     * page is the 1-based page to request next; action records whether the pending response should
     * replace (1) or append to (2) the list.
     */
    private var page = 1
    private var action = 1
    private var choose =1
    private var gamePrice = "-1"
    private var gameId = "-1"

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView
    private lateinit var adapter: PyAdapter
    private var mActivity: GameMoresellActivity? = null
    override fun getFragmentObject(): BaseFragment<MoresellPresenter> = this

    private lateinit var list: MutableList<PyBean.ContentBean>

    /**
     * Built at construction time, so the presenter exists before any view callback can use it.
     */
    private val presenter: MoresellPresenter = createPresenter()

    companion object {
        const val TAG = "MoreSellAmountFragment"
    }

    override fun createPresenter(): MoresellPresenter {
        return MoresellPresenter(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_game_more_seller, container, false)
        recycleView = view.findViewById<View>(R.id.recycleView) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    /**
     * 初始化 view
     */
    private fun initView() {
        list = arrayListOf()
        val manager = XLinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL//设置为垂直布局
        recycleView.layoutManager = manager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // mIsRefreshing is set only by onLoadMore, so scrolling is locked only if the view is
        // built while a load-more is still waiting for its response.
        if (mIsRefreshing) {
            manager.setCanScroll(false)
        } else {
            manager.setCanScroll(true)
        }
    }

    private fun initData() {
        // Any other host activity throws ClassCastException here, and the !! calls throw if the
        // activity's gamePrice or gameId is null.
        mActivity = activity as GameMoresellActivity
        gamePrice = mActivity?.gamePrice!!
        gameId = mActivity?.gameId!!

        action = 1
        page = 1
        // Only these two areas send a request; in any other area the list stays empty.
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYGameList(gamePrice, 1, "saleAmount", "desc")
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.getPYGameListArs(gamePrice, 1, "saleAmount", "desc")
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) //下拉刷新
    {

        // The spinner closes after one second whether or not the request has answered.
        refreshLayout.finishRefresh(1000)
        action = 1
        page = 1
        choose = 1
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYGameList(gamePrice, page, "saleAmount", "desc")
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.getPYGameListArs(gamePrice, page, "saleAmount", "desc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) //加载更多
    {
        mIsRefreshing = true

        refreshLayout.finishLoadMore(1000)
        // page moves forward before the response arrives; if page 3 fails or comes back empty,
        // getError or bindData returns it to 2.
        ++page
        action = 2
        if (Config.getAreaName() == Config.CHINA_AREA) {
            presenter.getPYGameList(gamePrice, page, "saleAmount", "desc")
        } else if (Config.getAreaName() == Config.ARS_AREA) {
            presenter.getPYGameListArs(gamePrice, page, "saleAmount", "desc")
        }
    }

    override fun getError(msg: String?) {
        mIsRefreshing = false
        // Only a failed load-more rolls back; a failed refresh leaves page at 1.
        if (action == 2) {
            --page
        }
        toastShow(msg)
    }

    /**
     * True from onLoadMore until either presenter callback runs.
     */
    private var mIsRefreshing = false

    override fun getListSuccess(model: BaseModel<PyBean>?) {
        mIsRefreshing = false
        // A null model throws here; an unsuccessful model is dropped without a message.
        if (model!!.isSuccess) {
            // RecyclerView does not allow its adapter data to change while it computes layout, so
            // the whole callback is posted again to run after the current pass.
            if (recycleView.isComputingLayout) {
                Handler().post { getListSuccess(model) }
            } else {
                bindData(model)
            }
        }
    }

    /**
     * 刷新数据
     */
    private fun bindData(model: BaseModel<PyBean>) {
        if (action == 1) {
            list.clear()
            // list now points at the response's own list, so later load-more pages are appended to
            // that object.
            list = model.result.content
            refreshLayout?.visibility = View.VISIBLE
            adapter.setItems(list)
            // Posting the notify defers it until after the current message finishes.
            Handler().post { adapter.notifyDataSetChanged() }

        } else if (action == 2) {
            val listMore = model.result
            if (listMore.content.size > 0) {
                list.addAll(listMore.content)
                adapter.setItems(list)
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                // An empty page means there is no more data, so the next load-more asks for the
                // same page again.
                --page
            }
        }
    }

    /**
     * 点击 item
     */
    override fun onItemClick(position: Int) {
        // This only guards against an empty list; position is trusted as given by the adapter.
        if (list.size > 0) {
            startActivity(Intent(activity, PyUserinfoActivity::class.java)
                    .putExtra("id", list[position].id)
                    .putExtra("gameId", gameId)
                    .putExtra("type", "hotGame")
                    .putExtra("curTx", list[position].curTx.toString()))
        }
    }
}
