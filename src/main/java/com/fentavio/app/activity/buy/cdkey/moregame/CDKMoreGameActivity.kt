/*
 * Shows a paged, pull-to-refresh list of games, and a tap on a row opens CDKGameDetailActivity for
 * that game. The "choose" extra sets type, which selects loadGameList or loadHotGames on the
 * presenter for both the first load and later pages. The fields page, loadMode and refreshing are
 * shared between the request methods and the callbacks. Refresh resets to page 1 and replaces the
 * list, load-more increments page and appends, and a failed or empty page rolls page back. Results
 * come in through onHotKeys.
 */
package com.fentavio.app.activity.buy.cdkey.moregame

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity
import com.fentavio.app.adapter.CDKGameMarketAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.KeyHotBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * CDK 更多游戏列表
 */
class CDKMoreGameActivity : BaseActivity(),OnLoadMoreListener,OnRefreshListener,MoreGameView {
    private var logger : LogUtil = LogUtil.getInstance()
    /**
     * Assigned at the top of initViews, so initViews must run before initData, whose loadData uses
     * it.
     */
    private lateinit var presenter: MoreGamePresenter
    private var inputName : String ?= null//查询名字
    /**
     * 1 means loadGameList; any other value means loadHotGames.
     */
    private var type = 1 // 列表类型，决定调用的接口
    private var page = 1 // 当前页码
    /**
     * Tells the callbacks whether a response replaces the list (1) or is appended to it (2).
     */
    private var loadMode = 1 // 1：刷新  2：加载更多
    /**
     * On refresh this field is pointed at the server's own content list, so the adapter receives a
     * new list reference after each refresh.
     */
    private lateinit var list: MutableList<KeyHotBean.ContentBean>//当前列表
    private lateinit var adapter : CDKGameMarketAdapter

    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    protected fun newPresenter(): MoreGamePresenter {
        return MoreGamePresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_more_game)
        initViews()
        initData()
    }

    private fun initViews(){
        presenter = newPresenter()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        list = mutableListOf()

        val layoutManager = XLinearLayoutManager(BaseApplication.getInstance())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        //适配器
        adapter = CDKGameMarketAdapter(this)
        // Primes the adapter with the empty list in refresh mode before any data arrives.
        adapter.updateItems(list, loadMode)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        //刷新控件
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this) //刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(this) //加载
        // 刷新中拦截列表触摸
        findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { v, event -> refreshing }
        adapter.setListener(object : CDKGameMarketAdapter.GameMarketItemListener{
            override fun onItemClick(position: Int) {
                // Ignores rapid repeated taps, so one tap opens only one detail screen.
                if (Util.isFastDoubleClick()) {
                    return
                }
                // Guards against a position that is stale after the list was replaced or shrank.
                if (list.size > 0 && position < list.size) {
                    val item = list[position]
                    val intent = Intent(this@CDKMoreGameActivity, CDKGameDetailActivity::class.java)
                    intent.putExtra("gameId", item.id)
                    intent.putExtra("gameAva", item.gameAva)
                    intent.putExtra("appId", item.appId)
                    // The area comes from Config, not from any extra of this screen.
                    intent.putExtra("area", Config.getAreaName())
                    startActivity(intent)
                }
            }
        })
    }

    private fun initData(){
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        inputName = intent?.extras?.getString("inputName")
        val choose = intent?.extras?.getString("choose")
        // The "choose" extra must be present and numeric: a missing value throws at !!, and a
        // non-number throws from toInt.
        type = choose?.toInt()!!
        loadData()
    }

    /**
     * Both branches restart at page 1 with a page size of 10.
     */
    private fun loadData(){
        if (type == 1){
            loadMode = 1
            page = 1
            presenter.loadGameList(inputName,page, 10)
        }else{
            loadMode = 1
            page = 1
            presenter.loadHotGames(inputName,page, 10)
        }
    }

    /**
     * A failed refresh releases the touch block. A failed load-more undoes the page++ from
     * onLoadMore, so if page 3 fails, page returns to 2 and the next load-more asks for 3 again.
     */
    override fun showMessage(error: String?) {
        if (loadMode == 1) {
            refreshing = false
        } else {
            page--
        }
        toastShow(error)
    }

    // 是否在刷新
    private var refreshing = false

    @Subscribe
    fun onEventMainThread(messageEvent: MessageEvent) {
        // Only "CDK_PAY_SUCCESS" finishes this screen.
        if (messageEvent.message == "CDK_PAY_SUCCESS") {
            finish()
        }
    }

    /**
     * While the RecyclerView is computing layout, the same data is reposted to the current
     * thread's looper and retried, because changing adapter contents mid-layout makes RecyclerView
     * throw. A failed response in load-more mode rolls page back; in refresh mode nothing changes
     * here.
     */
    override fun onHotKeys(data: BaseModel<KeyHotBean>?) {
        if(data!!.isSuccess){
            if(findViewById<RecyclerView>(R.id.recyclerView).isComputingLayout){
                Handler().post(object : Runnable{
                    override fun run() {
                        onHotKeys(data)
                        return
                    }
                })
            }else{
                renderResult(data)
            }
        } else if (loadMode == 2) {
            page--
        }
    }

    private fun renderResult(data: BaseModel<KeyHotBean>) {
        if (data.isSuccess) {
            // In refresh mode an empty result hides the list and shows the noData view, without
            // updating the adapter.
            if (loadMode == 1) {
                refreshing = false
                list!!.clear()
                list = data.result.content
                if (list!!.size > 0) {
                    findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.noData)?.visibility = View.GONE
                    adapter.updateItems(list, loadMode)
                } else {
                    findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.noData)?.visibility = View.VISIBLE
                }
            } else if (loadMode == 2) {
                // An empty load-more page rolls page back. For example, if page 4 comes back
                // empty, page returns to 3, and the next load-more asks for page 4 again.
                if (data.result.content.size > 0) {
                    list!!.addAll(data.result.content)
                    adapter!!.updateItems(list, loadMode)
                } else {
                    page--
                }
            }
        } else {
            toastShow(data.message)
        }
    }

    /**
     * The refresh indicator is closed after 1000 ms whatever the response does, and loadData
     * resets page and loadMode.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshing = true
        refreshLayout.finishRefresh(1000)
        loadData()
    }

    /**
     * page is incremented before the request is sent; showMessage, onHotKeys and renderResult undo
     * it when the page fails or comes back empty.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        if (type == 1){
            page++
            loadMode = 2
            presenter.loadGameList(inputName,page, 10)
        }else{
            page++
            loadMode = 2
            presenter.loadHotGames(inputName,page, 10)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the guarded register call in initData.
        EventBus.getDefault().unregister(this)
    }

    companion object
}
