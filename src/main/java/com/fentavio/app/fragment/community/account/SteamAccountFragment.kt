/*
 * Shows a two-column grid of account entries fetched by the presenter and opens a detail or gift
 * screen when one is tapped. onCreateView binds the grid and pull-to-refresh layout, then
 * onViewCreated builds the adapter around an empty list and asks the presenter for data. The
 * presenter answers through getListSuccess, which swaps in the server list and redraws, or
 * getError, which shows a toast. A pull-to-refresh repeats the same request, and a tap first
 * checks the login token before routing by the entry's type.
 */
package com.fentavio.app.fragment.community.account

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.community.accountdetail.AccountDetailActivity
import com.fentavio.app.activity.community.collectgift.CollectGiftActivity
import com.fentavio.app.activity.community.custaccountdetail.CUSTAccountDetailActivity
import com.fentavio.app.adapter.SteamAccountAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.SteamAccountModel
import com.fentavio.app.fragment.me.login.LoginFragment
import com.fentavio.app.util.Config

class SteamAccountFragment : BaseFragment<SteamAccountPresenter>(), SteamAccountView,
    OnRefreshListener, OnLoadMoreListener, SteamAccountAdapter.AccountItemClickListener {
    companion object {
        const val TAG = "SteamAccountFragment"
    }

    override fun getFragmentObject(): BaseFragment<SteamAccountPresenter> {
        return this
    }

    override fun createPresenter(): SteamAccountPresenter {
        return SteamAccountPresenter(this)
    }

    /**
     * Built once when the fragment object is constructed; both initData and onRefresh call
     * loadList on this field.
     */
    private val presenter: SteamAccountPresenter = createPresenter()
    private lateinit var recycleView : RecyclerView
    /**
     * The same object is handed to the adapter, so onItemClick indexes exactly the rows the grid
     * shows; a successful load replaces it and passes it to the adapter again.
     */
    private lateinit var list : MutableList<SteamAccountModel>
    private lateinit var adapter : SteamAccountAdapter
    private var refreshLayout : SmartRefreshLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_steam_account, container, false)
        recycleView = rootView.findViewById<View>(R.id.recycleView) as RecyclerView
        refreshLayout = rootView.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.setOnRefreshListener(this)
        return rootView
    }

    /**
     * initView must run before initData so that list and adapter are initialised before any result
     * reaches getListSuccess; a lateinit access before that would throw.
     */
    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        // Starts empty, so the grid shows nothing until the first load succeeds.
        list = ArrayList()
        val layoutManager = GridLayoutManager(BaseApplication.get(), 2)
        //设置为垂直布局，这也是默认的
        layoutManager.orientation = GridLayoutManager.VERTICAL
        //设置RecyclerView 布局
        recycleView.layoutManager = layoutManager
        adapter = SteamAccountAdapter(BaseApplication.get())
        adapter.setData(list)
        //设置Adapter
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(this)
    }

    private fun initData() {
        presenter.loadList(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner closes after 1000 ms whatever the request outcome; the reload uses the same
        // loadList(false) call as the first load.
        refreshLayout.finishRefresh(1000);
        presenter.loadList(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The load-more animation ends after 100 ms and no data is requested, so scrolling down
        // does not add entries.
        refreshLayout.finishLoadMore(100);
    }

    override fun getError() {
        // Reading resources needs an attached fragment, so a failure reported after the fragment
        // is detached is dropped without a toast.
        if (isAdded){
            toastShow(resources.getString(R.string.net_error));
        }
    }

    override fun getListSuccess(model: BaseModel<List<SteamAccountModel>>?) {
        // A result whose isSuccess is false leaves the displayed list unchanged.
        if (model!!.isSuccess){
            list.clear()
            // The cast reuses the result object itself, so from here the fragment and adapter
            // share the server's list.
            list = model.result as MutableList<SteamAccountModel>
            adapter.setData(list)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onItemClick(position: Int) {
        val token = Config.getLoginToken()
        // An empty token means no login, so the login fragment is added by tag without a container
        // view instead of opening any detail screen.
        if (token.isEmpty()){
            val fragment = LoginFragment.newInstanceLoginment("login")
            activity!!.supportFragmentManager.beginTransaction().add(fragment, "Diglog")
                .commitAllowingStateLoss()
        }else{
            // Only emptiness is checked here; position comes from the adapter's click callback.
            if (list.size > 0){
                val item = list.get(position)
                // Routing by type: the three collect types open CollectGiftActivity with type and
                // price; any other type containing "CUST" opens CUSTAccountDetailActivity;
                // everything else opens AccountDetailActivity, and both detail screens also get
                // subTitle. For example, "ruCollect" goes to the gift screen, and the price is
                // sent as its toString text.
                if(item.type == "collect" || item.type == "ruCollect" || item.type == "tlCollect"){
                    val intent = Intent(activity, CollectGiftActivity::class.java)
                        .putExtra("type", item.type)
                        .putExtra("price",item.price.toString())
                    startActivity(intent)
                }
                else{
                    // contains is case-sensitive, so a type holding "cust" in lower case falls
                    // through to AccountDetailActivity.
                    if (item.type.contains("CUST")){
                        val intent = Intent(activity, CUSTAccountDetailActivity::class.java)
                            .putExtra("type", item.type)
                            .putExtra("price",item.price.toString())
                            .putExtra("subTitle", item.subTitle)
                        startActivity(intent)
                    }else{
                        val intent = Intent(activity, AccountDetailActivity::class.java)
                            .putExtra("type", item.type)
                            .putExtra("price",item.price.toString())
                            .putExtra("subTitle", item.subTitle)
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
