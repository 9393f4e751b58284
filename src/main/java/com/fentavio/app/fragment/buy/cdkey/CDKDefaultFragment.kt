/*
 * Shows a paged market list of key items in a pull-to-refresh RecyclerView, loaded through
 * CDKeyPresenter and sorted by createTime descending. Each request calls the logged-in or
 * logged-out presenter method, chosen by whether a login token is stored. The fields page and
 * action are shared state: the first load and refresh request page 1 with action 1, which replaces
 * the list, and load-more raises page with action 2, which appends to it. The presenter callbacks
 * getLoginListSuccess and getError read action to choose how to end the refresh layout and whether
 * to step page back. Tapping an item opens a detail activity, or a login dialog when no token is
 * stored.
 */
package com.fentavio.app.fragment.buy.cdkey

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.OrientationHelper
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
import kotlinx.android.synthetic.main.fragment_cdkey.*

class CDKDefaultFragment : BaseFragment<CDKeyPresenter>(),CDKeyView,OnRefreshListener, OnLoadMoreListener,CDKMarketAdapter.CDKItemClickListener {
    // Set to true by onRefresh and cleared by the success callback or by endFailedLoad. The touch
    // listener returns it, so touches are consumed while a refresh is in flight.
    private var mIsRefreshing: Boolean = false

    override fun getFragmentObject(): BaseFragment<CDKeyPresenter> = this

    companion object {
        const val TAG = "CDKeyFragment"
    }

    private lateinit var recycleView: RecyclerView
    private lateinit var adapter: CDKMarketAdapter
    private lateinit var list: MutableList<KeyHotBean.ContentBean>
    private var refreshLayout : SmartRefreshLayout?= null
    private lateinit var noData : LinearLayout
    // The page number of the most recent request. It starts at 1, and load-more raises it before
    // sending the request.
    private var page : Int = 1
    // 1 means the response replaces the list (first load or refresh), and 2 means it is appended
    // (load-more).
    private var action : Int = 1
    // Built once as the fragment is constructed, and every list request goes through this
    // instance.
    private var presenter = createPresenter()

    override fun createPresenter(): CDKeyPresenter {
        return CDKeyPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val cdKeyView = inflater.inflate(R.layout.fragment_cdkey, container, false)
        recycleView = cdKeyView.findViewById<View>(R.id.recycleView) as RecyclerView
        refreshLayout = cdKeyView.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = cdKeyView.findViewById<View>(R.id.noData) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return cdKeyView
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list =ArrayList()
        val manager = XLinearLayoutManager(activity)
        manager.orientation = OrientationHelper.VERTICAL
        recycleView.layoutManager = manager
        adapter = CDKMarketAdapter(BaseApplication.get())
        adapter.setData(list)
        recycleView.adapter = adapter
        adapter.setListener(this)

        //  控制recycleView滑动及item点击事件
        if (mIsRefreshing) {
            manager.setCanScroll(false)
        } else {
            manager.setCanScroll(true)
        }
        recyclerView.setOnTouchListener { _, _ -> mIsRefreshing }

    }

    private fun initData() {

        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            presenter.getCDKMarketUnLogin(page, "createTime", "desc")
        } else {
            action = 1
            page = 1
            presenter.getCDKMarketLogin(page, "createTime", "desc")
        }

    }

    /**
     * ===========================================================
     * |----------------|   View的回调接口   |--------------------
     * ============================================================
     */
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
            page--
        }
    }

    override fun getLoginListSuccess(model: BaseModel<KeyHotBean>?) {
        mIsRefreshing = false
        if (null == model){
            throw NullPointerException()
        }
        if (model.isSuccess) {
            // Changing adapter data while RecyclerView is computing a layout is not allowed. The
            // whole callback is therefore posted again and retried on a later loop pass until
            // layout has finished.
            if (recycleView.isComputingLayout){
                Handler().post {
                    getLoginListSuccess(model)
                }
            }
            else{
                bindData(model)
            }
        } else if (!model.reachesNetNext()) {
            // An answer that reaches onNetNext has already reached getError, which did this.
            endFailedLoad()
        }
    }

    private fun bindData(model: BaseModel<KeyHotBean>) {
        if (action == 1) {
            refreshLayout?.finishRefresh()
            list.clear()
            // The old list is emptied before the field is pointed at the new page's content. The
            // adapter gets that new list below.
            list = model.result.content
            // An empty first page hides the refresh layout and shows the noData view instead of
            // the list.
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setData(list)
                // The refresh is posted rather than called directly, so it runs after the current
                // callback returns.
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        } else if (action == 2) {
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setData(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
                refreshLayout?.finishLoadMore()
            } else {
                // An empty load-more page undoes the increment. For example, if page 3 comes back
                // empty, page returns to 2, so the next load-more asks for page 3 again.
                page--
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mIsRefreshing = true
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page, "createTime", "desc")
        } else {
            presenter.getCDKMarketLogin(page, "createTime", "desc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request. If it fails or returns nothing, it is stepped back, so a
        // failed attempt at page 2 leaves page at 1 and a retry asks for 2 again.
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page, "createTime", "desc")
        } else {
            presenter.getCDKMarketLogin(page, "createTime", "desc")
        }
    }


    /**
     * ===========================================================
     * |-------|  CDKMarketAdapter列表item的点击监听   |------
     * ============================================================
     */
    override fun onCDKItem(position: Int) {

        // Ignores taps that come too close to the previous one, so the detail screen or the login
        // dialog is not opened twice.
        if(Util.isFastDoubleClick()){
            return
        }

        // With no token, the login dialog opens instead of the detail screen, and the tapped
        // position is ignored.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val loginFragment = LoginFragment.newInstanceLoginment("login")
            loginFragment.show(activity!!.supportFragmentManager, "Dialog")
        }else{
            // The position indexes the fragment's own list, which bindData keeps the same as the
            // list passed to the adapter.
            if (list.size > 0) {
                val bean = list[position]
                val intent = Intent(activity, CDKGameDetailActivity::class.java)
                intent.putExtra("gameId", bean.id)
                intent.putExtra("gameAva",bean.gameAva)
                intent.putExtra("appId",bean.appId)
                // The area comes from Config and not from the item, so every item opens with the
                // current area name.
                intent.putExtra("area", Config.getAreaName())

                startActivity(intent)
            }
        }
    }
}
