/*
 * Shows a paged, pull-to-refresh list of buy requests for one game, and opens a sell screen for
 * the entry the user taps. requestFirstPage and onLoadMore set page and pageMode, then ask
 * BuyPresenter for a page of requests for the game id taken from the arguments. The presenter
 * answers through showBuyList or showError. Both read pageMode to decide whether to replace or
 * append the list, and how to end the refresh or load-more gesture. The refreshing flag is raised
 * by a pull refresh and lowered by the answer, and list touches are blocked while it is set.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.buy

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.purchase.cdksell.CDKSellInfoActivity
import com.fentavio.app.adapter.cdk.CDKBuyListAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.py.CdkBuyListNewBean
import com.fentavio.app.util.Constant
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import java.util.ArrayList

/**
 * 求购区
 */
class GameCDKBuyFragment : BaseFragment<BuyPresenter>(), OnRefreshListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, CDKBuyListAdapter.OnCdkBuyItemClickListener, BuyView
{
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CDKBuyListAdapter? = null
    private lateinit var beanList: MutableList<CdkBuyListNewBean.ContentBean>
    private var gameId: String? = null
    private var refreshing = false
    private var emptyView: LinearLayout? = null

    // The page number most recently requested. onLoadMore raises it before sending the request, so
    // a failed or empty next-page load has to lower it again.
    private var page = 1
    // Set just before each request and read by the callbacks, so it only reflects the kind of the
    // latest request.
    private var pageMode = 1  //1：刷新   2：下一页
    private val lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)
    // All list requests in this fragment go through this instance.
    private val presenter: BuyPresenter = newPresenter()

    // Hands the base class its own BuyPresenter, built the same way as the field above.
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    override fun getFragmentObject(): BaseFragment<BuyPresenter> {
        return this
    }

    protected fun newPresenter(): BuyPresenter {
        return BuyPresenter(this, lifecycleProvider)
    }

    override fun showError(`object`: String?) {
        endFailedLoad()
        toastShow(`object`)
    }

    // For a first-page failure this only ends the refresh spinner and re-enables touches. For a
    // load-more failure it reports failure to the footer and steps page back: a failed request for
    // page 3 leaves page at 2, so the next load-more asks for page 3 again.
    private fun endFailedLoad() {
        if (pageMode == 1) {
            refreshing = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            page--
        }
    }

    override fun showBuyList(baseModel: BaseModel<CdkBuyListNewBean>?) {
        refreshing = false
        if (baseModel!!.isSuccess) {
            // The adapter is not changed while RecyclerView is computing a layout. Instead the
            // whole callback is posted to this thread's message queue and retried until layout has
            // finished.
            if (!recyclerView!!.isComputingLayout) {
                handleResult(baseModel)
            } else {
                Handler().post { showBuyList(baseModel) }
            }
        } else {
            endFailedLoad()
        }
    }

    private fun handleResult(baseModel: BaseModel<CdkBuyListNewBean>) {
        if (pageMode == 1) {
            refreshLayout?.finishRefresh()
            beanList.clear()
            // From here on beanList is the response's own list, so later next-page results are
            // appended to it.
            beanList = baseModel.result.content
            if (beanList.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                adapter?.setList(beanList)
                // Posted so the data-set refresh runs after the current callback has returned.
                Handler().post {
                    if (adapter != null) adapter!!.notifyDataSetChanged()
                }
            } else {
                // An empty first page hides the list and shows the empty view instead.
                refreshLayout?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
            }

        } else if (pageMode == 2) { //下一页
            if (baseModel.result.content.size > 0) {
                beanList.addAll(baseModel.result.content)
                adapter?.setList(beanList)
                Handler().post {
                    if (adapter != null) adapter!!.notifyDataSetChanged()
                }
                refreshLayout?.finishLoadMore()
            } else {
                // An empty next page means there is no more data: page returns to the last page
                // that had items, and the footer switches to its no-more-data state.
                page--
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_game_cdk_buy, container, false)
        refreshLayout = view.findViewById(R.id.srl_layout)
        refreshLayout?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)

        recyclerView = view.findViewById(R.id.rv_list_view)
        emptyView = view.findViewById(R.id.ll_empty_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        // Runs after initRecyclerView, so beanList and the adapter exist before the first answer
        // can reach handleResult.
        initData()
    }

    private fun initRecyclerView() {
        // beanList is lateinit and is read by every result callback, so it must be set before any
        // request completes.
        beanList = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = linearLayoutManager
        adapter = CDKBuyListAdapter(BaseApplication.getInstance())
        adapter?.setList(beanList)
        recyclerView?.adapter = adapter
        adapter?.setListener(this)
        //刷新中拦截列表触摸
        recyclerView?.setOnTouchListener { _, event ->
            if (refreshing) {
                // Returning true consumes the touch event, so the list cannot be scrolled or
                // tapped while refreshing is true.
                true
            } else {
                false
            }
        }
    }

    private fun initData() {
        gameId = arguments?.getString("gameId")
        requestFirstPage()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshing = true
        requestFirstPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageMode = 2
        // The page is advanced before the request; endFailedLoad and handleResult undo this if no
        // items arrive.
        page++
        presenter.loadBuyList(gameId, page, "txPrice", "desc")
    }

    private fun requestFirstPage() {
        pageMode = 1
        page = 1
        // Every page is requested sorted by txPrice in descending order, for both refresh and
        // load-more.
        presenter.loadBuyList(gameId, page, "txPrice", "desc")
    }

    //点击求购区item
    override fun onItemClick(position: Int) {
        // Ignores repeated taps that Util.isFastDoubleClick reports as too fast.
        if (Util.isFastDoubleClick()) return
        if (beanList.size > 0) {
            // position indexes beanList directly, so the adapter positions must match this list.
            val bean = beanList[position]
            // 跳转到售卖界面
            val intent = Intent(activity, CDKSellInfoActivity::class.java)
                    .putExtra("orderId", bean.id)
                    .putExtra("gameAva", bean.gameAva)
                    .putExtra("gameName", bean.gameName)
                    .putExtra("txPrice", bean.txPrice.toString())
                    .putExtra("gameNameCn", bean.gameNameCn)
                    .putExtra("area", Constant.AREA_CHINA)
                    .putExtra("gameId", bean.gameId)
            startActivity(intent)
        }
    }

    companion object

}
