/*
 * Shows a paged, pull-to-refresh list of market listings requested with the "success" and "desc"
 * arguments, and opens a listing's detail screen when an item is tapped. onCreateView binds the
 * views, and onViewCreated builds the list and adapter before asking for the first page through
 * presenter, which answers through showResult or showError. page, lastPage, loadMode and
 * isLoadingMore are shared between the request methods and those callbacks. loadMode 1 replaces
 * the list and loadMode 2 appends to it. page moves before each request, and the callbacks use
 * page and lastPage to undo a step that brought nothing. Tapping an item first checks for a login
 * token.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ru

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity
import com.fentavio.app.activity.common.MainActivity
import com.fentavio.app.activity.common.login.LoginActivity
import com.fentavio.app.adapter.PyAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.PyBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

public class PYSuccessRuFragment : BaseFragment<MarketPresenter>(),
    OnLoadMoreListener, OnRefreshListener,
    PyAdapter.PyItemClickListener, MarketView {
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataLayout: LinearLayout
    private lateinit var adapter: PyAdapter
    /**
     * The page last requested; it moves before a request, and the callbacks step it back when that
     * request fails or comes back empty.
     */
    private var page = 1
    /**
     * The page that was showing when a refresh began, which showError puts back if the refresh
     * fails.
     */
    private var lastPage = 1
    private var loadMode = 1 // 默认是1，加载更多是2
    /**
     * Only reset in loadFirstPage; onItemClick's index parameter shadows it.
     */
    private var index = 1
    private lateinit var contentList: MutableList<PyBean.ContentBean>
    /**
     * Set from onLoadMore until showResult or showError runs; while it is set, onRefresh sends no
     * request.
     */
    private var isLoadingMore = false
    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * Built when the fragment is constructed; every list request in this class goes through this
     * instance.
     */
    private val presenter: MarketPresenter = initPresenter()

    override fun createPresenter() = initPresenter()

    override fun getFragmentObject(): BaseFragment<MarketPresenter> {
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the host activity is not a MainActivity; the registered listener only writes a
        // log line.
        val activity = activity as MainActivity
        activity.setLoginListener(object : MainActivity.LoginStateListener {
            override fun updateLoginListener() {
                logger.i("代购市场 -监听更改个人登录信息>>")
            }
        })
    }

    protected fun initPresenter(): MarketPresenter {
        return MarketPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_py_default, container, false)

        recyclerView = view.findViewById(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noDataLayout = view.findViewById<View>(R.id.noDataLayout) as LinearLayout

        // 分别注册刷新和加载更多的监听
        refreshLayout?.setOnRefreshListener(this as OnRefreshListener);
        refreshLayout?.setOnLoadMoreListener(this as OnLoadMoreListener);

        return view
    }

    /**
     * setupRecyclerView must run before loadFirstPage so that contentList and adapter exist when
     * the first result arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 初始化部分
        setupRecyclerView()

        // 数据加载
        loadFirstPage()
    }

    private fun setupRecyclerView() {
        contentList = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        val context = BaseApplication.get()
        adapter = PyAdapter(context)
        adapter.setItems(contentList)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        // 处理加载更多
        if (isLoadingMore) {
            linearLayoutManager.setScrollEnabled(false)
        } else {
            linearLayoutManager.setScrollEnabled(true)
        }
    }


    private fun loadFirstPage() {
        loadMode = 1
        page = 1
        index = 1

        presenter.loadListings(page, "success", "desc")
    }
    /**
     * The header closes after 1000 ms whatever the outcome. Example: with page 3 shown, a refresh
     * sets lastPage to 3 and requests page 1; if it fails, showError sets page back to 3, or to 0
     * if the list is empty.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(1000)
        if (isLoadingMore) return
        lastPage = page
        page = 1
        loadMode = 1
        presenter.loadListings(page, "success", "desc")

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        isLoadingMore = true
        // Example: on page 2 this requests page 3, and showError, an empty page or some
        // unsuccessful results step page back to 2.
        page++
        loadMode = 2
        presenter.loadListings(page, "success", "desc")

    }
    override fun showError(error: String?) {
        isLoadingMore = false
        // This undoes the increment from onLoadMore. A failed refresh puts back the pages shown.
        if (loadMode == 2) page-- else page = if (contentList.isEmpty()) 0 else lastPage
        toastShow(error)
    }

    //请求成功
    override fun showResult(result: BaseModel<PyBean>?) {
        isLoadingMore = false
        // result must be non-null. A failed response leaves the list; a failed load-more page is
        // stepped back.
        if (result!!.isSuccess()) {
            // A result that arrives while the RecyclerView is laying out is not applied yet: it is
            // posted to the current thread's looper and checked again.
            if (recyclerView.isComputingLayout) {
                Handler().post(Runnable { showResult(result) })
            } else {
                handleData(result)
            }
        } else if (loadMode == 2 && !result.reachesNetNext()) page--
    }
    private fun handleData(result: BaseModel<PyBean>) {
        if (loadMode == 1) {
            // The old list is cleared and then replaced by the response's own list, so later
            // load-more pages are appended into that list.
            contentList.clear()
            contentList = result.result!!.content
            if (contentList!!.size > 0) {
                refreshLayout?.setVisibility(View.VISIBLE)
                noDataLayout.setVisibility(View.GONE)
                adapter.setItems(contentList)
                // notifyDataSetChanged is posted rather than called at once, so it runs on a later
                // pass of the looper.
                Handler().post(Runnable {
                    adapter.notifyDataSetChanged()
                })
            } else {
                // An empty first page hides the refresh layout and shows noDataLayout instead.
                refreshLayout?.setVisibility(View.GONE)
                noDataLayout.setVisibility(View.VISIBLE)
            }
        } else if (loadMode == 2) {
            if (result.result!!.content.size > 0) {
                val contentBeans = result.result!!.content
                contentList?.addAll(contentBeans)
                adapter.setItems(contentList)
                Handler().post(Runnable {
                    adapter.notifyDataSetChanged()
                })
            } else {
                // An empty load-more page steps page back, so the next load-more asks for the same
                // page again.
                page--
            }
        }
    }

    override fun onItemClick(index: Int) {
        // Without a login token the login screen opens instead of the detail screen.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            startActivity(Intent(activity as Context?, LoginActivity::class.java))
        } else {
            // index comes from the adapter and is used directly into contentList; this check only
            // rules out an empty list.
            if (contentList.size > 0){
                val intent = Intent(activity as Context?,
                    PyUserinfoActivity::class.java)
                    .putExtra("id", contentList[index].id)
                    .putExtra("gameId", "")
                    .putExtra("type", "pyMarket")
                    .putExtra("curTx", contentList[index].curTx.toString())
                startActivity(intent)
            }

        }
    }

    companion object
}
