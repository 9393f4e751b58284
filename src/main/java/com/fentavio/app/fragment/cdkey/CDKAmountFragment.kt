/*
 * Shows a paged CD-key market list sorted by key price ascending, loaded through CDKeyPresenter
 * with either the logged-in or the logged-out request, chosen by whether a login token is stored.
 * Pull-to-refresh resets to page 1 and replaces the list, while load-more advances the page and
 * appends. The action field records which kind of request is pending, and the CDKeyView callbacks
 * getLoginListSuccess and getError read it together with page. Tapping an item opens the game
 * detail screen, or the login dialog when no token is stored.
 */
package com.fentavio.app.fragment.cdkey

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
import com.fentavio.app.fragment.login.LoginFragment
import com.fentavio.app.util.Config
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CDKAmountFragment : BaseFragment<CDKeyPresenter>(), CDKeyView, OnRefreshListener, OnLoadMoreListener, CDKMarketAdapter.CDKItemClickListener {
    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var noData: LinearLayout
    private lateinit var list: MutableList<KeyHotBean.ContentBean>
    private var page: Int = 1
    private lateinit var adapter: CDKMarketAdapter
    /**
     * 1 means the next response replaces the list with page 1, 2 means it appends the next page;
     * bindData and getError branch on it.
     */
    private var action: Int = 1
    /**
     * Read only in initView to decide whether the layout manager may scroll; every response
     * callback sets it back to false.
     */
    private var mIsRefreshing: Boolean = false

    /**
     * Built once when the fragment is constructed, and every request below goes through this
     * instance.
     */
    private var mPresenter = createPresenter()
    override fun getFragmentObject(): BaseFragment<CDKeyPresenter> = this

    override fun createPresenter(): CDKeyPresenter = CDKeyPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_cdkey, container, false)
        recycleView = rootView.findViewById(R.id.cdk_rv) as RecyclerView
        refreshLayout = rootView.findViewById(R.id.cdk_refresh) as SmartRefreshLayout
        noData = rootView.findViewById(R.id.cdk_no_data) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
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
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            mPresenter.getCDKMarketUnLogin(page, "keyPrice", "asc")
        } else {
            action = 1
            page = 1
            mPresenter.getCDKMarketLogin(page, "keyPrice", "asc")
        }
    }

    override fun getError(msg: String?) {
        this.toastShow(msg)
        mIsRefreshing = false
        // A failed load-more rolls the page back, so the next load-more asks for the same page
        // again: page 3 fails, page returns to 2, and the next onLoadMore requests 3.
        if (action == 2) {
            page = page - 1
        }
    }

    override fun getLoginListSuccess(baseModel: BaseModel<KeyHotBean>?) {
        mIsRefreshing = false
        // The result is force-unwrapped, so a null result throws; an unsuccessful result changes
        // nothing beyond clearing mIsRefreshing.
        if (baseModel!!.isSuccess) {
            // Changing adapter data while the RecyclerView is computing layout is not allowed, so
            // the whole callback is reposted to the current thread's queue and retried until
            // layout has finished.
            if (recycleView.isComputingLayout) {
                Handler().post({
                    getLoginListSuccess(baseModel)
                })
                return
            }
            bindData(baseModel)
        }
    }

    private fun bindData(baseModel: BaseModel<KeyHotBean>) {
        if (action == 1) {
            list.clear()
            // The list reference is replaced by the response's own list, so the adapter must be
            // given the new reference below; an empty first page hides the refresh layout and
            // shows the no-data view instead.
            list = baseModel.result.content
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setData(list)
                // The notification is posted instead of run directly, so it runs after the current
                // message has finished.
                Handler().post({
                    adapter.notifyDataSetChanged()
                })
            } else {
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        } else if (action == 2) {
            val contents: MutableList<KeyHotBean.ContentBean> = baseModel.result.content
            // An empty page appends nothing, and the entries already shown stay visible.
            list.addAll(contents)
            adapter.setData(list)
            Handler().post({
                adapter.notifyDataSetChanged()
            })
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the refresh animation after one second, whether or not the request has answered by
        // then.
        refreshLayout.finishRefresh(1000)
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            mPresenter.getCDKMarketUnLogin(page, "keyPrice", "asc")
        } else {
            mPresenter.getCDKMarketLogin(page, "keyPrice", "asc")
        }
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page is advanced before the request, and getError undoes this on failure.
        page = page + 1
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            mPresenter.getCDKMarketUnLogin(page, "keyPrice", "asc")
        } else {
            mPresenter.getCDKMarketLogin(page, "keyPrice", "asc")
        }
    }

    override fun onCDKItem(position: Int) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val newInstanceLoginment = LoginFragment.newInstanceLoginment("login")
            newInstanceLoginment.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            // The tapped position is used directly as an index into the same list the adapter
            // holds.
            if (list.size > 0) {
                val contentBean = list.get(position)
                val intent = Intent(activity, CDKGameDetailActivity::class.java)
                intent.putExtra("gameId", contentBean.id)
                intent.putExtra("gameAva", contentBean.gameAva)
                startActivity(intent)
            }
        }
    }

    companion object {
        const val TAG = "CDKeyFragment"
    }
}
