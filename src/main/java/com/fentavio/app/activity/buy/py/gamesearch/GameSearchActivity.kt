/*
 * Lets the user search games in one of two tabs and opens the order-creation screen for a chosen
 * result. A search from the icon, the keyboard's Go action or a pull-to-refresh resets page to 1
 * and loadType to 1. Load-more increments page and sets loadType to 2. Each path picks one of six
 * presenter calls from searchType and Config.getAreaName(). The presenter answers through
 * showSearchResult or showSearchError, which read loadType to decide whether to replace or extend
 * results and which refresh animation to end; EventBus registration in readIntentData lets a
 * payment-success event close the screen.
 */
package com.fentavio.app.activity.buy.py.gamesearch

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fentavio.app.R
import com.fentavio.app.activity.buy.py.pycreateorder.PyCreateOrderActivity
import com.fentavio.app.adapter.SPySearchAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.SearchByNameBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

import kotlinx.android.synthetic.main.activity_game_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 游戏搜索
 */
class GameSearchActivity : BaseActivity(), View.OnClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, GameSearchView {

    private lateinit var presenter: GameSearchPresenter
    /**
     * Read from the launching intent and passed unchanged, together with the clicked game's id, to
     * PyCreateOrderActivity.
     */
    private var steamId: String? = null
    private var discount: String? = null
    private var sellerSteamId: String? = null

    /**
     * Last trimmed text submitted by the icon or the Go action; refresh and load-more reuse it,
     * and switching tabs clears the input field but not this value.
     */
    private var keyword: String? = null
    private lateinit var adapter: SPySearchAdapter
    /**
     * List shown by adapter; a page-1 response replaces this reference with the server's content,
     * and load-more appends to whichever list is current.
     */
    private lateinit var results: MutableList<SearchByNameBean.ContentBean>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_search)
        // Reads extras and registers with EventBus before the views are built.
        readIntentData()
        initViews()
    }

    /**
     * True only from onRefresh until a page-1 response or error arrives; the list's touch listener
     * returns it.
     */
    private var isLoading = false
    /**
     * 1-based page index sent to the presenter; it is stepped back when a load-more fails or
     * returns nothing, so the next load-more asks for the same page again.
     */
    private var page = 1
    /**
     * 1 means replace the list with the response and 2 means append to it; both response handlers
     * branch on this value.
     */
    private var loadType = 1//加载数据类型（新增或更新）
    private var searchType = 1//搜索类别（1 或 3，对应两个标签页）
    private val logger: LogUtil = LogUtil.getInstance()

    override fun createPresenter(): GameSearchPresenter {
        return GameSearchPresenter(this, this)
    }

    private fun initViews() {
        presenter = createPresenter()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { view: View? -> finish() }
        results = mutableListOf()
        val layoutManager = LinearLayoutManager(BaseApplication.get())
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView!!.layoutManager = layoutManager
        adapter = SPySearchAdapter(BaseApplication.get())
        adapter.setData(results)
        recyclerView!!.adapter = adapter
        if (relOne != null) relOne!!.setOnClickListener(this)
        if (relThree != null) relThree!!.setOnClickListener(this)
        if (refreshLayout != null) refreshLayout!!.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        if (refreshLayout != null) refreshLayout!!.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)
        // Returning true consumes the touch, so the list ignores scrolling and item clicks during
        // a pull-to-refresh; false lets RecyclerView handle it normally.
        recyclerView!!.setOnTouchListener { v, event -> isLoading }
        adapter.setOnItemClickListener(object : SPySearchAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Guards only against an empty list; position is then used directly as an index
                // into results.
                if (results.size > 0) {
                    val intent = Intent(this@GameSearchActivity, PyCreateOrderActivity::class.java)
                            .putExtra("gameId", results[position].id)
                            .putExtra("steamID", steamId)
                            .putExtra("discount", discount)
                            .putExtra("sellerSteamId", sellerSteamId)
                    startActivity(intent)
                }
            }
        })

        // Validates the trimmed input and then starts page 1 of the active tab's search; unlike
        // the Go action, this path leaves the keyboard open.
        iconSearch.setOnClickListener {
            keyword = searchUrl.text.toString().trim()

            if (TextUtils.isEmpty(keyword)) {
                toastShow("输入内容搜索不能为空")
                return@setOnClickListener
            }

            // Keywords flagged by Util.isBlackGame are refused with a toast and never reach the
            // presenter.
            if (Util.isBlackGame(keyword)) {
                toastShow("非常抱歉，此游戏为VAC游戏，平台不支持代购")
                return@setOnClickListener
            }

            // Tab 1 maps to keyword, category or platform search and tab 3 to tag, region or
            // discount search, by area; for any other area no request is sent, though page and
            // loadType are still reset.
            if (searchType == 1) {
                loadType = 1
                page = 1
                searchType = 1
                if (Config.getAreaName() == Config.CHINA_AREA) {
                    presenter.searchByKeyword(keyword, page)
                } else if (Config.getAreaName() == Config.ARS_AREA) {
                    presenter.searchByCategory(keyword, page)
                } else if (Config.getAreaName() == Config.RU_AREA) {
                    presenter.searchByPlatform(keyword, page)
                }
            } else {
                loadType = 1
                page = 1
                searchType = 3
                if (Config.getAreaName() == Config.CHINA_AREA) {
                    presenter.searchByTag(keyword, page)
                } else if (Config.getAreaName() == Config.ARS_AREA) {
                    presenter.searchByRegion(keyword, page)
                } else if (Config.getAreaName() == Config.RU_AREA) {
                    presenter.searchByDiscount(keyword, page)
                }
            }
        }

        searchUrl.setOnTouchListener { v: View?, event: MotionEvent? ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                searchUrl.isCursorVisible = true // 再次点击显示光标
            }
            // Forwards the touch to the field's own handling so normal editing still works; a null
            // view counts the event as consumed.
            v?.onTouchEvent(event) ?: true
        }

        // Only IME_ACTION_GO starts a search, with the same checks and dispatch as the icon plus
        // closing the keyboard; returning false leaves the action to the default handling as well.
        searchUrl.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                keyword = searchUrl.text.toString().trim()
                if (keyword!!.isEmpty()) {
                    toastShow("输入内容搜索不能为空")
                } else {
                    if (Util.isBlackGame(keyword)) {
                        toastShow("非常抱歉，此游戏为VAC游戏，平台不支持代购")
                    } else {
                        Util.closeKeyboard(searchUrl)
                        if (searchType == 1) {
                            loadType = 1
                            page = 1
                            searchType = 1
                            if (Config.getAreaName() == Config.CHINA_AREA) {
                                presenter.searchByKeyword(keyword, page)
                            } else if (Config.getAreaName() == Config.ARS_AREA) {
                                presenter.searchByCategory(keyword, page)
                            } else if (Config.getAreaName() == Config.RU_AREA) {
                                presenter.searchByPlatform(keyword, page)
                            }
                        } else {
                            loadType = 1
                            page = 1
                            searchType = 3
                            if (Config.getAreaName() == Config.CHINA_AREA) {
                                presenter.searchByTag(keyword, page)
                            } else if (Config.getAreaName() == Config.ARS_AREA) {
                                presenter.searchByRegion(keyword, page)
                            } else if (Config.getAreaName() == Config.RU_AREA) {
                                presenter.searchByDiscount(keyword, page)
                            }
                        }
                    }
                }
            }
            false
        }
    }

    private fun readIntentData() {
        steamId = intent?.extras?.getString("steamID")
        discount = intent?.extras?.getString("discount")
        sellerSteamId = intent?.extras?.getString("sellerSteamId")
        // The check avoids a second registration if this runs again; onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        // Compares the message by reference with the constant, then finishes this screen.
        if (event.message === PY_PAY_SUCCESS) {
            finish()
        }
    }

    override fun showSearchError(error: String?) {
        // A failed page-1 request just stops the refresh; a failed load-more rolls page back, so
        // if page 3 was requested and failed, page is left at 2.
        if (loadType == 1) {
            isLoading = false
            refreshLayout!!.finishRefresh()
        } else {
            refreshLayout!!.finishLoadMore(false)
            page--
        }
        toastShow(error)
    }

    override fun showSearchResult(bean: BaseModel<SearchByNameBean>?) {
        if (bean!!.isSuccess) {
            if (loadType == 1) { //加载新增数据或者加载更新数据
                refreshLayout!!.finishRefresh()
                isLoading = false
                // Empties the list currently held in results, then the reference is replaced with
                // the response's content and handed to the adapter.
                results!!.clear()
                results = bean.getResult().content
                adapter.setData(results)
                // An empty page 1 hides the refresh layout and shows noData; the layout becomes
                // visible again only after a later non-empty page-1 result.
                if (results.size > 0) {
                    if (refreshLayout != null) refreshLayout!!.visibility = View.VISIBLE
                    if (noData != null) noData!!.visibility = View.GONE
                    adapter.notifyDataSetChanged()
                } else {
                    if (refreshLayout != null) refreshLayout!!.visibility = View.GONE
                    if (noData != null) noData!!.visibility = View.VISIBLE
                }
            } else if (loadType == 2) {
                if (bean.getResult().content.size > 0) {
                    val buyOrderBeanList: List<SearchByNameBean.ContentBean> = bean.getResult().content
                    results.addAll(buyOrderBeanList)
                    // The notify is posted to the current thread's looper, so it runs after this
                    // callback returns and after finishLoadMore below.
                    Handler().post { adapter.notifyDataSetChanged() }
                    refreshLayout!!.finishLoadMore()
                } else {
                    // An empty page means nothing more to load: page goes back, for example from 4
                    // to 3, and the footer shows its no-more-data state.
                    page--
                    refreshLayout!!.finishLoadMoreWithNoMoreData()
                }
            }
        } else {
            // A response flagged unsuccessful is handled like showSearchError, with the model's
            // message used for the toast.
            if (loadType == 1) {
                isLoading = false
                refreshLayout!!.finishRefresh()
            } else {
                refreshLayout!!.finishLoadMore(false)
                page--
            }
            toastShow(bean.message)
        }
    }

    /**
     * Switching tab updates the indicators and title colors, resets to page 1 in replace mode, and
     * empties both the list and the input field, but starts no search.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.relOne -> {
                if (tabOne != null) tabOne!!.visibility = View.VISIBLE
                if (tabThree != null) tabThree!!.visibility = View.INVISIBLE
                if (titleOne != null) titleOne!!.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_black))
                if (titleThree != null) titleThree!!.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
                loadType = 1
                page = 1
                searchType = 1
                results!!.clear()
                adapter.notifyDataSetChanged()
                searchUrl.setText(null)
            }
            R.id.relThree -> {
                if (tabOne != null) tabOne!!.visibility = View.INVISIBLE
                if (tabThree != null) tabThree!!.visibility = View.VISIBLE
                if (titleOne != null) titleOne!!.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_gray2))
                if (titleThree != null) titleThree!!.setTextColor(ContextCompat.getColor(BaseApplication.get(), R.color.text_black))
                loadType = 1
                page = 1
                searchType = 3
                results!!.clear()
                adapter.notifyDataSetChanged()
                searchUrl.setText(null)
            }
            else -> {
            }
        }
    }

    /**
     * Re-runs page 1 of the active tab with the stored keyword, which is still null if nothing has
     * been submitted yet.
     */
    override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        // Set before dispatch so the list ignores touches until a response handler clears it.
        isLoading = true
        if (searchType == 1) {
            page = 1
            loadType = 1
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.searchByKeyword(keyword, page)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.searchByCategory(keyword, page)
            } else if (Config.getAreaName() == Config.RU_AREA) {
                presenter.searchByPlatform(keyword, page)
            }
        } else {
            page = 1
            loadType = 1
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.searchByTag(keyword, page)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.searchByRegion(keyword, page)
            } else if (Config.getAreaName() == Config.RU_AREA) {
                presenter.searchByDiscount(keyword, page)
            }
        }
    }

    /**
     * Requests the next page in append mode; page is incremented first and undone by the response
     * handlers if that page fails or comes back empty.
     */
    override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        if (searchType == 1) {
            page++
            loadType = 2
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.searchByKeyword(keyword, page)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.searchByCategory(keyword, page)
            } else if (Config.getAreaName() == Config.RU_AREA) {
                presenter.searchByPlatform(keyword, page)
            }
        } else {
            page++
            loadType = 2
            if (Config.getAreaName() == Config.CHINA_AREA) {
                presenter.searchByTag(keyword, page)
            } else if (Config.getAreaName() == Config.ARS_AREA) {
                presenter.searchByRegion(keyword, page)
            } else if (Config.getAreaName() == Config.RU_AREA) {
                presenter.searchByDiscount(keyword, page)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in readIntentData.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Message value that onEventMainThread treats as payment completion.
         */
        private const val PY_PAY_SUCCESS = "PY_PAY_SUCCESS"
    }
}
