/*
 * Shows a paginated, pull-to-refresh list of search results for the "inputName" extra, fetched 15
 * rows per page through MoreGamePresenter. onRefresh, onResume and onLoadMore set page and action,
 * then call searchByURL. The presenter answers through getListSuccess or getError, which read
 * action to decide whether to replace or append rows and how to close the refresh layout. Tapping
 * a row opens GameDetailActivity, and a "PY_PAY_SUCCESS" EventBus message closes the screen.
 */
package com.fentavio.app.activity.buy.py.moregame

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.gamedetail.GameDetailActivity
import com.fentavio.app.adapter.SPySearchAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.SearchByNameBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import kotlinx.android.synthetic.main.activity_more_game.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 更多
 */
class MoreGameTwoActivity : BaseActivity(), MoreGameView, OnRefreshListener, OnLoadMoreListener {
    override fun createPresenter(): MoreGamePresenter {
        return MoreGamePresenter(this, this)
    }

    private lateinit var adapter: SPySearchAdapter
    private var inputName: String? = null
    /**
     * The adapter holds this list; refresh swaps in the response's own list and load-more appends
     * to it, so setData is called again each time.
     */
    private lateinit var list: MutableList<SearchByNameBean.ContentBean>
    /**
     * Returned by the touch listener below, so touches on the list are consumed while a
     * pull-to-refresh is running.
     */
    private var mIsRefreshing = false//正在刷新
    private lateinit var presenter: MoreGamePresenter
    /**
     * The 1-based page last requested; it is stepped back when a load-more fails or comes back
     * empty.
     */
    private var page = 1
    /**
     * 1 means the pending request is a refresh that replaces rows, and 2 means it is a load-more
     * that appends rows.
     */
    private var action = 1
    var log: LogUtil = LogUtil.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_game)
        initData()
        initView()
    }

    private fun initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Stays null when the intent has no extras, and is passed to the presenter unchanged.
        inputName = intent?.extras?.getString("inputName")
    }

    private fun initView() {
        presenter = createPresenter()
        imgBack.setOnClickListener {
            finish()
        }
        list = ArrayList()
        var xLinearLayoutManager = XLinearLayoutManager(BaseApplication.get())
        xLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = xLinearLayoutManager
        adapter = SPySearchAdapter(BaseApplication.get())
        adapter.setData(list)
        recyclerView.adapter = adapter
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        // 刷新期间屏蔽列表触摸
        recyclerView.setOnTouchListener { view, motionEvent ->
            mIsRefreshing
        }
        adapter.setOnItemClickListener(object : SPySearchAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The position comes from the adapter, so it indexes the same list that
                // onItemClick reads from.
                if (list.size > 0) {
                    // Skips taps that follow too closely, so one tap does not open two detail
                    // screens.
                    if (Util.isFastDoubleClick()) return
                    var contentBean = list.get(position)
                    val intent = Intent(this@MoreGameTwoActivity, GameDetailActivity::class.java)
                    intent.putExtra("gameId", contentBean.id)
                    intent.putExtra("gameAva", contentBean.gameAva)
                    intent.putExtra("appId", contentBean.appId)
                    intent.putExtra("area",Config.getAreaName())
                    startActivity(intent)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        action = 1
        page = 1
        // Runs on first display and on every return to this screen, so the first page is always
        // fetched again.
        presenter.searchByURL(inputName, page, 15)
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        if (event.message.equals("PY_PAY_SUCCESS")) {
            finish()
        }
    }

    /**
     * Finishes whichever indicator action started; a failed load-more rolls the page back, so page
     * 3 failing returns to 2 and the next load-more asks for 3 again.
     */
    override fun getError(msg: String?) {
        if (action == 1) {
            mIsRefreshing = false
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore(false)
            page--
        }
        toastShow(msg)
    }

    /**
     * Only a successful model goes on to binding.
     */
    override fun getListSuccess(model: BaseModel<SearchByNameBean>?) {
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            // Changing adapter data during a layout pass is not allowed, so the bind is reposted
            // until the layout finishes.
            if (recyclerView.isComputingLayout) {
                //如果RecyclerView正在计算布局，则延迟一点绑定
                Handler().post { getListSuccess(model) }
            } else {
                bindData(model)
            }
        }
    }

    private fun bindData(model: BaseModel<SearchByNameBean>) {
        if (model.isSuccess) {
            if (action == 1) {
                refreshLayout.finishRefresh()
                mIsRefreshing = false
                // Clears the old list object the adapter still holds before list is pointed at the
                // new content.
                list.clear()
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
                list = model.result.content
                if (list.size > 0) {
                    recyclerView?.visibility = View.VISIBLE
                    noData?.visibility = View.GONE
                    adapter.setData(list)
                    Handler().post { adapter.notifyDataSetChanged() }
                } else {
                    recyclerView?.visibility = View.GONE
                    noData?.visibility = View.VISIBLE
                }
            } else if (action == 2) {
                // An empty page means the end was reached; page goes back one, so an empty page 4
                // leaves page at 3.
                if (model.result.content.size > 0) {
                    list.addAll(model.result.content)
                    adapter.setData(list)
                    Handler().post { adapter.notifyDataSetChanged() }
                    refreshLayout.finishLoadMore()
                } else {
                    page--
                    refreshLayout.finishLoadMoreWithNoMoreData()//完成加载并标记没有更多数据
                }
            }
        }
    }

    /**
     * Resets to page 1 and marks the request as a refresh so bindData replaces rows.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mIsRefreshing = true
        page = 1
        action = 1
        presenter.searchByURL(inputName, page, 15)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances the page before the request; getError or an empty result undoes this.
        page++
        action = 2
        presenter.searchByURL(inputName, page, 15)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initData so events stop after the screen is destroyed.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val SDK_PAY_FLAG = 0
    }
}
