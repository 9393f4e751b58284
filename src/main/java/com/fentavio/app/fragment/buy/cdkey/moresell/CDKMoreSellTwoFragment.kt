/*
 * Shows a second paged, pull-to-refresh list of CD-key sale offers for the host
 * CDKMoresellActivity's game id, requested 10 at a time with sort field stock descending, and
 * opens CDKCreateOrderActivity for a tapped offer. It follows the same flow as
 * CDKMoreSellOneFragment: onViewCreated builds the RecyclerView and sends the first request
 * through KeyMoreSellPresenter, which answers through showSaleList or showMessage. The fields
 * loading, page and mode carry request state across that round trip, and a failed or empty append
 * moves page back. Unlike that fragment, results keep their server order and the first load has no
 * exception guard.
 */
package com.fentavio.app.fragment.buy.cdkey.moresell

import android.content.Intent
import android.os.Bundle
import android.os.Handler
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
import com.fentavio.app.activity.buy.cdkey.createorder.CDKCreateOrderActivity
import com.fentavio.app.activity.buy.cdkey.moresale.CDKMoresellActivity
import com.fentavio.app.adapter.CDKGameSaleAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.KeySaleListBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CDKMoreSellTwoFragment : BaseFragment<KeyMoreSellPresenter>(), OnLoadMoreListener, OnRefreshListener, KeyMoreSellView {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataLayout: LinearLayout

    private var adapter: CDKGameSaleAdapter? = null
    private lateinit var list: MutableList<KeySaleListBean.ContentBean>
    /**
     * Set when a request is sent and cleared by showSaleList or showMessage; while set, onRefresh
     * and onLoadMore ignore gestures.
     */
    private var loading = false

    private var moreSellActivity: CDKMoresellActivity? = null

    private var gameId: String? = null

    /**
     * Last requested page. Example: page 1 is shown, load-more sends 2, a failed or empty reply
     * brings it back to 1 so the next load-more repeats page 2.
     */
    private var page = 1
    // 1: the loaded page replaces the list, 2: the loaded page is appended
    private var mode = 1
    /**
     * All loads in this class use this instance, created with the fragment.
     */
    private val presenter = newPresenter()

    override fun createPresenter(): KeyMoreSellPresenter = newPresenter()

    override fun getFragmentObject(): BaseFragment<KeyMoreSellPresenter> = this

    protected fun newPresenter(): KeyMoreSellPresenter = KeyMoreSellPresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_cdk_more_sell, container, false)
        recyclerView = view.findViewById<View>(R.id.fragment_cdk_more_sell_recycler) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.fragment_cdk_more_sell_refresh) as SmartRefreshLayout
        noDataLayout = view.findViewById<View>(R.id.no_data_layout_include) as LinearLayout
        refreshLayout?.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as OnLoadMoreListener)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        loadData()
    }

    private fun initRecyclerView() {
        // Replaced by each first-page result in updateList; the click handler indexes into it.
        list = ArrayList()

        val manager = XLinearLayoutManager(activity)
        manager.setOrientation(RecyclerView.VERTICAL)
        recyclerView.layoutManager = manager
        adapter = CDKGameSaleAdapter(BaseApplication.getInstance())
        recyclerView.adapter = adapter
        // Checked only here, when loading is still false on first creation, so scrolling starts
        // enabled.
        if (loading) {
            manager.setScrollEnabled(false)
        } else {
            manager.setScrollEnabled(true)
        }
        adapter?.setOnCdkItemClickListener(
            object : CDKGameSaleAdapter.OnCdkItemClickListener {
                override fun onItemClick(position: Int) {
                    // Skips clicks on an empty list or a negative position, and returns early when
                    // Util.isFastDoubleClick is true.
                    if (list.size > 0 && position > -1) {
                        if (Util.isFastDoubleClick()) {
                            return
                        }
                        startActivity(
                            Intent(activity, CDKCreateOrderActivity::class.java)
                                .putExtra("steamID", list[position].steamId)
                                .putExtra("keyPrice", list[position].keyPrice.toString())
                                .putExtra("gameId", gameId)
                                .putExtra("saleId", list[position].saleId)
                        )
                    }
                }
            })

    }

    private fun loadData() {
        // Nothing catches errors here: a host that is not CDKMoresellActivity throws
        // ClassCastException, and a null game id throws at !!, both out of onViewCreated.
        moreSellActivity = activity as CDKMoresellActivity
        gameId = moreSellActivity?.getGameId()!!
        mode = 1
        page = 1
        loading = true
        // First page of 10, sort field stock descending; onRefresh and onLoadMore send the same
        // size and sort.
        presenter.loadSaleList(gameId, 1, 10, "stock", "desc")
    }

    override fun showMessage(msg: String?) {
        // A failed append gives back its page step.
        if (mode == 2) page--
        toastShow(msg)
        loading = false
    }

    override fun showSaleList(model: BaseModel<KeySaleListBean>?) {
        loading = false
        // A null model throws at !!. During a layout pass the update is posted to the current
        // thread's Handler and checked again when it runs, instead of changing adapter data
        // mid-layout.
        if (model!!.isSuccess) {
            if (recyclerView.isComputingLayout) {
                Handler().post(Runnable { showSaleList(model) })
            } else {
                updateList(model)
            }
        } else {
            toastShow(model.message)
            if (mode == 2) page--
        }
    }

    private fun updateList(model: BaseModel<KeySaleListBean>?) {
        if (mode == 1) {
            list.clear()
            // The server list is used in its own order and handed to the adapter, after the
            // previous list is cleared.
            list = model?.result?.content!!
            if (list.size > 0) {
                refreshLayout?.setVisibility(View.VISIBLE)
                noDataLayout.setVisibility(View.GONE)
                adapter?.setNewInstance(list)
                // After setNewInstance, a full notifyDataSetChanged is also posted to run after
                // the current message.
                Handler().post {
                    adapter?.notifyDataSetChanged()
                }
            } else {
                // No offers on a first page swaps the list for the no-data view.
                refreshLayout?.setVisibility(View.GONE)
                noDataLayout.setVisibility(View.VISIBLE)
            }
        } else if (mode == 2) {
            val cdk = model?.result?.content!!
            // Only the adapter receives appended offers; an empty page undoes the page step.
            if (cdk.size > 0) adapter?.addData(cdk) else page--
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The indicator closes after 1000 ms regardless of the reply, including when the request
        // is skipped because one is pending.
        refreshLayout.finishRefresh(1000)
        if (loading) return
        loading = true
        mode = 1
        page = 1
        presenter.loadSaleList(gameId, page, 10, "stock", "desc")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Same 1000 ms close for load-more, whether or not a request follows.
        refreshLayout.finishLoadMore(1000)
        if (loading) return
        loading = true
        // page advances before the request; showMessage, showSaleList and updateList step it back
        // if the append fails or comes back empty.
        page++
        mode = 2
        presenter.loadSaleList(gameId, page, 10, "stock", "desc")
    }

    companion object
}
