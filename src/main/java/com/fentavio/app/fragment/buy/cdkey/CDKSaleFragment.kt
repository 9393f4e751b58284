/*
 * Shows a paged, pull-to-refresh list of CD-key market entries and opens a game detail screen when
 * one is tapped. After the view exists, initView wires the list to the adapter and initData asks
 * the presenter for page 1, sorted by "keyTx" descending. An empty login token picks the
 * not-logged-in request, otherwise the logged-in one. The presenter answers through
 * getLoginListSuccess or getError. The shared fields page and action are set before every request
 * and read when its answer arrives, so each answer is handled according to the request that
 * produced it.
 */
package com.fentavio.app.fragment.buy.cdkey

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity
import com.fentavio.app.adapter.CDKMarketAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BaseFragment
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.entity.KeyHotBean
import com.fentavio.app.fragment.me.login.LoginFragment
import com.fentavio.app.util.Config
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CDKSaleFragment : BaseFragment<CDKeyPresenter>(), CDKeyView, OnRefreshListener, OnLoadMoreListener, CDKMarketAdapter.CDKItemClickListener {

    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var recycleView: RecyclerView
    private lateinit var noData: LinearLayout
    /**
     * Last page number requested. onLoadMore raises it before asking, and a failed or empty
     * load-more lowers it again so the next load-more asks for the same number: page 2 failing
     * leaves page at 1, and the next load-more asks for 2 again.
     */
    private var page = 1
    /**
     * 1 means the answer replaces the list (first load or refresh); 2 means it is appended (load
     * more).
     */
    private var action = 1
    /**
     * True from onRefresh until an answer or error arrives. The touch listener in initView returns
     * this value, so touches are consumed while it is true.
     */
    private var mIsRefreshing = false
    /**
     * Backing list handed to the adapter through setData. A refresh replaces it with the result's
     * content, and a load-more appends to it.
     */
    private lateinit var list: MutableList<KeyHotBean.ContentBean>
    private lateinit var adapter: CDKMarketAdapter
    /**
     * Built when the fragment is constructed, with this fragment as the presenter's view.
     */
    private var presenter = createPresenter()

    companion object {
        const val TAG = "CDKeyFragment"
    }

    override fun getFragmentObject(): BaseFragment<CDKeyPresenter> {
        return this
    }

    override fun createPresenter(): CDKeyPresenter {
        return CDKeyPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cdkey, container, false)
        recycleView = view.findViewById(R.id.recycleView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        noData = view.findViewById(R.id.noData)
        // Both gestures end up in the same presenter calls and differ only in the page and action
        // they set first.
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = mutableListOf()
        val linearLayoutManager = XLinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager
        adapter = CDKMarketAdapter(BaseApplication.get())
        adapter.setData(list)
        recycleView.adapter = adapter
        adapter.setListener(this)
        if (mIsRefreshing) {
            linearLayoutManager.setCanScroll(false)
        } else {
            linearLayoutManager.setCanScroll(true)
        }
        // Swallow touches on the list while a refresh is running
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .setOnTouchListener { _, _ -> mIsRefreshing }
    }

    private fun initData() {
        // Both branches reset to page 1 with action 1, so the first answer replaces the list.
        if(TextUtils.isEmpty(Config.getLoginToken())){
            action = 1
            page = 1
            presenter.getCDKMarketUnLogin(page, "keyTx", "desc")
        }else{
            action = 1
            page = 1
            presenter.getCDKMarketLogin(page, "keyTx", "desc")
        }
    }

    override fun getError(msg: String?) {
        endFailedLoad()
        toastShow(msg)
    }

    /** A failed load ends the refresh or load-more, and a failed load-more steps page back. */
    private fun endFailedLoad() {
        if (action == 1) {
            mIsRefreshing = false
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
            page -= 1
        }
    }

    override fun getLoginListSuccess(model: BaseModel<KeyHotBean>?) {
        mIsRefreshing = false
        // A null answer throws instead of being ignored.
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            // Adapter data must not change while the RecyclerView is computing layout, so the same
            // call is posted to run again later on this thread's looper.
            if (recycleView.isComputingLayout) {
                Handler().post { getLoginListSuccess(model) }
            } else {
                bindData(model)
            }
        } else if (!model.reachesNetNext()) {
            // An answer that reaches onNetNext has already reached getError, which did this.
            endFailedLoad()
        }
    }

    private fun bindData(model: BaseModel<KeyHotBean>) {
        // Refresh path: the list reference is swapped for the result's content, and the adapter is
        // given the new list only when it is non-empty.
        if (action == 1) {
            refreshLayout?.finishRefresh()
            list.clear()
            list = model.result.content
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setData(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                // An empty first page hides the list area and shows the noData view instead.
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        } else if (action == 2) {
            // An empty load-more page undoes the page increment and tells the footer there is no
            // more data.
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setData(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
                refreshLayout?.finishLoadMore()
            } else {
                page -= 1
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mIsRefreshing = true
        page = 1
        action = 1
        if(TextUtils.isEmpty(Config.getLoginToken())){
            presenter.getCDKMarketUnLogin(page, "keyTx", "desc")
        }else{
            presenter.getCDKMarketLogin(page, "keyTx", "desc")
        }
    }


    /**
     * The page is raised before the request; from page 1 this asks for page 2.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page += 1
        action = 2
        if(TextUtils.isEmpty(Config.getLoginToken())){
            presenter.getCDKMarketUnLogin(page, "keyTx", "desc")
        }else{
            presenter.getCDKMarketLogin(page, "keyTx", "desc")
        }
    }

    override fun onCDKItem(position: Int) {
        try {
            // A rapid second tap is dropped.
            if (Util.isFastDoubleClick()) {
                return
            }
            if(TextUtils.isEmpty(Config.getLoginToken())){
                // Without a token, a login fragment is added under the tag "Dialog" instead of
                // opening details.
                val fragment: LoginFragment = LoginFragment.newInstanceLoginment("login")
                activity!!.supportFragmentManager.beginTransaction()
                        .add(fragment, "Dialog").commitAllowingStateLoss()
            }else{
                if (list.size > 0) {
                    // The position comes from the adapter and indexes the same list the adapter
                    // was given.
                    val bean = list[position]
                    val intent = Intent(activity, CDKGameDetailActivity::class.java)
                    intent.putExtra("gameId", bean.id)
                    intent.putExtra("gameAva", bean.gameAva)
                    intent.putExtra("appId", bean.appId)
                    intent.putExtra("area", Config.getAreaName())
                    startActivity(intent)
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

}
