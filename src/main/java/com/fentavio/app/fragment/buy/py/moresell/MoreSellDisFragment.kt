/*
 * Lists the same sellers as the sale-amount tab but ordered by "discount" ascending, using the
 * same presenter, adapter and layout. The host GameMoresellActivity supplies gamePrice and gameId
 * when the view is created, and page 1 is requested at once. A refresh reloads page 1 and replaces
 * the rows. A load-more asks for the next page and appends, and loadMode records which case the
 * pending response belongs to. Failed or empty load-mores roll page back so the same page is
 * requested again. A row tap passes the row's id and curTx, together with gameId, to
 * PyUserinfoActivity.
 */
package com.fentavio.app.fragment.buy.py.moresell

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class MoreSellDisFragment : BaseFragment<MoreSellPresenter>(), OnLoadMoreListener, OnRefreshListener, PyAdapter.PyItemClickListener, MoreSellView {
    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var adapter: PyAdapter
    private lateinit var list: MutableList<PyBean.ContentBean>
    private var page: Int = 1
    private var loadMode: Int = 1 //1代表下拉刷新,2代表加载更多
    private var initialPage: Int = 1
    private var pyId: String = "-1"
    private var gameId: String = "-1"
    /**
     * True only between onLoadMore and the next presenter callback.
     */
    private var loadingMore = false
    private var activity: GameMoresellActivity? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_game_more_seller, container, false).apply {
            recycleView = findViewById<View>(R.id.recyclerView) as RecyclerView
            refreshLayout = findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
            // The fragment itself handles both pull-down refresh and pull-up load-more.
            refreshLayout?.setOnRefreshListener(this@MoreSellDisFragment)
            refreshLayout?.setOnLoadMoreListener(this@MoreSellDisFragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecycler()
        // loadData needs the list and adapter that setupRecycler creates, because a response lands
        // in them.
        loadData()

    }

    /**
     * 初始化recycleview
     */
    private fun setupRecycler() {
        list = ArrayList()
        val layoutManager: XLinearLayoutManager = XLinearLayoutManager(getActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager
        adapter = PyAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
        if (loadingMore) {
            layoutManager.setScrollEnabled(false)
        } else {
            layoutManager.setScrollEnabled(true)
        }
    }

    /**
     * 请求数据
     */
    private fun loadData() {
        // The host activity must be a GameMoresellActivity with non-null gamePrice and gameId,
        // otherwise this throws.
        activity = getActivity() as GameMoresellActivity
        pyId = activity?.gamePrice!!
        gameId = activity?.gameId!!
        loadMode = 1
        page = 1
        // The sort key and order are fixed here and repeated in onRefresh and onLoadMore, so a
        // change must be made in all three places.
        presenter.loadMoreSell(pyId, page, "discount", "asc")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The header animation ends after 1000 ms regardless of the network result.
        refreshLayout.finishRefresh(1000)
        loadMode = 1
        page = 1
        initialPage = 1
        presenter.loadMoreSell(pyId, page, "discount", "asc")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadingMore = true
        refreshLayout.finishLoadMore(1000)
        // Incremented up front, for example page 2 becomes 3, and undone in showMessage or when
        // the page comes back empty.
        page++
        loadMode = 2
        presenter.loadMoreSell(pyId, page, "discount", "asc")
    }

    override fun showMessage(failMsg: String?) {
        loadingMore = false
        // A failed refresh leaves page at 1, so only mode 2 needs the decrement.
        if (loadMode == 2) page--
        toastShow(failMsg)
    }

    override fun showResult(result: BaseModel<PyBean>?) {
        loadingMore = false
        if (!result!!.isSuccess) return
        // Changing adapter data during a layout pass is refused by RecyclerView, so the call is
        // retried from the main-thread queue until layout is done.
        if (recycleView.isComputingLayout) {
            var handler = Handler()
            handler.post { showResult(result) }
        } else handleResult(result)
    }

    private fun handleResult(model: BaseModel<PyBean>) {
        if (loadMode == 1) {
            list.clear()//清空原数据
            // The field now holds the response's content list, and appends in mode 2 go into it.
            list = model.result.content
            refreshLayout?.setVisibility(View.VISIBLE)
            adapter.setItems(list)
            var handler = Handler()
            handler.post { adapter.notifyDataSetChanged() }
        } else if (loadMode == 2) {
            // A non-empty page is appended and the full list is handed to the adapter again.
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setItems(list)
                val handler = Handler()
                handler.post { adapter.notifyDataSetChanged() }
            } else {
                // No rows means the end was reached, so the page is restored and the next pull-up
                // repeats the same page number.
                page--
            }
        }
    }

    override fun onItemClick(position: Int) {

        // Guards the direct list[position] lookup against an empty list.
        if (list.size > 0) {
            startActivity(Intent(getActivity(), PyUserinfoActivity::class.java).putExtra("id", list[position].id)
                    .putExtra("gameId", gameId)
                    .putExtra("type", "hotGame")
                    .putExtra("curTx", list[position].curTx.toString())

            )
        }
    }

    override fun createPresenter(): RxLifecycleBase {
        return initPresenter()
    }

    override fun getFragmentObject(): BaseFragment<MoreSellPresenter> {
        return this
    }

    /**
     * Created at construction with this view. loadMoreSell calls use this instance, not the one
     * returned by createPresenter.
     */
    private var presenter: MoreSellPresenter = initPresenter()

    protected fun initPresenter(): MoreSellPresenter {
        return MoreSellPresenter(this)
    }

    companion object
}
