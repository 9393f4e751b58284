/*
 * Lets the user look up a game by link in the region passed in the launching intent, page through
 * the matching CDK results, and pick one to open the sale screen for. The search button,
 * pull-to-refresh and load-more all call the presenter's putOnShelf with the shared page, gameUrl
 * and area fields, sorted by createTime descending. The presenter answers through onShelfResult or
 * showError. Those two read loadMode to decide whether to replace the list or append to it, and
 * whether to roll page back. A reusable dialog offers three ways to reach the Steam community
 * login page: an in-app web view, an external browser, or the clipboard.
 */
package com.fentavio.app.activity.sell.cdk.puton

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.activity.common.webview.py.SteamWebActivity
import com.fentavio.app.activity.sell.cdk.putonlast.CDKForSaleActivity
import com.fentavio.app.adapter.CDKShelfAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.CDKShelfBean.ContentBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog2.LayoutDialog
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import kotlinx.android.synthetic.main.activity_cdk_shelf.*

class CDKShelfActivity : BaseActivity(), View.OnClickListener, OnLoadMoreListener, OnRefreshListener, CDKShelfView, CDKShelfAdapter.CDKShelfItemClickListener {

    // Holds the rows from the latest fresh load, which is mode 1; item clicks index into this
    // list.
    private lateinit var contentList: MutableList<ContentBean>
    private lateinit var adapter: CDKShelfAdapter
    private var gameUrl: String? = null
    private var area: String? = null
    private var dialog: LayoutDialog? = null
    private val logger: LogUtil = LogUtil.getInstance()
    // Presenter used for every request; its result and error callbacks come back to this activity.
    private var presenter: CDKShelfPresenter = buildPresenter()

    // One-based page number of the last page requested; the failure and empty-page paths undo the
    // increment made by load-more.
    private var page = 1
    // Mode 1 replaces the list with the response; mode 2 appends the response to it.
    private var loadMode = 1//加载模式 1：普通加载 2：上拉加载

    // Builds a new presenter on each call, separate from the instance held in presenter.
    override fun createPresenter(): RxLifecycleBase {
        return buildPresenter()
    }


    protected fun buildPresenter(): CDKShelfPresenter {
        return CDKShelfPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_shelf)
        initViews()
        readAreaFromIntent()
    }

    /**
     * @description: view初始化
     */

    private fun initViews() {
        this.imgBack.setOnClickListener {
            finish()
        }
        contentList = mutableListOf()
        val linearLayoutManager = XLinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        this.recyclerView.layoutManager = linearLayoutManager
        adapter = CDKShelfAdapter(BaseApplication.getContext())
        this.recyclerView.adapter = adapter
        adapter.setItemClickListener(this)
        if (this.refreshLayout != null) {
            this.refreshLayout.setOnRefreshListener(this)//设置下拉刷新监听
        }
        if (this.refreshLayout != null) {
            this.refreshLayout.setOnLoadMoreListener(this)//设置加载更多监听
        }
        this.search.setOnClickListener(this)
        this.goToLink.setOnClickListener(this)
        this.infos.setOnClickListener {
            val intent_notice = Intent(this, TipInfoNetActivity::class.java).putExtra("type", "CDKSELL")
            startActivity(intent_notice)
        }
    }

    /**
     * @description: 读取区域
     */
    private fun readAreaFromIntent() {
        // If the intent has no extras or no "area", the !! throws and is caught here, so area
        // stays null and the title keeps its layout text.
        try {
            val intent = intent
            val bundle = intent?.extras
            area = bundle!!.getString("area")!!
            this.titleCDK.text = "CDK上架-$area"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search -> {
                // Read and trimmed before the double-click check, so input that is only whitespace
                // counts as empty below.
                gameUrl = this.edContent.text.toString().trim()
                if (Util.isFastDoubleClick()) {
                    return
                }
                //搜索
                if (TextUtils.isEmpty(gameUrl)) {//搜索内容为空不请求网络
                    toastShow("游戏链接输入不能为空")
                    return
                }
                showLoading()
                // A new search always starts over at page 1 and replaces the list.
                loadMode = 1
                page = 1
                presenter.putOnShelf(gameUrl, page, "createTime", "desc", area)
            }
            R.id.goToLink -> {
                //引导用户前往https://steamcommunity.com/login/home
                showUrlDialog()
            }
        }
    }

    /**
     * @description: 显示Url对话框
     */
    private fun showUrlDialog() {
        // The dialog is created once and reused; its three button listeners are set again on every
        // show.
        if (dialog == null) {
            dialog = LayoutDialog(this, R.style.customDialog, R.layout.dialog_notice_url_confirm)
        }
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        val btnPyWeb = dialog?.findViewById<View>(R.id.pyWeb) as TextView
        val btnOtherWeb = dialog?.findViewById<View>(R.id.otherWeb) as TextView
        val btnCopyWeb = dialog?.findViewById<View>(R.id.copyWeb) as TextView

        btnPyWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            //网页方式打开
            val intent = Intent(this@CDKShelfActivity, SteamWebActivity::class.java)
                    .putExtra("url", "https://steamcommunity.com/login/home")
                    .putExtra("title", Config.EMPTY)
            startActivity(intent)
            dialog?.dismiss()
        }

        btnOtherWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            //跳转Steam
            val intent = Intent()
            // Implicit view intent, so the system picks an app such as a browser to open the page.
            intent.action = "android.intent.action.VIEW"
            val urlParams = Uri.parse("https://steamcommunity.com/login/home")
            intent.data = urlParams
            startActivity(intent)
            dialog?.dismiss()
        }

        btnCopyWeb.setOnClickListener {
            if (Util.isFastDoubleClick()) {
                return@setOnClickListener
            }
            //复制网址
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The plain-text clip has no label; only the URL is copied.
            val cd = ClipData.newPlainText(null, "https://steamcommunity.com/login/home")
            cm.setPrimaryClip(cd)
            toastShow("复制游戏链接成功")
            dialog?.dismiss()
        }
    }

    override fun showError(msg: String?) {
        // Undoes the page++ from onLoadMore, so a failed request for page 3 leaves page at 2 and
        // the next load-more asks for page 3 again.
        if (loadMode == 2) page--
        toastShow(msg)
        hideLoading()
    }

    override fun onShelfResult(baseModel: BaseModel<CDKShelfBean>?) {
        hideLoading()
        if (baseModel!!.isSuccess) {
            // Changing the adapter while the RecyclerView is computing layout is not allowed, so
            // the same result is posted again to run on a later pass.
            if (recyclerView.isComputingLayout) {//如果layout还在执行中
                Handler().post { this.onShelfResult(baseModel) }
            } else {
                updateList(baseModel)
            }
        } else {
            if (loadMode == 2) page--
            toastShow(baseModel.message)
        }
    }

    /**
     * @description: 刷新UI
     */

    private fun updateList(baseModel: BaseModel<CDKShelfBean>?) {
        if (loadMode == 1) {
            contentList.clear()
            // After the clear, the field points at the response's own list, which is also handed
            // to the adapter.
            contentList = baseModel!!.result.content
            if (contentList.size > 0) {
                // Shows layoutOne only when the search returned at least one row; an empty result
                // hides it.
                if (this.layoutOne != null) this.layoutOne.visibility = View.VISIBLE
                adapter.setArea(area)
                adapter.setNewData(contentList)
            } else {
                if (this.layoutOne != null) this.layoutOne.visibility = View.GONE
            }
        } else if (loadMode == 2) {
            // Only the adapter receives the appended rows; contentList is not extended here.
            if (baseModel!!.result.content.size > 0) {
                adapter.addData(baseModel.result.content)
            } else {
                // An empty page means there is nothing more to load. Rolling back lets the next
                // load-more request the same page number again.
                page--
            }
        }
    }

    /**
     * 下拉刷新触发的方法
     * @param refreshLayout
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Ends the pull indicator after a 100 ms delay; the loading view shown next covers the
        // request itself.
        refreshLayout.finishRefresh(100)
        showLoading()
        loadMode = 1
        page = 1
        // Reuses the link from the last search, which is null if no search has run yet.
        presenter.putOnShelf(gameUrl, page, "createTime", "desc", area)
    }

    /**
     * 加载更多触发的方法
     * @param refreshLayout
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The load-more footer is closed after 100 ms, whatever the outcome of the request.
        refreshLayout.finishLoadMore(100)
        // The page is advanced before the request goes out; the error and empty-page paths undo
        // this step.
        page++
        loadMode = 2
        presenter.putOnShelf(gameUrl, page, "createTime", "desc", area)
    }

    override fun onItemClick(position: Int) {
        if (contentList.size > 0) {
            try {
                // An index outside the list throws here; the exception is caught below and the
                // click does nothing.
                val contentBean = contentList[position]
                var itemName = contentBean.gameNameCn ?: ""
                // A missing price is sent as "0" and a missing Chinese name as an empty string, so
                // the next screen always gets string extras.
                var itemPrice = contentBean.keyPrice?.toString() ?: "0"
                startActivity(Intent(this@CDKShelfActivity, CDKForSaleActivity::class.java)
                        .putExtra("gameId", contentBean.id)
                        .putExtra("gameAva", contentBean.gameAva)
                        .putExtra("gameName", contentBean.gameName)
                        .putExtra("oriPrice", itemPrice)
                        .putExtra("gameNamecn", itemName)
                        .putExtra("area", area)
                        .putExtra("syncUs", contentBean.syncUs)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {}

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses an open dialog so its window does not outlive the destroyed activity.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }

}
