/*
 * Shows a paged CD key market list sorted by "keyDiscount" ascending, with pull-to-refresh,
 * load-more and tap-to-open. Each request picks the logged-in or logged-out presenter call by
 * whether a login token exists. Before each request the fragment sets the shared fields page and
 * action. Replies arrive through getLoginListSuccess and getError, which read those fields to
 * decide whether to replace the list, append to it, or roll the page back.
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
import com.fentavio.app.util.LogUtil
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CDKDisFragment : BaseFragment<CDKeyPresenter>(), CDKeyView, OnRefreshListener, OnLoadMoreListener, CDKMarketAdapter.CDKItemClickListener {

    override fun getFragmentObject(): BaseFragment<CDKeyPresenter> {
        return this
    }

    private lateinit var recycleView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var adapter: CDKMarketAdapter
    private lateinit var list: MutableList<KeyHotBean.ContentBean>
    /**
     * One-based page number of the last request; onLoadMore raises it before asking, and getError
     * lowers it again on failure.
     */
    private var page = 1
    /**
     * Selects how bindData treats a reply: 1 replaces the list with the reply's rows (first load
     * or refresh), 2 appends them (load-more).
     */
    private var action = 1
    private lateinit var noData: LinearLayout
    private var mIsRefreshing = false
    private var choose = 1
    private val log: LogUtil = LogUtil.getInstance()
    /**
     * Built during field initialization, so the presenter receives this fragment before any view
     * exists.
     */
    private val presenter: CDKeyPresenter = createPresenter()

    override fun createPresenter(): CDKeyPresenter {
        return CDKeyPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cdkey, container, false)
        recycleView = view.findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.no_data) as LinearLayout
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    /**
     * initView must run before initData so that list and adapter are ready when a reply reaches
     * bindData.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = ArrayList()
        var manager = XLinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = manager
        adapter = CDKMarketAdapter(BaseApplication.get())
        adapter.setData(list)
        recycleView.adapter = adapter
        adapter.setListener(this)
        if (mIsRefreshing) {
            manager.setCanScroll(false)
        } else {
            manager.setCanScroll(true)
        }
    }

    private fun initData() {
        // Both branches reset to page 1 in replace mode and request the same sort; only the
        // presenter call differs.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            action = 1
            page = 1
            choose = 1
            presenter.getCDKMarketUnLogin(page, "keyDiscount", "asc")
        } else {
            action = 1
            page = 1
            choose = 1
            presenter.getCDKMarketLogin(page, "keyDiscount", "asc")
        }
    }

    companion object {
        const val TAG = "CDKeyFragment"
    }

    override fun getError(msg: String?) {
        toastShow(msg)
        mIsRefreshing = false
        // Undoes the increment from a failed load-more, e.g. page goes from 2 to 3, the call
        // fails, page returns to 2, and the next load-more asks for page 3 again.
        if (action == 2 && page > 1) page--
    }

    override fun getLoginListSuccess(model: BaseModel<KeyHotBean>?) {
        mIsRefreshing = false
        // A reply whose isSuccess is false changes nothing on screen.
        if (model!!.isSuccess) {
            // While the RecyclerView is computing layout, the whole handler is re-posted, and this
            // can repeat until the layout pass ends.
            if (recycleView.isComputingLayout) {
                // Retry once the RecyclerView has finished its layout pass
                Handler().post {
                    getLoginListSuccess(model)
                }
            } else {
                bindData(model)
            }
        }
    }

    private fun bindData(model: BaseModel<KeyHotBean>) {
        if (action == 1) {
            list!!.clear()
            // After the old list is cleared, list points at the reply's own content list. An empty
            // reply hides the list and shows noData without passing the empty list to the adapter.
            list = model.getResult()!!.getContent()!!
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setData(list)
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE
            }
        } else if (action == 2) {
            val contentBeans = model.getResult()!!.getContent()!!
            // Appends the next page to the rows already shown, e.g. 20 rows plus a 20-row second
            // page gives 40. An empty page adds nothing.
            list!!.addAll(contentBeans)
            adapter.setData(list)
            Handler().post {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Closes the refresh indicator after 1000 ms, whether or not the request succeeds.
        refreshLayout.finishRefresh(1000)
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page, "keyDiscount", "asc")
        } else {
            presenter.getCDKMarketLogin(page, "keyDiscount", "asc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Closes the load-more indicator after 1000 ms, independent of the reply.
        refreshLayout.finishLoadMore(1000)
        page++
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page, "keyDiscount", "asc")
        } else {
            presenter.getCDKMarketLogin(page, "keyDiscount", "asc")
        }
    }

    override fun onCDKItem(position: Int) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            // Without a token, a tap opens the login dialog instead of the detail screen.
            LoginFragment.newInstanceLoginment("login")!!.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            // position is used directly as an index into list. The check only guards against an
            // empty list.
            if (list.size > 0) {
                val bean = list[position]
                val intent = Intent(activity, CDKGameDetailActivity::class.java)
                intent.putExtra("gameId", bean.id)
                intent.putExtra("gameAva", bean.gameAva)
                startActivity(intent)
            }
        }
    }
}
