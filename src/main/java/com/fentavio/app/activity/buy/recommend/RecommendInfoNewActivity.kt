/*
 * Shows one recommendation issue: a header with image, title and remark, and a paged list of games
 * that open a detail screen when tapped. The issue id comes from the launching intent, and
 * RecommendInfoPresenter answers each request through getDetailSuccess or getError. pageNumber and
 * loadMode are shared between the request side (loadFirstPage, onRefresh, onLoadMore) and those
 * callbacks. Mode 1 replaces the list and mode 2 appends to it.
 */
package com.fentavio.app.activity.buy.recommend

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.RecommendGameAdapter
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.RecommendInfoDetailModel
import com.fentavio.app.entity.BaseModel
import com.fentavio.app.util.ImageUtil
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.util.share.ShareUtil.ShareUtils
import com.fentavio.app.widget.click.SingleClickListener
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

import kotlinx.android.synthetic.main.activity_recommend_info_new.*

import java.util.ArrayList
import com.fentavio.app.util.Config

/**
 * 推荐详情页面
 *
 */
class RecommendInfoNewActivity : BaseActivity() , OnLoadMoreListener, OnRefreshListener, RecommendInfoView {
    private var presenter: RecommendInfoPresenter? = null
    private var issueId: String? = null //推荐详情ID
    private var imageUtil: ImageUtil? = null
    private var dataList: MutableList<RecommendInfoDetailModel.PageBean.ContentBean>? = null
    private var adapter: RecommendGameAdapter? = null
    /**
     * This is the page to request. It starts at 1 and is lowered again whenever a load-more
     * returns nothing, so that the same page is retried.
     */
    private var pageNumber = 1
    /**
     * A value of 1 means the pending response replaces the list, and 2 means it is appended. It is
     * set just before each request.
     */
    private var loadMode = 1
    private val logUtil: LogUtil = LogUtil.getInstance()
    private var showUrl: String? = null
    private var remark: String? = null
    private var title: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_info_new)
        // With the lines below, this lets the layout draw behind a transparent status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // initData picks the presenter and issue id and sends the page-1 request. initViews then
        // builds the list and its listeners.
        initData()
        initViews()
    }

    private fun initViews() {
        dataList=ArrayList()
        val manager = XLinearLayoutManager(BaseApplication.getInstance())
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        adapter=RecommendGameAdapter(BaseApplication.getInstance())
        recyclerView.adapter=adapter
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        adapter?.setItemClickListener(object : RecommendGameAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // A tap that follows the previous one too closely is dropped, so one tap cannot
                // open two detail screens.
                if (Util.isFastDoubleClick()){
                    return
                }
                if (dataList!!.size!=0 && position>=0){
                    val bean=dataList!![position]
                    startActivity(Intent(this@RecommendInfoNewActivity,GameDetailActivity::class.java)
                            .putExtra("appId",bean.appId))
                }

            }

        })
        imgBack.setOnClickListener(object : SingleClickListener(){
            override fun onSingleClick() {
                finish()
            }

        })
        imgShare.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                // The share text joins title and remark. The link is the configured base URL plus
                // the issue path and issueId.
                var appShares = "$title -$remark"
                var appShareUrls = Config.PY_NET_URL + "/appRecommend?issueId=$issueId"
                var imgComplate = showUrl
                ShareUtils.share(appShares, "最省钱的steam游戏交易app，下载keymart发现最美丽的价格。", imgComplate, appShareUrls, Config.PY_NET_URL)

            }

        })
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Any scroll away from the top shows the toolbar title at full opacity. At the top
                // it is hidden, with no fade in between.
                if (scrollY > 0) {
                    toolbarTitle.alpha = 1.toFloat()
                } else {
                    toolbarTitle.alpha=0.toFloat()
                }
            }

        })
    }
    private fun initData() {
        presenter = buildPresenter()
        imageUtil = ImageUtil(BaseApplication.getInstance())
        // If the launch has no extras, bundle!! throws and the exception is only printed. No
        // request is then sent and issueId stays null.
        try {
            val bundle = intent.extras
            issueId = bundle!!.getString("issueId")
            loadFirstPage()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both counters are reset, so a refresh after several load-mores starts again from page 1.
     */
    private fun loadFirstPage() {
        loadMode = 1
        pageNumber = 1
        presenter?.getIssueGameList(issueId, pageNumber)
    }

    /**
     * Each call returns a new presenter, so createPresenter gets an instance separate from the
     * presenter field.
     */
    protected fun buildPresenter(): RecommendInfoPresenter {
        return RecommendInfoPresenter(this, this)
    }

    @SuppressLint("SetTextI18n")
    override fun getDetailSuccess(data: BaseModel<RecommendInfoDetailModel>?) {
        try {
            if (data!!.isSuccess && data!!.getResult() != null) {
                showUrl=data.result.showUrl
                title=data.result.title
                remark=data.result.remark
                imageUtil?.loadImageOrPlaceholder(headerImage, showUrl)
                dappName.text = title
                dappTag.text = remark
                toolbarTitle.text=title
                // Mode 1 replaces dataList with the response's content list. An empty first page
                // hides the whole refresh layout.
                if (loadMode == 1) {
                    dataList?.clear()
                    dataList=data.result.page.content
                    if (dataList!!.size>0){
                        adapter?.setDataList(dataList)
                    }else{
                        refreshLayout?.visibility=View.GONE
                    }


                } else if (loadMode == 2) {
                    // Mode 2 appends a non-empty page and steps back on an empty one. For example,
                    // load-more raises pageNumber from 2 to 3, page 3 comes back empty, pageNumber
                    // returns to 2, and the next load-more asks for 3 again.
                    if (data.result.page.content.size>0){
                        adapter?.addData(data.result.page.content)
                    }else{
                        pageNumber -= 1
                    }


                }
                imageUtil?.loadImageOrPlaceholder(headerImage, data.result.showUrl)
                dappName.text = data.result.title
                dappTag.text = data.result.remark
                toolbarTitle.text=data.result.title
            } else {
                // A response that is unsuccessful or has no result shows its message and lowers
                // pageNumber by one in either mode.
                toastShow(data!!.message)
                pageNumber -= 1

            }
        }catch (e:Exception){
            // Any exception, including a null data argument hitting the !! checks, is printed and
            // the screen keeps its earlier content.
            e.printStackTrace()
        }
    }

    override fun getError(s: String) {
        toastShow(s)
        // Only a failed load-more is rolled back, so a failed first page leaves pageNumber at 1.
        if (loadMode == 2) {
            pageNumber -= 1
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh animation ends after 1000 ms on a timer, however long the response takes.
        refreshLayout.finishRefresh(1000)
        loadFirstPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // pageNumber advances before the request; getDetailSuccess rolls it back when the page comes
        // back empty or fails.
        pageNumber += 1
        // This tells getDetailSuccess to append the coming page instead of replacing the list.
        loadMode = 2
        presenter?.getIssueGameList(issueId, pageNumber)
    }

    override fun createPresenter(): BasePresenter? {
        return buildPresenter()
    }
}
