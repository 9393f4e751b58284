/*
 * Shows a paged list of CDK entries in a RecyclerView with pull-to-refresh and load-more, asking
 * CDKSellStockPresenter for each page with "keyPrice" and "desc". Before every getCDKList call,
 * action is set to record whether the reply replaces the list (1) or appends to it (2), and page
 * is set to the page requested. getListSuccess and getError read both values when the reply
 * arrives. A failed or empty load-more steps page back, so the next attempt asks for the same page
 * again. Tapping a row opens CDKSellDetailActivity with that entry's fields as extras.
 */
package com.fentavio.app.fragment.sell.cdk.cdkstock

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.sell.cdk.detail.CDKSellDetailActivity
import com.fentavio.app.adapter.CDKListAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.CDKListBean
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CDKStockFragment : BaseFragment<CDKSellStockPresenter>(),CdkSellStockView,
        OnRefreshListener, OnLoadMoreListener ,CDKListAdapter.CDKListItemListener{

    companion object {
        const  val TAG = "SellCDKAmountFragment"
    }

    private var presenter =  createPresenter()
    private lateinit var  adapter : CDKListAdapter
    private lateinit var  recycleView :RecyclerView
    /**
     * The adapter holds this same list. bindData replaces it on refresh and appends to it on
     * load-more, and onItemClick indexes into whatever was bound last.
     */
    private lateinit var list : MutableList<CDKListBean.ContentBean>
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * 1 means the pending reply replaces the list; 2 means the reply is appended to it.
     */
    private var action: Int = 1
    private  var  page = 1
    /**
     * The flag is set by load-more and cleared by any reply. Only initView reads it, and there it
     * is still false, so scrolling is enabled at setup.
     */
    private var mIsRefreshing:Boolean = false

    override fun getFragmentObject(): BaseFragment<CDKSellStockPresenter> {
        return this
    }

    override fun createPresenter(): CDKSellStockPresenter {
        return CDKSellStockPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_game_more_seller, container, false)
        recycleView = view.findViewById<View>(R.id.gameFra_recycleview) as RecyclerView
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }
    private  fun  initView(){
        list = java.util.ArrayList()
        val manager = XLinearLayoutManager(activity)
        manager.orientation = RecyclerView.VERTICAL
        recycleView.layoutManager = manager
        adapter = CDKListAdapter(BaseApplication.get())
        adapter.setItems(list)
        recycleView.adapter = adapter
        adapter.setListener(this)
        if (mIsRefreshing) {
            manager.isCanScroll = false
        } else {
            manager.isCanScroll = true
        }
    }
    private fun initData(){
        action = 1
        page = 1
        presenter.getCDKList(page, "keyPrice", "desc")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner is closed after a fixed 1000 ms, whether or not the reply has arrived by
        // then.
        refreshLayout.finishRefresh(1000)//refreshLayout是上拉加载与下拉刷新根布局
        action = 1
        page = 1
        presenter.getCDKList(page, "keyPrice", "desc")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

        // Example: with page at 1, load-more requests page 2 with action 2. If that request fails
        // or comes back empty, page returns to 1.
        mIsRefreshing = true
        refreshLayout.finishLoadMore(1000)//refreshLayout是上拉加载与下拉刷新根布局
        page++
        action = 2
        presenter.getCDKList(page, "keyPrice", "desc")
    }

    override fun getError(msg:String?) {
        mIsRefreshing = false
        // only a failed load-more advanced the page
        if (action == 2) {
            page--
        }
        toastShow(msg)
    }

    override fun getListSuccess(model: BaseModel<CDKListBean>?) {
        mIsRefreshing = false
        // A null model throws here. A reply whose isSuccess is false only moves a load-more page back.
        if(model!!.isSuccess){
            if (recycleView.isComputingLayout) {
                Handler().post {
                    // retry once the RecyclerView has finished its layout pass
                    getListSuccess(model)
                }
            } else {
                this.bindData(model)
            }
        } else if (action == 2) {
            page--
        }
    }

    private fun bindData(model: BaseModel<CDKListBean>) {
        // On refresh, the reply's content becomes the adapter's list. An empty reply hides the
        // refresh layout, and the list with it. A null result throws at the !! check.
        if (action == 1) {
            // This clears the old list instance, which the adapter still holds until setItems
            // swaps in the new one.
            list.clear()
            this.list = model.result!!.content
            adapter.setItems(list)
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                refreshLayout?.visibility = View.GONE
            }

        } else if (action == 2) {
            // An empty load-more page steps page back, so the next load-more asks for the same
            // page number.
            if (model.result!!.content.size > 0) {
                list.addAll(model.result!!.content)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                page--
            }
        }
    }

    override fun onItemClick(position: Int) {
        // Only an empty list is ruled out here; position is used as given.
        if(list.size > 0){
            val data = list[position]
            // Without a steamGame, both names are sent as "未知" and the avatar as an empty string.
            // The stock, total, keyPrice and saleStatus extras are the same in both branches, and
            // the first three are sent as strings.
            if(data.steamGame != null){
                var intent = Intent(activity, CDKSellDetailActivity::class.java)
                        .putExtra("gameNameCn",data.steamGame.gameNameCn)
                        .putExtra("gameName",data.steamGame.gameName)
                        .putExtra("gameAva",data.steamGame.gameAva)
                        .putExtra("stock",data.stock.toString())
                        .putExtra("total",data.total.toString())
                        .putExtra("keyPrice",data.keyPrice.toString())
                        .putExtra("saleStatus",data.saleStatus)
                startActivity(intent)
            }else{
                var intent = Intent(activity, CDKSellDetailActivity::class.java)
                        .putExtra("gameNameCn", "未知")
                        .putExtra("gameName","未知")
                        .putExtra("gameAva","")
                        .putExtra("stock",data.stock.toString())
                        .putExtra("total",data.total.toString())
                        .putExtra("keyPrice",data.keyPrice.toString())
                        .putExtra("saleStatus",data.saleStatus)
                startActivity(intent)
            }

        }

    }
}
