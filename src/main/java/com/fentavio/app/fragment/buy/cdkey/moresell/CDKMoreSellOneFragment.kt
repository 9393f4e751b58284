/*
 * Shows a paged, pull-to-refresh list of CD-key sale offers for the game id supplied by the host
 * CDKMoresellActivity, and opens CDKCreateOrderActivity for a tapped offer. onViewCreated sets up
 * the RecyclerView and sends the first request through KeyMoreSellPresenter, which answers through
 * showSaleList or showMessage. The fields loading, page and mode carry state across that round
 * trip. loadData and onRefresh choose mode 1 and page 1, onLoadMore chooses mode 2 and the next
 * page, and a failed or empty append steps page back. Offers are requested 20 at a time sorted by
 * keyPrice ascending, and a leading run of items priced exactly 1 on a first page is shuffled.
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
import java.util.Collections

class CDKMoreSellOneFragment : BaseFragment<KeyMoreSellPresenter>(), OnLoadMoreListener, OnRefreshListener, KeyMoreSellView {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var noDataLayout: LinearLayout

    private var adapter: CDKGameSaleAdapter? = null
    private lateinit var list: MutableList<KeySaleListBean.ContentBean>
    /**
     * True from sending a request until showSaleList or showMessage runs; onRefresh and onLoadMore
     * drop gestures while it is set, so at most one request is pending.
     */
    private var loading = false

    private var moreSellActivity: CDKMoresellActivity? = null

    private var gameId: String? = null

    /**
     * Page last requested; onLoadMore raises it before sending, and the failure paths lower it
     * again so the next load-more asks for the same page. Example: page 2 is shown, load-more
     * sends 3, an empty result sets it back to 2.
     */
    private var page = 1
    // 1: the loaded page replaces the list, 2: the loaded page is appended
    private var mode = 1
    /**
     * Every request in this class goes through this instance, built when the fragment is
     * constructed.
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
        // Starts empty; updateList replaces this reference with each first-page result, and the
        // click handler reads offers from it by position.
        list = ArrayList()

        val manager = XLinearLayoutManager(activity)
        manager.setOrientation(RecyclerView.VERTICAL)
        recyclerView.layoutManager = manager
        adapter = CDKGameSaleAdapter(BaseApplication.getInstance())
        recyclerView.adapter = adapter
        // Read only once, at setup; on a first creation loading is still false because loadData
        // runs afterward, so scrolling starts enabled.
        if (loading) {
            manager.setScrollEnabled(false)
        } else {
            manager.setScrollEnabled(true)
        }
        adapter?.setOnCdkItemClickListener(
            object : CDKGameSaleAdapter.OnCdkItemClickListener {
                override fun onItemClick(position: Int) {
                    // Ignores clicks while the list is empty or the position is negative, and
                    // returns early when Util.isFastDoubleClick is true, so a quick second tap
                    // does not open another order screen.
                    if (list.size > 0 && position > -1) {
                        if (Util.isFastDoubleClick()) {
                            return
                        }
                        // keyPrice is sent in its string form, and the game id comes from the host
                        // rather than from the offer.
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
        try {
            // Throws if the host is not CDKMoresellActivity or has no game id; the catch only
            // prints it, so no request goes out and loading stays false.
            moreSellActivity = activity as CDKMoresellActivity
            gameId = moreSellActivity?.getGameId()!!
            mode = 1
            page = 1
            loading = true
            // First page of 20 offers, sort field keyPrice ascending; onRefresh and onLoadMore
            // reuse these arguments.
            presenter.loadSaleList(gameId, 1, 20, "keyPrice", "asc")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showMessage(msg: String?) {
        // Undoes the page step of a failed append so the next load-more retries that page.
        if (mode == 2) page--
        toastShow(msg)
        loading = false
    }

    override fun showSaleList(model: BaseModel<KeySaleListBean>?) {
        loading = false
        // model!! throws on a null response. While the RecyclerView is mid-layout its adapter data
        // should not change, so the call is posted to the current thread's Handler and re-checks
        // the layout state when it runs.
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
            // The result passes through shuffleOnePriced before it reaches the adapter, which
            // receives that new list object.
            list = shuffleOnePriced(model?.result?.content!!)
            if (list.size > 0) {
                refreshLayout?.setVisibility(View.VISIBLE)
                noDataLayout.setVisibility(View.GONE)
                adapter?.setNewInstance(list)
            } else {
                // An empty first page hides the refreshable list and shows the no-data view
                // instead.
                refreshLayout?.setVisibility(View.GONE)
                noDataLayout.setVisibility(View.VISIBLE)
            }
        } else if (mode == 2) {
            val cdk = model?.result?.content!!
            // Appended offers go only to the adapter; an empty page counts as no more data and
            // undoes the page step.
            if (cdk.size > 0) adapter?.addData(cdk) else page--
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the refresh indicator after 1000 ms whatever the outcome, even when the gesture
        // is then ignored because a request is pending.
        refreshLayout.finishRefresh(1000)
        if (loading) return
        loading = true
        mode = 1
        page = 1
        presenter.loadSaleList(gameId, page, 20, "keyPrice", "asc")

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        if (loading) return
        loading = true
        page++
        mode = 2
        presenter.loadSaleList(gameId, page, 20, "keyPrice", "asc")
    }

    // Shuffles the leading run of items priced at exactly 1, keeping the rest in order
    private fun shuffleOnePriced(list: MutableList<KeySaleListBean.ContentBean>): MutableList<KeySaleListBean.ContentBean>{
        // On API 23 and below the list is returned untouched.
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M){
                return list
        }
        // compareTo is used rather than equals, so 1 and 1.00 both match despite their different
        // BigDecimal scales.
        if (!list.isNullOrEmpty() && list[0].keyPrice.compareTo(1.toBigDecimal()) == 0){
            // When the list is in ascending price order, as requested, a last item priced 1 means
            // every item is, so the whole list is shuffled.
            if (list[list.size - 1].keyPrice.compareTo(1.toBigDecimal()) == 0) {
                Collections.shuffle(list)
            }else{
                // Scans back from the second-to-last item for the last one priced 1; since list[0]
                // is priced 1, an index is always found. Example: prices 1, 1, 3, 5 give index 1,
                // the first two are shuffled, and the items priced 3 and 5 follow.
                for(index in list.size - 2 downTo  0){
                    if(list[index].keyPrice.compareTo(1.toBigDecimal()) == 0){
                        // tmpList is a view of list, so shuffling it reorders list in place and
                        // addAll writes through to it; the view itself is what gets returned.
                        var tmpList = list.subList(0,index+1)
                        Collections.shuffle(tmpList)
                        tmpList.addAll(list.subList(index + 1, list.size))
                        return tmpList
                    }
                }
            }
            return list
        }else{
            return list
        }
    }

    companion object
}
