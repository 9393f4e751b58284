/*
 * Lets the user search shelf listings by a game link and then pick one to place a buy request for.
 * A search, a pull-to-refresh or a load-more each sets page and loadMode, then asks
 * WantBuyPresenter for that page sorted by createTime descending. The presenter answers through
 * showShelf or showError. loadMode tells those callbacks whether to replace the rows (1) or append
 * to them (2), and page is rolled back when a load-more fails or comes back empty. Tapping a row
 * reads the item at that position from list and opens CDKWantLastActivity with its details.
 */
package com.fentavio.app.activity.buy.cdkey.wantbuy

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkey.wantlast.CDKWantLastActivity
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity
import com.fentavio.app.adapter.CDKShelfAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.CDKShelfBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

class CDKWantActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener, WantBuyView, CDKShelfAdapter.CDKShelfItemClickListener {
    /**
     * Returns a new presenter, separate from the one initViews stores in presenter, which every
     * load in this class goes through.
     */
    override fun createPresenter(): RxLifecycleBase {
        return newPresenter()
    }

    private lateinit var presenter: WantBuyPresenter
    private var gameUrl: String? = null

    /**
     * Replaced by the content of each page-1 result; onItemClick reads tapped positions from it.
     */
    private lateinit var list: MutableList<CDKShelfBean.ContentBean>

    private lateinit var adapter: CDKShelfAdapter

    private var logUtil: LogUtil = LogUtil.getInstance()
    /**
     * Page number of the latest request; search and refresh reset it to 1, and only onLoadMore
     * raises it.
     */
    private var page = 1
    // 1: refresh, 2: load more
    private var loadMode = 1
    /**
     * Set from the trimmed search box on every search-button press, even when the empty input is
     * then rejected; refresh and load-more reuse it, and it is null until that button is first
     * pressed.
     */
    private var keyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cdk_want)
        initViews()
        initIntent()
    }

    private fun initViews() {
        presenter = newPresenter()
        (findCachedView(R.id.imgBack) as ImageView).setOnClickListener {
            finish()
        }
        (findCachedView(R.id.info) as TextView).setOnClickListener {
            startActivity(Intent(this@CDKWantActivity, TipInfoNetActivity::class.java).putExtra("type", "CDKBUYOR"))
        }
        list = mutableListOf()
        val linearLayoutManager = XLinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(R.id.recyclerView) as RecyclerView).layoutManager = linearLayoutManager
        adapter = CDKShelfAdapter(BaseApplication.getInstance())
        (findCachedView(R.id.recyclerView) as RecyclerView).adapter = adapter
        adapter.setItemClickListener(this)
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout?)?.setOnRefreshListener(this)
        (findCachedView(R.id.refreshLayout) as SmartRefreshLayout?)?.apply {
            setOnLoadMoreListener(this@CDKWantActivity)
        }
        (findCachedView(R.id.search) as Button).setOnClickListener(this)
        (findCachedView(R.id.goToLink) as ImageView).setOnClickListener(this)
    }

    private fun initIntent() {
        // A gameUrl extra only prefills the search box; no search starts until the user taps
        // search.
        gameUrl = intent?.extras?.getString("gameUrl")
        gameUrl?.apply {
            if (gameUrl!!.isNotEmpty()) {
                findCachedView(R.id.edContent).let {
                    (it as EditText).setText(gameUrl)
                }
            }
        }
    }


    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            // 查询
            R.id.search -> {
                val edContent = findCachedView(R.id.edContent) as EditText
                keyword = edContent.text.toString().trim()
                if (TextUtils.isEmpty(keyword)) {
                    toastShow("游戏链接输入不能为空")
                } else if (Util.isFastDoubleClick()) return
                else {
                    showLoading()
                    // A new search always restarts from page 1 in replace mode.
                    loadMode = 1
                    page = 1
                    presenter.loadCdkShelf(keyword, page, "createTime", "desc")
                }
            }
            R.id.goToLink -> {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // Opens this fixed login page in whatever app handles ACTION_VIEW for the link.
                intent.data = Uri.parse("https://steamcommunity.com/login/home")
                startActivity(intent)

            }
        }
    }

    override fun showError(msg: String?) {
        // Undoes the increment made by onLoadMore so the next load-more asks for the same page
        // again; e.g. loading page 3 fails, page goes back to 2, and the next scroll requests 3
        // again.
        if (loadMode == 2) page--
        toastShow(msg)
        hideLoading()
    }

    override fun showShelf(model: BaseModel<CDKShelfBean>?) {
        hideLoading()
        if (model!!.isSuccess) {
            // RecyclerView throws if its adapter data is changed while it is computing layout, so
            // the same model is handled again on a later main-loop pass instead.
            if ((findCachedView(R.id.recyclerView) as RecyclerView).isComputingLayout) {
                Handler().post {
                    showShelf(model)
                }
                return
            }
            renderShelf(model)
        } else if (loadMode == 2) {
            page--
        }
    }

    private fun renderShelf(model: BaseModel<CDKShelfBean>) {
        if (loadMode == 1) {
            list.clear()
            model.result.apply {
                // list now refers to the first page's content. onItemClick indexes into it, and
                // load-more pages go into it through the adapter, which shares it.
                list = content
                // layoutOne is shown only when the first page has rows and is hidden when it is
                // empty.
                if (list.size > 0) {
                    findCachedView(R.id.layoutOne)?.apply {
                        visibility = View.VISIBLE
                    }
                    adapter.setNewInstance(list)
                    Handler().apply {
                        post {
                            adapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    findCachedView(R.id.layoutOne)?.apply {
                        visibility = View.GONE
                    }
                }
            }
        } else if (loadMode == 2) {
            model.result.let {
                // In append mode, a non-empty page is added after the existing rows; an empty page
                // rolls page back, so later load-mores request the same number again.
                if (it.content.size > 0) {
                    adapter.addData(model.result!!.content)
                } else page--
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The pull spinner is closed after 100 ms whatever the request does; showLoading shows the
        // progress instead.
        refreshLayout.finishRefresh(100)
        showLoading()
        loadMode = 1
        page = 1
        presenter.loadCdkShelf(keyword, page, "createTime", "desc")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(100)
        // page is raised before the request; showError and showShelf lower it again if that page
        // fails or is empty.
        page++
        loadMode = 2
        showLoading()
        presenter.loadCdkShelf(keyword, page, "createTime", "desc")

    }

    override fun onItemClick(position: Int) {
        // position comes from the adapter; an index past the end of list throws, and the exception
        // is caught and printed, so the tap does nothing.
        if (list.size > 0) {
            try {
                val bean = list!![position]
                // A null Chinese name is sent as an empty string, which CDKWantLastActivity treats
                // as having no Chinese name.
                var gameCn = if (bean.gameNameCn != null) bean.gameNameCn else ""
                startActivity(Intent(this, CDKWantLastActivity::class.java).putExtra("gameId", bean.id).putExtra("gameAva", bean.gameAva).putExtra("gameName", bean.gameName).putExtra("oriPrice", bean.oriPrice.toString()).putExtra("gameNamecn", gameCn))

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

    }

    protected fun newPresenter(): WantBuyPresenter {
        return WantBuyPresenter(this, this)
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks up a view once by id and keeps it in viewCache. A null lookup result is stored too,
     * but because it reads back as null, the next call runs findViewById again.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap<Int, View>()
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
