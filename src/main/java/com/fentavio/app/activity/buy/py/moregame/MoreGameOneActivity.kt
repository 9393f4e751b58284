/*
 * Shows a paged list of search results for the name passed in the launching Intent, requested
 * through MoreGamePresenter fifteen rows at a time. Before each request, the initial load,
 * pull-to-refresh and load-more callbacks set `action` (1 replaces the list, 2 appends to it) and
 * `page`. The presenter's success or error callback then reads those fields to decide how to
 * update the list and end the refresh layout's animation. Tapping a row opens GameDetailActivity
 * with that row's ids, and a "PY_PAY_SUCCESS" EventBus message closes the screen; registration in
 * initData is paired with unregistering in onDestroy.
 */
package com.fentavio.app.activity.buy.py.moregame

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.MotionEvent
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

class MoreGameOneActivity : BaseActivity(), MoreGameView, OnRefreshListener, OnLoadMoreListener {
    /**
     * Page of the latest request, starting at 1; onLoadMore raises it, and it is lowered again
     * when a load-more fails or comes back empty, so the next load-more asks for the same page.
     */
    private var page = 1
    /**
     * 1 means the pending request replaces the list (first load or refresh) and 2 means it
     * appends; getError and bindData both branch on it.
     */
    private var action = 1
    private var inputName: String? = null
    private lateinit var presenter: MoreGamePresenter
    /**
     * True while a pull-to-refresh request is pending; the touch listener returns it, so touches
     * on the list are consumed until bindData or getError clears it.
     */
    private var mIsRefreshing: Boolean = false
    private lateinit var adapter: SPySearchAdapter
    /**
     * Backing list handed to the adapter; bindData swaps this reference on refresh, which is why
     * adapter.setData is called again afterwards.
     */
    private lateinit var list: MutableList<SearchByNameBean.ContentBean>

    var log: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): MoreGamePresenter {
        return MoreGamePresenter(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_game)
        // initData must run first so inputName is read before initView fires the first request.
        initData()
        initView()
    }

    private fun initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        inputName = intent?.extras?.getString("inputName")
    }

    private fun initView() {
        // presenter is lateinit and must be assigned here before getGameList uses it.
        presenter = createPresenter()
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        list = ArrayList()
        val manager = XLinearLayoutManager(BaseApplication.get())
        manager.orientation = LinearLayoutManager.VERTICAL// 设置为垂直布局，这也是默认的
        recyclerView.layoutManager = manager
        adapter = SPySearchAdapter(BaseApplication.get())//新建适配器
        adapter.setData(list)
        recyclerView.adapter = adapter
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                return mIsRefreshing
            }
        })
        adapter.setOnItemClickListener(object:SPySearchAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // Ignores clicks while the list is empty; otherwise the adapter position is used
                // directly as an index into list.
                if (list.size > 0) {
                    if (Util.isFastDoubleClick()) {
                        return
                    }
                    val searchByNameBean = list.get(position)
                    startActivity(
                        Intent(this@MoreGameOneActivity, GameDetailActivity::class.java)
                            .putExtra("gameId", searchByNameBean.id)
                            .putExtra("gameAva", searchByNameBean.gameAva)
                            .putExtra("appId", searchByNameBean.appId)
                            .putExtra("area", Config.getAreaName())
                    )
                }
            }
        })
        getGameList()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun getGameList() {
        // The first load takes the same replace path as a refresh but leaves mIsRefreshing false,
        // so the list stays touchable.
        action = 1;
        page = 1;
        presenter.searchByName(inputName, page, 15)
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        if(event.message == "PY_PAY_SUCCESS"){
            finish()
        }
    }
    override fun getError(msg: String?) {
        // A refresh failure only clears the touch block and stops the indicator; a load-more
        // failure steps page back, e.g. page 3 fails, page returns to 2, and the next onLoadMore
        // asks for 3 again.
        if (action == 1) {
            mIsRefreshing = false
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore(false)
            page--
        }
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<SearchByNameBean>?) {
        // Only successful results are bound; while the RecyclerView is computing a layout, the
        // same call is posted to this thread's looper and retried until layout has finished.
        if(model!!.isSuccess) {
            if (recyclerView.isComputingLayout) {
                Handler().post(object : Runnable {
                    override fun run() {
                        getListSuccess(model)
                    }
                })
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
                list.clear()
                Handler().post(object : Runnable {
                    override fun run() {
                        adapter.notifyDataSetChanged()
                    }
                })

                // On refresh the field is pointed at the response's content list rather than
                // refilled, so the clear above only empties the old list.
                list = model.result.content
                // An empty result hides the RecyclerView and shows the noData view instead.
                if (list.size > 0) {
                    recyclerView?.visibility = View.VISIBLE
                    noData?.visibility = View.GONE
                    //此处有个 java.lang.IllegalStateException: Cannot call this method while RecyclerView is computing a layout or scrolling.所以放到handle里面去
                    adapter.setData(list)
                    Handler().post(object : Runnable {
                        override fun run() {
                            adapter.notifyDataSetChanged()
                        }
                    })
                } else {
                    recyclerView?.visibility = View.GONE
                    noData?.visibility = View.VISIBLE
                }
            } else if (action == 2) {
                // For example, page 2 returning 15 rows appends them; an empty page undoes the
                // page increment and marks the layout as having no more data, which stops further
                // load-more calls.
                if (model.result.content.size > 0) {
                    list.addAll(model.result.content)
                    adapter.setData(list)
                    //此处有个 java.lang.IllegalStateException: Cannot call this method while RecyclerView is computing a layout or scrolling.所以放到handle里面去
                    Handler().post(object : Runnable {
                        override fun run() {
                            adapter.notifyDataSetChanged()
                        }
                    })
                    refreshLayout.finishLoadMore()
                } else {
                    page--
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    /**
     * Restarts at page 1 in replace mode; setting mIsRefreshing blocks list touches until the
     * response or error arrives.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mIsRefreshing = true
        page = 1
        action = 1
        presenter.searchByName(inputName, page, 15)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request, and action 2 makes bindData append the rows
        // instead of replacing the list.
        page++;
        action = 2;
        presenter.searchByName(inputName, page, 15)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    companion object {
        const val SDK_PAY_FLAG = 0

    }
}
