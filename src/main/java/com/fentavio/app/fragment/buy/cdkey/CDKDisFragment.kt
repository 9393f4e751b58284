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
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CDKDisFragment : BaseFragment<CDKeyPresenter>(), CDKeyView, OnRefreshListener, OnLoadMoreListener, CDKMarketAdapter.CDKItemClickListener {

    private lateinit var recycleView: RecyclerView //列表
    private lateinit var adapter: CDKMarketAdapter
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var noData: LinearLayout
    /**
     * Page number sent with each request; initData and onRefresh reset it to 1, onLoadMore raises
     * it before asking, and a failed or empty load-more steps it back so the next load-more asks
     * for the same page again.
     */
    private var page = 1 //当前页号
    /**
     * Which kind of load is in flight: 1 means first page or refresh, whose result replaces the
     * list; 2 means load-more, whose result is appended. bindData and endFailedLoad both branch on
     * it.
     */
    private var action = 1
    private var choose = 1 //选择排序方条件
    /**
     * Set while a pull-to-refresh request runs and cleared on every answer, success or failure;
     * the touch listener in initView returns it to swallow touches meanwhile.
     */
    private var mIsRefreshing = false
    private val log = LogUtil.getInstance()
    private lateinit var list: MutableList<KeyHotBean.ContentBean>
    /**
     * Built when the fragment is constructed, with this fragment as the view that receives the
     * results.
     */
    private val presenter = createPresenter()

    override fun getFragmentObject(): BaseFragment<CDKeyPresenter> {
        return this
    }

    override fun createPresenter(): CDKeyPresenter {
        return CDKeyPresenter(this)
    }

    /**
     * Routes pull-to-refresh and load-more gestures back to this fragment's onRefresh and
     * onLoadMore.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cdkey, container, false)
        recycleView = view.findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        noData = view.findViewById<View>(R.id.noData) as LinearLayout

        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        return view
    }

    override fun onViewCreated(view: View, inState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        list = ArrayList()
        val layoutManager = XLinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = layoutManager
        adapter = CDKMarketAdapter(BaseApplication.get())
        adapter.setData(list)
        recycleView.adapter = adapter
        adapter.setListener(this)
        // Read only once, when the view is built; later refreshes block the list through the touch
        // listener below instead.
        if (mIsRefreshing) { //禁止recycleView滑动
            layoutManager.setCanScroll(false)
        } else {
            layoutManager.setCanScroll(true)
        }
        // Returning true consumes the touch, so the list ignores touches while a refresh runs and
        // takes them again once mIsRefreshing is cleared.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { _, _ -> mIsRefreshing }
    }

    /**
     * The first load always asks for page 1 sorted by keyDiscount ascending; whether a login token
     * is present picks which presenter call is made.
     */
    private fun initData() {
        if (TextUtils.isEmpty(Config.getLoginToken())) { //未登录时
            action=1
            page = 1                        //页号
            choose = 1                      //默认折扣率排序
            presenter.getCDKMarketUnLogin(page, "keyDiscount", "asc")
        } else {
            action=1
            page = 1                        //页号
            choose = 1                      //默认折扣率排序
            presenter.getCDKMarketLogin(page, "keyDiscount", "asc")
        }
    }

    /**
     * Called on a failed request; the refresh or load-more indicator is closed before the message
     * is shown.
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

    /**
     * The flag is cleared first so touches come back whatever the answer is; a null model throws
     * rather than leaving the indicator running.
     */
    override fun getLoginListSuccess(model: BaseModel<KeyHotBean>?) {
        mIsRefreshing = false
        if (model == null) {
            throw NullPointerException()
        }
        if (model.isSuccess) {
            // If the list is in the middle of a layout pass, the same answer is handled again on a
            // later message instead of changing adapter data during layout.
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

    /**
     * The action field decides whether the answer replaces or extends the list. Example: a refresh
     * whose page 1 comes back empty hides the refresh layout and shows the noData view instead.
     */
    private fun bindData(model: BaseModel<KeyHotBean>) {
        if (action == 1) {
            refreshLayout?.finishRefresh()
            list.clear()
            // After this, list points at the result's own content, which is then handed to the
            // adapter and later indexed by onCDKItem.
            list = model.result.content

            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData.visibility = View.GONE
                adapter.setData(list)
                // The change notice is posted so it runs after the current call finishes.
                Handler().post { adapter.notifyDataSetChanged() }
            } else {
                refreshLayout?.visibility = View.GONE
                noData.visibility = View.VISIBLE

            }
        } else if (action == 2) {
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setData(list)
                Handler().post { adapter.notifyDataSetChanged() }
                refreshLayout?.finishLoadMore()
            } else {
                page--
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Restarts from page 1 with the same sort as initData; the answer goes to bindData through the
     * action 1 branch.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mIsRefreshing=true
        page = 1
        action = 1
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page, "keyDiscount", "asc")
        } else
            presenter.getCDKMarketLogin(page, "keyDiscount", "asc")
    }

    /**
     * The page is advanced before the request; endFailedLoad or an empty answer moves it back.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page += 1
        action = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.getCDKMarketUnLogin(page, "keyDiscount", "asc")
        } else
            presenter.getCDKMarketLogin(page, "keyDiscount", "asc")
    }

    /**
     * Ignores rapid repeat taps; without a login token it opens the login dialog, otherwise it
     * opens the detail screen for the tapped entry.
     */
    override fun onCDKItem(position: Int) {
        if (Util.isFastDoubleClick()) {
            return
        }
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            val dialog = LoginFragment.newInstanceLoginment("login")
            if (dialog == null) throw NullPointerException()
            dialog.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            // position indexes the same list the adapter was given, and an empty list opens
            // nothing.
            if (list.size > 0) {
                val gameDetailBeanPre = list[position]
                val intent = Intent(activity, CDKGameDetailActivity::class.java)
                intent.putExtra("gameId", gameDetailBeanPre.id)
                intent.putExtra("gameAva", gameDetailBeanPre.gameAva)
                intent.putExtra("appId", gameDetailBeanPre.appId)
                intent.putExtra("area",Config.getAreaName())
                startActivity(intent)
            }
        }
    }

    companion object {
        const val TAG = "CDKeyFragment"
    }
}
