/*
 * Lets the user search CD key shelf listings by store link or game name, page through the results,
 * pick a region and open the submit screen for one listing. A search click resets paging, picks
 * one of two presenter queries by the text's prefix and remembers that choice, so refresh and
 * load-more repeat the same query. The presenter's outcome comes back through onShelfList or
 * showMessage, which update the shared page, pageMode and list state. An EventBus subscription,
 * registered in onCreate and dropped in onDestroy, closes the screen after a purchase event.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdkchoose

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.CDKShelfAdapter
import com.fentavio.app.adapter.cdk.CDKAreaAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Constant
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog.CommonDialog
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

import kotlinx.android.synthetic.main.activity_cdk_purchase_choose.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CDKChooseActivity: BaseActivity(), View.OnClickListener, OnLoadMoreListener, OnRefreshListener, CdkChooseView,
    CDKShelfAdapter.CDKShelfItemClickListener {
    /**
     * Queries go through this field. initViews assigns it a fresh instance, separate from the one
     * createPresenter returns to the base class.
     */
    private lateinit var presenter: CdkChoosePresenter
    /**
     * After a refresh this refers to the server's content list, which the adapter also holds.
     * onItemClick indexes into it by adapter position.
     */
    private lateinit var list:MutableList<CDKShelfBean.ContentBean>
    private lateinit var adapter:CDKShelfAdapter
    private var searchText: String? = null
    private var type:String? = null
    /**
     * Only assigned when type is not "NO_ROOM", and only read on the matching branch of
     * onItemClick.
     */
    private lateinit var rid:String
    private var searchType = 0                  //0：按链接搜索，1：按名称搜索
    private var areaDialog: CommonDialog.Builder? = null
    /**
     * This is a 1-based page number. It is raised before a load-more request and stepped back when
     * that request fails or comes back empty.
     */
    private var page: Int =1
    private var pageMode: Int = 1      //1刷新，2加载更多
    /**
     * The default region is replaced by whichever label is tapped in the region dialog. It is
     * passed as the area argument of every query.
     */
    private var steamArea:String = Constant.AREA_CHINA        //steam 地区
    private val logUtil: LogUtil = LogUtil.getInstance()
    override fun createPresenter(): RxLifecycleBase {
        return initPresenter()
    }
    fun initPresenter(): CdkChoosePresenter {
        return CdkChoosePresenter(this, this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_purchase_choose)
        initViews()
        // This runs after initViews, so the views already exist when the intent extras are read.
        initIntentData()
        // This guard stops a second registration of the same subscriber, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    private fun initViews() {
        presenter = initPresenter()
        imgBack.setOnClickListener { finish() }
        info.setOnClickListener {
            val intent = Intent(this, TipInfoNetActivity::class.java)
                .putExtra("type", "wantbuyer")
            startActivity(intent)
        }
        list = ArrayList()
        val manager = XLinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = manager
        adapter = CDKShelfAdapter(BaseApplication.get())
        recyclerView.adapter = adapter
        adapter.setItemClickListener(this)
        refreshLayout?.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as OnLoadMoreListener)
        search.setOnClickListener(this)
        goToLink.setOnClickListener(this)
        switchArea.setOnClickListener(this)
    }


    private fun initIntentData() {
        type = intent.extras?.getString("type")
        // A missing type extra leaves type null, which also differs from "NO_ROOM", so it takes
        // the room branch.
        if (type!="NO_ROOM") {
            // If roomId is absent, Kotlin's toString on null yields the text "null", so rid is
            // still initialised.
            rid = intent.extras?.getString("roomId").toString()
        }
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.search -> {
                // This drops a second tap that comes too soon after the first, so two searches are
                // not fired at once.
                if (Util.isFastDoubleClick()) {
                    return
                }
                searchText = edContent.text.toString().trim()
                if (TextUtils.isEmpty(searchText)) {
                    toastShow("游戏链接或者游戏名称输入不能为空")
                    return
                }
                showLoading()
                // A new search always starts again at page 1 in replace mode.
                pageMode = 1
                page = 1
                if (searchText!!.startsWith("https://store.steampowered.com/app/")) {
                    searchType = 0
                    presenter.loadShelfList(searchText, page, "createTime", "desc", steamArea)
                }else {
                    searchType = 1
                    presenter.loadShelfListByStatus(searchText, page, "createTime", "desc", steamArea)
                }
            }
            R.id.goToLink -> {
                val intent = Intent()
                // ACTION_VIEW hands the page to whatever app on the device handles web links.
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse("https://steamcommunity.com/login/home")
                startActivity(intent)
            }
            R.id.switchArea -> {
                showAreaDialog()
            }
        }
    }

    override fun showMessage(s: String?) {
        // This undoes the increment from onLoadMore. If page 3 fails, page returns to 2, so the
        // next load-more asks for page 3 again.
        if (pageMode == 2) {
            page  -- ;
        }
        toastShow(s)
        hideLoading()
    }

    override fun onShelfList(shelfList: BaseModel<CDKShelfBean>?) {
        hideLoading()
        if (shelfList!!.isSuccess) {
            // RecyclerView throws if its adapter changes during a layout pass. The call is
            // reposted to the main looper and retried until layout has finished.
            if (recyclerView.isComputingLayout) {
                Handler().post {
                    onShelfList(shelfList)
                }
            }else {
                renderShelf(shelfList)
            }

        } else if (pageMode == 2) {
            page --
        }

    }

    /**
     * A refresh or search (pageMode 1) replaces the list reference with the result's content, so
     * onItemClick reads positions from it. A load-more (pageMode 2) appends to it through the
     * adapter, which shares it. An empty load-more page steps page back, so the next load-more asks for the same
     * page again.
     */
    private fun renderShelf(shelfList: BaseModel<CDKShelfBean>) {
        if (pageMode == 1) {
            // The old list is emptied before the reference is swapped for the new result content.
            list.clear()
            list = shelfList.result.content
            if (list.size > 0) {
                // layoutOne is shown whether or not there are results. Only the recycler and the
                // empty view toggle.
                layoutOne?.visibility = View.VISIBLE
                recyclerView.visibility = View.VISIBLE
                empty.visibility = View.GONE
                adapter.setNewInstance(list)
                // The notify is deferred to the next main-loop turn rather than run during the
                // current callback.
                Handler().post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                layoutOne?.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                empty.visibility = View.VISIBLE
            }
        } else if (pageMode == 2) {
            if (shelfList.result.content.size > 0) {
                adapter.addData(shelfList.result.content)
            } else {
                page --;
                //没有更多了
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // This closes the pull indicator after 100 ms. The loading overlay covers the request
        // instead.
        refreshLayout.finishRefresh(100)
        showLoading()
        pageMode = 1
        page = 1
        // The query is repeated with the searchText and searchType stored by the last search.
        if (searchType == 0) {
            presenter.loadShelfList(searchText, page, "createTime", "desc", steamArea)
        } else {
            presenter.loadShelfListByStatus(searchText, page, "createTime", "desc", steamArea)
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(100)
        // The page is incremented before the request. showMessage, onShelfList and renderShelf
        // step it back on failure or an empty page.
        page ++
        pageMode = 2
        showLoading()
        if (searchType == 0) {
            presenter.loadShelfList(searchText, page, "createTime", "desc", steamArea)
        } else {
            presenter.loadShelfListByStatus(searchText, page, "createTime", "desc", steamArea)
        }
    }

    /**
     * This closes the activity when it receives what == 1. The message is sent only by
     * onEventMainThread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                finish()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The try block turns a stale or out-of-range position into a logged stack trace instead of a
     * crash.
     */
    override fun onItemClick(position: Int) {
        if (list.size > 0) {
            try {
                val bean = list[position]
                val gameNameCn = bean.gameNameCn?:""
                // A null keyPrice is sent as Config.EMPTY rather than the text "null".
                val keyPrice = bean.keyPrice?.toString() ?: Config.EMPTY
                // The two intents carry the same listing fields. The room branch adds roomId and
                // type "ROOM", and the other sends type "NO_ROOM".
                if (type!="NO_ROOM") {
                    startActivity( Intent(this@CDKChooseActivity, CdkWantedSubmitActivity::class.java)
                        .putExtra("gameId", bean.id).putExtra("gameAva", bean.gameAva)
                        .putExtra("gameName", bean.gameName).putExtra("keyPrice", keyPrice)
                        .putExtra("oriPrice", bean.oriPrice.toString()).putExtra("gameUrl", bean.gameUrl.toString())
                        .putExtra("gameNamecn", gameNameCn).putExtra("roomId", rid)
                        .putExtra("type", "ROOM").putExtra("area", steamArea))
                }else {
                    startActivity( Intent(this@CDKChooseActivity, CdkWantedSubmitActivity::class.java)
                        .putExtra("gameId", bean.id).putExtra("gameAva", bean.gameAva)
                        .putExtra("gameName", bean.gameName).putExtra("keyPrice", keyPrice)
                        .putExtra("oriPrice", bean.oriPrice.toString()).putExtra("gameUrl", bean.gameUrl.toString())
                        .putExtra("gameNamecn", gameNameCn).putExtra("type", "NO_ROOM")
                        .putExtra("area", steamArea))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread. finish is therefore
     * routed through the main-thread handler.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        // Only the purchase-success message closes this screen. Other MessageEvents are ignored.
        if ("CHAT_CDK_BUY_SUCCESS" == event.message) {
            handler.sendEmptyMessage(1)
        }
    }

    private fun showAreaDialog() {
        // A new builder and adapter are made on every tap, and the old reference is overwritten.
        areaDialog = CommonDialog.Builder(this)
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_switch_area_bottom)
        areaDialog?.setClickListener(R.id.delete_dialog, View.OnClickListener {
            areaDialog?.dismiss()
        })
        // Because the dialog is not cancelable, it closes only through delete_dialog, ok or
        // picking a region.
        areaDialog?.setCancelable(false)
        areaDialog!!.create().show()
        val recycleViewBottom = areaDialog?.findView(R.id.recycleViewBottom) as RecyclerView
        // Each label is both shown in areaName and stored as steamArea. Tapping position 1 sets
        // the region to the second label.
        val areas = arrayOf("国区", "俄罗斯区", "全球区")
        val manager = LinearLayoutManager(BaseApplication.get()).also {
            it.orientation = RecyclerView.VERTICAL
        }
        recycleViewBottom.layoutManager = manager
        val areaAdapter = CDKAreaAdapter(BaseApplication.get())
        areaAdapter.setAreas(areas)
        recycleViewBottom.adapter = areaAdapter
        areaAdapter.setAreaClickListener(object : CDKAreaAdapter.AreaClickListener{
            override fun onItem(position: Int) {
                steamArea = areas[position]
                areaName.text = areas[position]
                areaDialog?.dismiss()
            }
        })
        // OK only dismisses the dialog. The region changes when an item is tapped, and results
        // stay as they are until the next search or refresh.
        areaDialog?.setClickListener(R.id.ok, View.OnClickListener {
            areaDialog?.dismiss()
        })
    }

    companion object
}
