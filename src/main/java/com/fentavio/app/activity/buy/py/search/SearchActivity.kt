/*
 * Runs a game search screen: the user types a keyword or a store link, or taps a history tag or a
 * hot keyword, and the activity asks SearchPresenter for a page of results. Those results come
 * back through onSearchSuccess or onSearchFail and fill a RecyclerView inside a pull-to-refresh
 * layout. Paging is shared state: pageNum, loadType, searchType and searchKeyword are set by
 * whichever entry point started the query and reused by onRefresh and onLoadMore, and totalPages
 * from the last result limits how far load-more goes. Search history is kept in two forms that
 * must stay in step: searchText, a string of entries each followed by "$%" with the newest first
 * and saved through Config, and searchHistoryList, shown as tags through HistoryTagAdapter. Hot
 * keywords are fetched once at start-up, and the screen registers with EventBus so it can close
 * itself when a payment success event arrives.
 */
package com.fentavio.app.activity.buy.py.search

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.transition.Fade
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.adapter.PyContract
import com.fentavio.app.adapter.py.GameResultAdapter
import com.fentavio.app.adapter.py.HotKeywordAdapter
import com.fentavio.app.activity.buy.py.gamedetail.GameDetailActivity
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.BasePresenter
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.HotGameBean
import com.fentavio.app.entity.HotGameBean.ContentBean
import com.fentavio.app.entity.py.PyKeyHotBean
import com.fentavio.app.entity.py.PyKeyHotBean.ResultDTO.ContentDTO
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.animation.RevealAnimator
import com.fentavio.app.widget.flexboxmaxlines.HistoryTagAdapter
import com.fentavio.app.widget.flexboxmaxlines.FlowLayout
import com.fentavio.app.widget.flexboxmaxlines.TagFlowLayout
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener, PyContract.PyContractView,
    HotKeywordAdapter.HotKeywordListener, TagFlowLayout.OnTagClickListener {

    companion object


    /**
     * Built by newPresenter in initPresenter; every search, refresh and load-more request from
     * this screen goes through this instance.
     */
    private var presenter: SearchPresenter? = null
    /**
     * Query of the most recent search from any entry point; onRefresh and onLoadMore send it
     * again, so a search must have set it before those run.
     */
    private var searchKeyword: String? = null
    private var adapter: GameResultAdapter? = null
    /**
     * Rows behind the result list and the item click handler; a page-1 result replaces the
     * reference with the server's list, and load-more appends to it.
     */
    private var gameList: MutableList<ContentBean>? = null
    /**
     * All history entries, newest first, including any beyond the 20 that the tag adapter is
     * given.
     */
    private var searchHistoryList: ArrayList<String>? = null
    /**
     * Set only by onRefresh and onLoadMore, not by search() or by tag clicks.
     */
    private var loadingMore = false
    private var hotKeywordList: MutableList<ContentDTO>? = null
    private var hotKeywordAdapter: HotKeywordAdapter? = null
    /**
     * Page count from the last successful result; onRefresh resets it to 0, so load-more stops at
     * once until a new result arrives.
     */
    private var totalPages = 0
    private var historyTagAdapter: HistoryTagAdapter? = null
    /**
     * 1-based page of the last request; the result and failure handlers step it back when a
     * load-more page is empty or fails, so the next load-more asks for the same page again.
     */
    private var pageNum = 1
    private var loadType = 1 // loadType 1为刷新 2为加载更多
    /**
     * Sent with every request; with 15 rows a page, page 3 covers rows 31 to 45.
     */
    private var pageSize = 15
    private var searchType = 1 //有两种搜索类型 1是关键字 2是链接
    /**
     * History mirrored to Config, each entry followed by "$%" and newest first, e.g. "c$%b$%a$%";
     * empty means no stored history.
     */
    private var searchText = ""
    private val logger = LogUtil.getInstance()


    private fun hideKeyboard(et: EditText, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et.windowToken, 0)
    }

    private fun initPresenter() {
        presenter = newPresenter()
        // Registers only once even if this runs again; onDestroy unregisters. The hot keyword
        // request sent next reports back through onHotKeywordsLoaded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter?.loadHotKeywords()
    }

    /**
     * The history adapter gets the still-empty list before restoreHistory fills it and notifies,
     * so the tags show the restored entries; the result and hot keyword adapters are each bound to
     * a fresh empty list that later handlers replace or fill.
     */
    private fun initViews() {
        startEnterAnimation()
        setupTransition()
        setListeners()
        searchHistoryList = ArrayList()
        historyTagAdapter = HistoryTagAdapter(BaseApplication.get())
        historyTagAdapter?.setData(searchHistoryList)
        flowLayout.adapter = historyTagAdapter
        restoreHistory()
        gameList = ArrayList()

        recyclerView.layoutManager = XLinearLayoutManager(BaseApplication.get()).apply {
            setOrientation(1)
        }
        adapter = GameResultAdapter(BaseApplication.get())
        adapter!!.setData(gameList, loadType)
        recyclerView.adapter = adapter
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)


        adapter!!.setClickListener(object : GameResultAdapter.GameClickListener {
            override fun onItemClick(pos: Int) {
                // Drops rapid repeat taps so one tap opens one detail screen.
                if (Util.isFastDoubleClick()) {
                    return
                }
                if (gameList != null && gameList!!.size > 0) {
                    // Ignores positions outside the current gameList, whose reference and size
                    // change with every new search.
                    if (pos < gameList!!.size && pos >= 0) {

                        gameList?.let {
                            val contentBean = it[pos]
                            // The detail screen is given only the row's appId.
                            val goodsIntent = Intent(this@SearchActivity, GameDetailActivity::class.java)
                                .putExtra("appId", contentBean.appId)
                            startActivity(goodsIntent)
                        }

                    }
                }
            }
        })

        hotKeywordList = ArrayList()
        hotRecycler.layoutManager = XLinearLayoutManager(BaseApplication.get()).apply {
            setOrientation(1)
        }
        hotKeywordAdapter = HotKeywordAdapter(BaseApplication.get())
        hotKeywordAdapter?.setData(hotKeywordList)
        hotRecycler.adapter = hotKeywordAdapter
        hotKeywordAdapter?.setListener(this)
    }

    private fun setListeners() {

        imgBack.setOnClickListener {
            onBackPressed()
        }
        // Resets to the start state: empties the text and rows, hides results and the no-data
        // view, and shows the first-data and hot keyword sections again; history is kept.
        tv_cancel.setOnClickListener {
            searchUrl.setText(null)
            gameList!!.clear()
            refreshLayout?.visibility = View.GONE
            noData?.visibility = View.GONE
            firstData.visibility = View.VISIBLE
            keyHotLayout.visibility = View.VISIBLE
        }

        // Wipes stored history and clears searchText so the next search starts a new history
        // string instead of prepending to the old one.
        deleteHistory.setOnClickListener {
            Config.clearGameSearch()
            searchText = ""
            searchHistoryList!!.clear()
            flowLayout.visibility = View.GONE
        }

        // Shows the cursor on touch down and still passes the event to the view's own handling so
        // normal editing keeps working.
        searchUrl.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                searchUrl.isCursorVisible = true
            }
            v?.onTouchEvent(event) ?: true
        }

        flowLayout.setOnTagClickListener(this)

        // Handles the keyboard search key. A keyword already in history is not added again, but
        // the search still runs. The listener returns false on every path, leaving the event
        // unconsumed.
        searchUrl.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = searchUrl.text.toString().trim()
                if (searchKeyword.isNullOrEmpty()) {
                    toastShow("输入内容搜索不能为空")
                    return@setOnEditorActionListener false
                }
                if (TextUtils.isEmpty(searchText)) {
                    // First entry: the history string becomes the keyword plus separator, so "a"
                    // gives "a$%".
                    searchText = searchKeyword + "\$%"
                    Config.setGameSearch(searchKeyword + "\$%")
                    insertHistory(searchKeyword!!)
                } else if (!("\$%" + searchText).contains("\$%" + searchKeyword + "\$%")) {
                    searchText = searchKeyword + "\$%" + searchText
                    Config.setGameSearch(searchText)
                    insertHistory(searchKeyword!!)
                }
                flowLayout.visibility = View.VISIBLE
                firstData.visibility = View.GONE
                keyHotLayout.visibility = View.GONE
                // When Util.isBlackGame returns true no request is sent and a toast is shown,
                // although the keyword has already gone into history.
                if (!Util.isBlackGame(searchKeyword)) {
                    search()
                } else {
                    toastShow("非常抱歉，此游戏为VAC游戏，平台不支持代购")
                }
            }
            false
        }
        // block touches on the result list while a refresh or load is running
        recyclerView.setOnTouchListener { _, _ -> loadingMore }
    }

    /**
     * Puts the keyword at the front; past 20 entries the adapter gets a subList view of the first
     * 20, which is backed by the full list.
     */
    private fun insertHistory(keyword: String) {
        flowLayout.visibility = View.VISIBLE
        searchHistoryList!!.add(0, keyword)
        if (searchHistoryList!!.size > 20) {
            historyTagAdapter?.setData(searchHistoryList!!.subList(0, 20))
        } else {
            historyTagAdapter?.setData(searchHistoryList)
        }
        historyTagAdapter?.notifyDataChanged()
    }

    /**
     * Starts a page-1 search for searchKeyword. Clearing and notifying before the request keeps
     * old rows off screen while it runs.
     */
    private fun search() {
        Util.closeKeyboard(searchUrl)
        gameList!!.clear()
        adapter!!.notifyDataSetChanged()
        loadType = 1
        searchKeyword?.let {
            // A keyword starting with the store app URL prefix becomes a link search (searchType
            // 2) and anything else a keyword search; refresh and load-more later pick their
            // presenter call from searchType.
            if (it.startsWith("https://store.steampowered.com/app/")) {
                pageNum = 1
                searchType = 2
                presenter?.searchByUrl(it, pageNum, pageSize)
            } else {
                pageNum = 1
                searchType = 1
                presenter?.searchGames(it, pageNum, pageSize)
            }
        }

    }

    private fun restoreHistory() {
        searchText = Config.getGameSearch()
        if (!TextUtils.isEmpty(searchText)) {
            // Splitting "c$%b$%a$%" on the "$%" regex gives ["c", "b", "a", ""]; the next step
            // drops the trailing empty piece left by the final separator.
            val arraySearch = searchText.split("\\$%".toRegex()).toMutableList()
            if (arraySearch.size == 0) {
                return
            }
            arraySearch.removeAt(arraySearch.size - 1)
            searchHistoryList!!.addAll(arraySearch)
            if (searchHistoryList!!.size > 20) {
                historyTagAdapter?.setData(searchHistoryList!!.subList(0, 20))
                // Only the pass with i == 19 acts, so the stored string is rewritten once.
                for (i in searchHistoryList!!.indices) {
                    if (i == 19) {
                        // cut the stored history right before the 20th entry
                        val index = searchHistoryList!!.subList(0, i).joinToString("") { it + "\$%" }.length
                        // For 25 one-letter entries, index is 19 × 3 = 57, so the saved string
                        // keeps 19 entries while the tags still show 20.
                        Config.setGameSearch(searchText.substring(0, index))
                    }
                }
            } else {
                historyTagAdapter?.setData(searchHistoryList)
            }
            historyTagAdapter?.notifyDataChanged()
        }
    }

    /**
     * Runs the tapped hot keyword as a keyword search, never a link search, and adds it to history
     * with the same duplicate check as typed input; no Util.isBlackGame check is made here and
     * panel visibility is left unchanged.
     */
    override fun onHotKeywordClick(pos: Int) {
        if (hotKeywordList != null && hotKeywordList!!.size > 0) {
            if (pos < 0) {
                return
            }
            val content = hotKeywordList!![pos]
            if (TextUtils.isEmpty(searchText)) {
                searchText = content.keyWord + "\$%"
                Config.setGameSearch(content.keyWord + "\$%")
                insertHistory(content.keyWord!!)
            } else if (!("\$%" + searchText).contains("\$%" + content.keyWord + "\$%")) {
                searchText = content.keyWord + "\$%" + searchText
                Config.setGameSearch(searchText)
                insertHistory(content.keyWord!!)
            }
            gameList!!.clear()
            adapter!!.notifyDataSetChanged()
            pageNum = 1
            searchType = 1
            loadType = 1
            searchKeyword = content.keyWord
            presenter?.searchGames(content.keyWord, pageNum, pageSize)
        }
    }

    /**
     * Runs the tapped history entry much like onTagClick, but shows the refresh layout instead of
     * clearing the current rows; the entry's place in history stays the same.
     */
    fun onHistoryClick(view: View?, pos: Int) {
        if (Util.isFastDoubleClick()) {
            return
        }
        if (searchHistoryList != null && searchHistoryList!!.size > 0) {
            if (pos < 0) {
                return
            }
            if (pos < searchHistoryList!!.size) {
                searchKeyword = searchHistoryList!![pos]
                searchUrl.setText(searchKeyword.toString())
                if (searchKeyword.isNullOrEmpty()) {
                    toastShow("输入内容搜索不能为空")
                } else {
                    if (!Util.isBlackGame(searchKeyword)) {
                        refreshLayout?.visibility = View.VISIBLE
                        firstData.visibility = View.GONE
                        keyHotLayout.visibility = View.GONE
                        noData?.visibility = View.GONE
                        Util.closeKeyboard(searchUrl)
                        loadType = 1
                        searchKeyword?.let {
                            if (it.startsWith("https://store.steampowered.com/app/")) {
                                pageNum = 1
                                searchType = 2
                                presenter?.searchByUrl(searchKeyword, pageNum, pageSize)
                            } else {
                                pageNum = 1
                                searchType = 1
                                presenter?.searchGames(it, pageNum, pageSize)
                            }
                        }

                    } else {
                        toastShow("非常抱歉，此游戏为VAC游戏，平台不支持代购")
                    }
                }
            }
        }
    }

    /**
     * Puts the tapped history entry into the edit text and runs a page-1 search of the matching
     * type without changing history order. Every path returns true, marking the click as handled.
     */
    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean { // 历史记录点击
        if (Util.isFastDoubleClick()) {
            return true
        }
        if (searchHistoryList != null && searchHistoryList!!.size > 0) {
            if (position < 0) {
                return true
            }
            if (position < searchHistoryList!!.size) {
                searchKeyword = searchHistoryList!![position]
                searchUrl.setText(searchKeyword.toString())
                if (searchKeyword.isNullOrEmpty()) {
                    toastShow("输入内容搜索不能为空")
                } else {
                    if (!Util.isBlackGame(searchKeyword)) {
                        firstData.visibility = View.GONE
                        keyHotLayout.visibility = View.GONE
                        noData?.visibility = View.GONE
                        Util.closeKeyboard(searchUrl)
                        gameList!!.clear()
                        adapter!!.notifyDataSetChanged()
                        loadType = 1
                        searchKeyword?.let {
                            if (it.startsWith("https://store.steampowered.com/app/")) {
                                pageNum = 1
                                searchType = 2
                                presenter?.searchByUrl(it, pageNum, pageSize)
                            } else {
                                pageNum = 1
                                searchType = 1
                                presenter?.searchGames(it, pageNum, pageSize)
                            }
                        }
                    } else {
                        toastShow("非常抱歉，此游戏为VAC游戏，平台不支持代购")
                    }
                }
            }
        }
        return true
    }


    override fun onSearchSuccess(model: BaseModel<HotGameBean>?) {
        if (model!!.isSuccess) {
            // While the RecyclerView is mid-layout, the same model is posted back to this method
            // on the current thread's looper and retried until layout finishes, so the adapter is
            // never changed during a layout pass.
            if (recyclerView.isComputingLayout) {
                Handler().post { onSearchSuccess(model) }
            } else {
                showSearchResult(model)
            }
        } else {
            // An unsuccessful response is handled as a failure carrying the server's message.
            onSearchFail(model.message)
        }
    }

    /**
     * Applies a result by loadType: 1 replaces the list and shows either the results or the
     * no-data view; 2 appends the page.
     */
    private fun showSearchResult(model: BaseModel<HotGameBean>) {
        firstData.visibility = View.GONE
        keyHotLayout?.visibility = View.GONE
        val hotGameBean = model.result
        // Taken from every result, so load-more limits follow the latest response.
        totalPages = hotGameBean.totalPages

        loadingMore = false
        if (loadType == 1) {
            refreshLayout.finishRefresh()
            gameList = hotGameBean.content
            if (gameList!!.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                noData?.visibility = View.GONE
                adapter!!.setData(gameList, loadType)
            } else {
                refreshLayout?.visibility = View.GONE
                noData?.visibility = View.VISIBLE
            }
        } else if (loadType == 2) {
            if (hotGameBean.content.size > 0) {
                gameList!!.addAll(hotGameBean.content)
                // The adapter receives only the new page together with loadType 2, while gameList
                // holds all rows for the click handler.
                adapter!!.setData(hotGameBean.content, loadType)
            } else {
                // An empty extra page undoes the increment from onLoadMore, so the next pull asks
                // for the same page.
                pageNum--
            }
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * Any loadType other than 1 counts as load-more: the layout is told the load failed and
     * pageNum rolls back, so a failed page 3 leaves pageNum at 2. A refresh failure only ends the
     * refresh.
     */
    override fun onSearchFail(msg: String?) {
        if (loadType == 1) {
            loadingMore = false
            refreshLayout.finishRefresh()
        } else {
            loadingMore = false
            refreshLayout.finishLoadMore(false)
            pageNum--
        }
        toastShow(msg)
    }

    /**
     * Swaps in the server's hot keyword list; when it has entries, the result and no-data views
     * are hidden and the adapter is given the new list. On failure the server message is shown as
     * a toast.
     */
    override fun onHotKeywordsLoaded(model: PyKeyHotBean) {
        if (model.success) {
            hotKeywordList?.clear()
            hotKeywordList = model.result.content
            if (hotKeywordList!!.size > 0) {
                refreshLayout?.visibility = View.GONE
                noData?.visibility = View.GONE
                hotKeywordAdapter?.setData(hotKeywordList)
                hotKeywordAdapter?.notifyDataSetChanged()
            }
        } else {
            toastShow(model.message)
        }
    }



    /**
     * Each call builds a new SearchPresenter; this screen's requests go through the one stored by
     * initPresenter.
     */
    override fun createPresenter(): BasePresenter? {
        return newPresenter()
    }

    protected fun newPresenter(): SearchPresenter {
        return SearchPresenter(this, this)
    }

    /**
     * From API 21 the screen closes only after the reveal animation on rel_frame ends; earlier
     * versions close at once.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RevealAnimator.reveal(this@SearchActivity, rel_frame, fab_circle.width / 2, R.color.backgroundColor, object :
                RevealAnimator.RevealListener {
                override fun onRevealEnd() {
                    closeActivity()
                }
            })
        } else {
            closeActivity()
        }
    }

    private fun closeActivity() {
        // Hides the soft keyboard before the screen goes away.
        hideKeyboard(searchUrl, BaseApplication.get())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initPresenter and initViews, which reach views through the synthetic
        // layout references. The flags that follow let the layout extend under a transparent
        // status bar with dark status bar icons.
        setContentView(R.layout.activity_search)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        val option =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
        window.addFlags(Int.MIN_VALUE)
        window.statusBarColor = Color.TRANSPARENT
        initPresenter()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initPresenter.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(messageEvent: MessageEvent) {
        if (messageEvent.type === "PY_PAY_SUCCESS" || messageEvent.type === "CDK_PAY_SUCCESS") {
            finish()
        }
    }

    @SuppressLint("RestrictedApi")
    private fun startEnterAnimation() {
        // Fades the container in over 300 ms and hides fab_circle.
        val anim = AnimationUtils.loadAnimation(BaseApplication.get(), android.R.anim.fade_in)
        anim.duration = 300
        rel_container.startAnimation(anim)
        rel_container.visibility = View.VISIBLE
        fab_circle.visibility = View.GONE
    }

    @TargetApi(21)
    private fun setupTransition() {
        // A 300 ms fade is used as the window's return transition.
        val fade = Fade()
        window.returnTransition = fade
        fade.duration = 300
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNum rises before the bound check, and the rollbacks in showSearchResult and
        // onSearchFail undo it. With totalPages 3 and pageNum 3 this makes 4 > 3, so the load ends
        // with no request and pageNum stays at 4.
        pageNum += 1
        loadType = 2
        if (pageNum > totalPages) {
            refreshLayout.finishLoadMore()
            return
        }
        // Set while a request runs. The result list's touch listener consumes touches until
        // showSearchResult or onSearchFail clears it.
        loadingMore = true
        // searchType from the last search sends the next page to the same kind of search.
        if (searchType == 1) {
            presenter?.searchGames(searchKeyword, pageNum, pageSize)
        } else {
            presenter?.searchByUrl(searchKeyword, pageNum, pageSize)
        }
    }

    /**
     * Restarts the current query at page 1 with its last search type; totalPages drops to 0 so
     * load-more does nothing until this result sets it again.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadingMore = true
        pageNum = 1
        loadType = 1
        totalPages = 0
        if (searchType == 1) {
            presenter?.searchGames(searchKeyword, pageNum, pageSize)
        } else {
            presenter?.searchByUrl(searchKeyword, pageNum, pageSize)
        }
    }

}
