/*
 * Runs a paged game search for one seller and starts order creation for the game the user picks.
 * The seller record comes from the "data" intent extra, and its discount and ids travel into every
 * order intent. A search from the icon or the keyboard's Go key picks name or URL mode, resets to
 * page 1, and sends a presenter call chosen by the configured area. Results and errors come back
 * through the SearchGameView callbacks, which read loadType to replace or append the list and roll
 * back page when a request fails. EventBus is registered while reading the intent and unregistered
 * in onDestroy, and a payment-success message closes the screen.
 */
package com.fentavio.app.activity.buy.sevenday.searchgame

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.sevenday.pyorder.SPyCreateOrderActivity
import com.fentavio.app.adapter.HotGameSevenDayAdapter
import com.fentavio.app.adapter.SPySearchAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.entity.CanAddFriendBean
import com.fentavio.app.entity.HotGameBean
import com.fentavio.app.entity.SearchByNameBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util

import kotlinx.android.synthetic.main.activity_game_search_sevenday.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchGameActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, SearchGameView {
    private lateinit var presenter: SearchGamePresenter
    /**
     * Set once from the intent and later dereferenced with !! for the adapter discount and every
     * order intent, so the screen needs this extra to be present.
     */
    private var sellerBean: CanAddFriendBean.ContentBean? = null
    override fun createPresenter(): SearchGamePresenter {
        return SearchGamePresenter(this, this)
    }

    /**
     * True from onRefresh until the first-page result or error arrives; while it is true, the
     * result list's touch listener consumes touches.
     */
    private var refreshing = false
    /**
     * One-based page last requested. onLoadMore increments it before sending the request, and a
     * failed or empty page decrements it again: if page 3 fails, page returns to 2 and the next
     * load-more asks for 3 again.
     */
    private var page = 1
    private val logUtil: LogUtil = LogUtil.getInstance()
    /**
     * Last submitted search text, reused as-is by pull-to-refresh and load-more.
     */
    private var keyword: String? = null
    private lateinit var searchList: MutableList<SearchByNameBean.ContentBean>
    private var hotGameList: MutableList<HotGameBean.ContentBean>? = null
    /**
     * Read by showSearchResult and showError to decide between replacing the list and the refresh
     * indicator, or appending and the load-more indicator.
     */
    private var loadType = 1//1刷新，2加载
    private lateinit var searchAdapter: SPySearchAdapter
    private lateinit var hotAdapter: HotGameSevenDayAdapter
    private var searchType = 1//1游戏名称，2网址
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_search_sevenday)
        readIntentData()
        initViews()
    }

    private fun readIntentData() {
        // The cast throws if the extra is missing or of another type.
        sellerBean = intent.getSerializableExtra("data") as CanAddFriendBean.ContentBean
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this) //初始化EventBus
        }

    }

    private fun initViews() {
        presenter = createPresenter()
        imgBack.setOnClickListener { finish() }
        searchList = ArrayList()
        val linearLayoutManager = LinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        searchAdapter = SPySearchAdapter(BaseApplication.get())
        // The adapter gets this list instance together with the seller's discount, which it
        // receives again on every later setData.
        searchAdapter.setData((searchList), sellerBean!!.discount)
        recyclerView.adapter = searchAdapter

        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        //游戏列表
        hotGameList = ArrayList()
        val gameLayoutManager = LinearLayoutManager(BaseApplication.get())
        gameLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerViewGame.layoutManager = gameLayoutManager
        hotAdapter = HotGameSevenDayAdapter(BaseApplication.get())
        recyclerViewGame.adapter = hotAdapter
        // Swallow list touches while a refresh is in progress
        recyclerView.setOnTouchListener { v, event -> refreshing }
        searchAdapter.setOnItemClickListener(object : SPySearchAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Only opens the order screen when the list is non-empty, and passes the tapped
                // game's id along with the seller's steam id, discount and id.
                if (searchList.size > 0) {
                    val intent: Intent = Intent(this@SearchGameActivity, SPyCreateOrderActivity::class.java)
                        .putExtra("gameId", searchList[position].id)
                        .putExtra("steamID", sellerBean!!.steamId.toString())
                        .putExtra("discount", sellerBean!!.discount.toString())
                        .putExtra("sellerSteamId", sellerBean!!.id)
                    startActivity(intent)
                }


            }

        })
        // Icon path: trims the text, stops with a toast if it is empty or Util.isBlackGame flags
        // it, and otherwise starts a fresh first-page search.
        iconSearch.setOnClickListener(View.OnClickListener {
            keyword = searchUrl.text.toString().trim()
            if (TextUtils.isEmpty(keyword)) {
                toastShow("输入内容搜索不能为空")
                return@OnClickListener
            }

            if (Util.isBlackGame(keyword)) {
                toastShow("非常抱歉，此游戏为VAC游戏，平台不支持代购")
                return@OnClickListener
            }
            searchType = if (keyword!!.contains("https://")) {
                2
            } else {
                1
            }

            loadType = 1
            page = 1
            if (searchType == 1) {
                this@SearchGameActivity.searchByName(keyword, page)
            } else {
                this@SearchGameActivity.searchByUrl(keyword, page)
            }

        })
        // Shows the cursor on press, then hands the event to the view's own onTouchEvent so normal
        // editing still works.
        searchUrl.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                searchUrl.isCursorVisible = true
            }
            v?.onTouchEvent(event) ?: true
        }
        searchUrl.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // Unlike the icon path, this text is not trimmed, so input made only of spaces
                    // passes the empty check.
                    keyword = searchUrl.text.toString()
                    if (keyword!!.isEmpty()) {
                        toastShow("输入内容搜索不能为空")
                    } else {
                        if (Util.isBlackGame(keyword)) {
                            toastShow("非常抱歉，此游戏为VAC游戏，平台不支持代购")
                            return false
                        }
                        searchType = if (keyword!!.contains("https://")) {
                            2
                        } else {
                            1
                        }
                        // Hides the soft keyboard before the request so the results are visible.
                        Util.closeKeyboard(searchUrl)
                        loadType = 1
                        page = 1
                        if (searchType == 1) {
                            this@SearchGameActivity.searchByName(keyword, page)
                        } else {
                            this@SearchGameActivity.searchByUrl(keyword, page)
                        }
                    }
                    // Returns false in every branch, so the editor's default handling of the
                    // action still runs.
                    return false
                }
                return false
            }
        })
        hotAdapter.setListener(object : HotGameSevenDayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (hotGameList!!.size > 0) {
                    val intent: Intent = Intent(this@SearchGameActivity, SPyCreateOrderActivity::class.java)
                        .putExtra("gameId", hotGameList!![position].id)
                        .putExtra("steamID", sellerBean!!.steamId.toString())
                        .putExtra("discount", sellerBean!!.discount.toString())
                        .putExtra("sellerSteamId", sellerBean!!.id)
                    startActivity(intent)
                }

            }
        })
        presenter.init()
    }

    /**
     * On a first-page failure, clears the refreshing flag and stops the refresh indicator. On a
     * load-more failure, marks that load as failed and undoes the page increment.
     */
    override fun showError(error: String?) {
        if (loadType == 1) {
            refreshing = false
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore(false)
            page--
        }
        toastShow(error)
    }

    override fun showSearchResult(resultBean: BaseModel<SearchByNameBean>?) {
        // A response flagged unsuccessful goes through showError, so its paging rollback and toast
        // match a transport error.
        if (resultBean!!.isSuccess) {
            if (loadType == 1) {
                refreshLayout.finishRefresh()
                refreshing = false
                searchList.clear()
                // Swaps in the server's list object; clear() only emptied the previous list, so
                // setData below gives the adapter the new reference.
                searchList = resultBean.result.content
                // Non-empty results hide the hot-game list and show the results; an empty first
                // page shows the noData view instead.
                if (searchList.size > 0) {
                    recyclerViewGame?.visibility = View.GONE
                    refreshLayout?.visibility = View.VISIBLE
                    noData?.visibility = View.GONE
                    searchAdapter.setData(searchList, sellerBean!!.discount)
                    searchAdapter.notifyDataSetChanged()
                } else {
                    recyclerViewGame?.visibility = View.GONE
                    refreshLayout?.visibility = View.GONE
                    noData?.visibility = View.VISIBLE
                }
            } else if (loadType == 2) {
                if (resultBean.result.content.size > 0) {
                    val resultList = resultBean.result.content
                    // Appends the new page to the current list. The adapter notification is posted
                    // to the main looper instead of running inside this callback.
                    searchList.addAll(resultList)
                    searchAdapter.setData(searchList, sellerBean!!.discount)
                    Handler().post(object : Runnable {
                        override fun run() {
                            searchAdapter.notifyDataSetChanged()
                        }
                    })
                    refreshLayout.finishLoadMore()
                } else {
                    // An empty page undoes the increment and tells the layout there is no more
                    // data, which stops further load-more until a refresh resets it.
                    page--
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        } else {
            showError(resultBean.message)
        }

    }

    /**
     * Reloads page 1 of the stored keyword in the current search mode, replacing the list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshing = true
        if (searchType == 1) {
            page = 1
            loadType = 1
            this.searchByName(keyword, page)
        } else {
            page = 1
            loadType = 1
            this.searchByUrl(keyword, page)
        }
    }

    /**
     * Requests the next page of the same keyword and mode in append mode.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (searchType == 1) {
            page++
            loadType = 2
            this.searchByName(keyword, page)
        } else {
            page++
            loadType = 2
            this.searchByUrl(keyword, page)
        }
    }

    /**
     * Name search is sent as a different presenter call for each of the three known areas; any
     * other area name sends no request.
     */
    private fun searchByName(keyword: String?, page: Int) {
        val areaName = Config.getAreaName()
        if (areaName == Config.CHINA_AREA) {
            presenter.searchByName(keyword, page)
        } else if (areaName == Config.ARS_AREA) {
            presenter.searchByGenre(keyword, page)
        } else if (areaName == Config.RU_AREA) {
            presenter.searchByPlatform(keyword, page)
        }

    }

    /**
     * URL search follows the same area split, mapping each area to a different presenter call.
     */
    private fun searchByUrl(keyword: String?, page: Int) {
        val areaName = Config.getAreaName()
        if (areaName == Config.CHINA_AREA) {
            presenter.searchByTag(keyword, page)
        } else if (areaName == Config.ARS_AREA) {
            presenter.searchByPublisher(keyword, page)
        } else if (areaName == Config.RU_AREA) {
            presenter.searchByDeveloper(keyword, page)
        }

    }

    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        // Compares the message with the literal by reference (===), not by content, and finishes
        // this activity when they match.
        if (event.message === "SPY_PAY_SUCCESS") {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in readIntentData so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    companion object
}
