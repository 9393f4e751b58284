/*
 * Lazily loads a paged list of recommendations into a pull-to-refresh list, and opens a detail
 * screen for a tapped row. Users without a login token are sent to login first. loadData and
 * onRefresh request page 1, while onLoadMore advances page before requesting it. showResult reads
 * loadMode to either replace the adapter's data or append to it, and steps page back when a
 * load-more returns nothing or fails. Exceptions thrown while handling a result are caught and
 * printed, so a bad response leaves the screen as it was.
 */
package com.fentavio.app.fragment.buy.recommend

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fentavio.app.R
import com.fentavio.app.activity.buy.recommend.RecommendInfoNewActivity as RecommendActivity
import com.fentavio.app.adapter.RecommendAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.entity.RecommendModel
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

class RecommendFragment : LazyLoadFragments(), com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener,
    RecommendAdapter.RecommendItemClickListener, RecommendView {

    private lateinit var recyclerView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: RecommendAdapter? = null
    /**
     * Rows of the first page, which onItemClick uses to look up the tapped id; load-more results
     * go to the adapter through addData instead of into this list.
     */
    private var items: MutableList<RecommendModel.ContentBean>? = null

    private var page = 1
    // 1 = first page / refresh, 2 = load more
    private var loadMode = 1

    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * Requests in this class go through this instance; createPresenter builds a separate one for
     * the base class.
     */
    private val presenter = newPresenter()

    override fun createPresenter(): RecommendPresenter {
        return newPresenter()
    }

    protected fun newPresenter(): RecommendPresenter {
        return RecommendPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_recommend

    override fun initView(view: View) {
        recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)

        // The list starts empty, and the adapter gets no data until showResult supplies it.
        items = mutableListOf()
        val llManager = LinearLayoutManager(BaseApplication.get())
        llManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = llManager
        adapter = RecommendAdapter(BaseApplication.get())
        recyclerView.adapter = adapter
        adapter?.setListener(this)
    }

    override fun loadData() {
        requestFirstPage()
    }

    private fun requestFirstPage() {
        loadMode = 1
        page = 1
        presenter.loadRecommend(page)
    }

    override fun showError(msg: String?) {
        toastShow(msg)
    }

    override fun showResult(baseModel: BaseModel<RecommendModel>?) {
        try {
            if (baseModel!!.isSuccess) {
                val recommendModelResult = baseModel.result as RecommendModel
                if (loadMode == 1) {
                    items?.clear()
                    // The old list is cleared before the reference moves to the response's list.
                    items = recommendModelResult.content
                    if (items!!.size > 0) {
                        adapter?.setNewInstance(items)
                        adapter?.notifyDataSetChanged()
                    } else {
                        // An empty first page hides the whole refresh layout rather than showing
                        // an empty list.
                        refreshLayout?.visibility = View.GONE
                    }
                } else if (loadMode == 2) {
                    val list = recommendModelResult.content
                    if (list.size > 0) {
                        adapter?.addData(list)
                    } else {
                        // Undoes the advance made in onLoadMore: with page 2 requested and
                        // returned empty, page goes back to 1, so the next load-more asks for page
                        // 2 again.
                        page--
                    }
                }

            } else {
                toastShow(baseModel.message)
                // A failed load-more rolls back its page. A failed refresh keeps page 1 while items
                // are shown, so the next load-more requests page 2.
                if (loadMode == 2 || items.isNullOrEmpty()) {
                    page--
                }
            }
        } catch (e: Exception) {
            // Any exception here, including a null model failing the check above, is only printed.
            e.printStackTrace()
        }
    }

    override fun onRefresh(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshlayout.finishRefresh(1000)
        loadMode = 1
        page = 1
        presenter.loadRecommend(page)
    }

    override fun onLoadMore(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        refreshlayout.finishLoadMore(1000)
        // Advanced before the request is sent; showResult steps it back when the page comes back
        // empty or fails.
        page++
        loadMode = 2
        presenter.loadRecommend(page)
    }

    override fun onItemClick(position: Int) {
        // Taps repeated within the double-click window are ignored.
        if (Util.isFastDoubleClick()) {
            return
        }
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            goLogin()
            return
        }
        // Ignores taps when the list is empty or the position is negative.
        if (items!!.size > 0 && position >= 0) {
            val mIntent = Intent(activity, RecommendActivity::class.java)
            // The detail screen receives the row's id under the issueId key.
            mIntent.putExtra("issueId",items!![position].id)
            startActivity(mIntent)
        }
    }

    private fun goLogin() {
        goOneLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter's click listener once the fragment is destroyed.
        adapter?.releaseListener()
    }

    companion object
}
