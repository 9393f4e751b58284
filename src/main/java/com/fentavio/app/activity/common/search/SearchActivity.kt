/*
 * Runs a search screen where the user finds games or CDK packs by typed text, a hot keyword or a
 * history tag, and shows the results in two paged, refreshable lists. Requests go through
 * SearchPresenter, and results come back through the SearchView callbacks showHotGames,
 * showHotKeys, showCdkPacks and showError. The game list and the CDK list each keep their own page
 * state: page, loadMode, searchType and totalPages for games, and the cdk-prefixed fields for
 * packs. A loadMode of 1 replaces a list and 2 appends to it. Search history is kept twice: as one
 * "$%"-separated string in Config and savedSearch, newest first, and as mSearchHistoryList, which
 * feeds the tag flow layout. EventBus registration in initPresenter is paired with unregistering
 * in onDestroy.
 */
package com.fentavio.app.activity.common.search

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.transition.Fade
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity
import com.fentavio.app.adapter.SearchHistoryAdapter
import com.fentavio.app.adapter.cdk.CdkPackListAdapter
import com.fentavio.app.adapter.py.PyKeyHotAdapter
import com.fentavio.app.adapter.py.PySearchNewAdapter
import com.fentavio.app.base.BaseActivity
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.base.BaseModelList
import com.fentavio.app.entity.cdk.CdkPackInfoBean
import com.fentavio.app.entity.HotGameBean
import com.fentavio.app.entity.py.PyKeyHotBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.anim.RevealAnimator
import com.fentavio.app.widget.flexboxmaxlines.FlowLayout
import com.fentavio.app.widget.flexboxmaxlines.TagFlowAdapter
import com.fentavio.app.widget.flexboxmaxlines.TagFlowLayout
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager
import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * One instance serves as the click, item-click, refresh, load-more and presenter-view listener for
 * every list here, so the shared callbacks tell cases apart by overload or by which refresh layout
 * is visible.
 */
class SearchActivity : BaseActivity(), View.OnClickListener, OnItemClickListener,
    com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, SearchView,
    SearchHistoryAdapter.OnHistoryClickListener, PyKeyHotAdapter.KeyHotClickListener,
    TagFlowLayout.OnTagClickListener {

    companion object

    /**
     * Assigned in initPresenter, which runs before initViews attaches any listener that calls it.
     */
    private lateinit var presenter: SearchPresenter
    /**
     * Last searched text. onRefresh and onLoadMore resend it, so it must stay set while results
     * are shown; the !! reads rely on a search having assigned it first.
     */
    private var keyword: String? = null
    private lateinit var adapter: PySearchNewAdapter
    /**
     * Game results. A first-page result replaces this reference with the response's list, and
     * later pages are appended to it; the item click listener reads positions from it.
     */
    private lateinit var list: MutableList<HotGameBean.ContentBean>
    /**
     * Parsed history, newest first; the tag layout is only ever given its first 20 entries.
     */
    private lateinit var mSearchHistoryList: ArrayList<String>
    /**
     * History in the same form written to Config, where every entry is followed by "$%", newest
     * first. Searching "a" and then "b" gives "b$%a$%".
     */
    private var savedSearch: String = Config.EMPTY
    /**
     * True while a game refresh or load-more is in flight; the recyclerView touch listener returns
     * it, so touches on the list are consumed until a result or error arrives.
     */
    private var loading = false
    private var keyHotList: MutableList<PyKeyHotBean.ResultDTO.ContentDTO>? = null
    private var keyHotAdapter: PyKeyHotAdapter? = null
    /**
     * Page count from the last game result; onLoadMore stops asking once page passes it.
     */
    private var totalPages = 0
    private var tagAdapter: TagFlowAdapter? = null
    private var cdkPackList: MutableList<CdkPackInfoBean>? = null
    private var cdkPackAdapter: CdkPackListAdapter? = null
    /**
     * View id of the selected tab, either defaultLayout or sellAmountLayout. It starts at 0, so
     * the first tap on either tab is handled.
     */
    private var selectedSortId: Int = 0
    private var page = 1
    /**
     * 1 means the next game result replaces the list (first page), and 2 means it is appended
     * (next page).
     */
    private var loadMode = 1
    private var pageSize = 15
    /**
     * 1 sends keyword searches to loadHotGames, and 2 sends store-link searches to loadGameList;
     * refresh and load-more reuse the choice.
     */
    private var searchType = 1
    private val logger: LogUtil = LogUtil.getInstance()
    /**
     * CDK counterparts of page, loadMode and searchType, with the same meanings, for the pack
     * list.
     */
    private var cdkPage = 1
    private var cdkLoadMode = 1
    private var cdkSearchType = 1

    /**
     * Uses the same factory as initPresenter, so both get a presenter built the same way.
     */
    override fun createPresenter(): RxLifecycleBase = newPresenter()

    protected open fun newPresenter(): SearchPresenter {
        return SearchPresenter(this, this)
    }

    /**
     * setContentView must come before initViews, because initViews reaches views through the
     * synthetic layout references.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Makes the status bar transparent with dark icons and lets the layout draw beneath it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The presenter is set up first so that every listener attached in initViews finds it
        // assigned.
        initPresenter();
        initViews();
    }

    private fun initPresenter() {
        presenter = newPresenter()
        //注册事件总线
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Hot keywords are requested once per creation; the reply is handled by showHotKeys.
        presenter.loadHotKeys()
    }

    /**
     * Builds four displays: the history tags, the game results in recyclerView under
     * refreshLayout, the CDK packs in recyclerViewTwo under refreshLayoutTwo, and the hot keywords
     * in hotRecycler.
     */
    private fun initViews() {
        showContainer()
        setupFadeTransition()
        initListeners()


        // The history list is handed to the tag adapter before loadSearchHistory fills it, so the
        // adapter starts with the same list object.
        mSearchHistoryList = ArrayList()
        tagAdapter = TagFlowAdapter(BaseApplication.get())
        tagAdapter?.setData(mSearchHistoryList)
        flowLayout.setAdapter(tagAdapter)
        loadSearchHistory()
        list = ArrayList()
        val linearLayoutManager = XLinearLayoutManager(BaseApplication.get())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.layoutManager = linearLayoutManager

        adapter = PySearchNewAdapter(BaseApplication.get())
        adapter.setItems(list, loadMode)
        recyclerView.adapter = adapter

        // Both refresh layouts get this same listener; onRefresh and onLoadMore act on whichever
        // one is visible.
        refreshLayout?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayout?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)

        cdkPackList = ArrayList()
        val linearLayoutManagerCdk = XLinearLayoutManager(BaseApplication.get())
        linearLayoutManagerCdk.orientation = LinearLayoutManager.VERTICAL
        recyclerViewTwo.layoutManager = linearLayoutManagerCdk
        cdkPackAdapter = CdkPackListAdapter(BaseApplication.get())
        recyclerViewTwo.adapter = cdkPackAdapter
        refreshLayoutTwo?.setOnRefreshListener(this as com.scwang.smartrefresh.layout.listener.OnRefreshListener)
        refreshLayoutTwo?.setOnLoadMoreListener(this as com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)
        cdkPackAdapter?.setOnItemClickListener(this)

        // A tapped game opens its detail screen with its appId. The range check covers positions
        // that no longer exist after the list was cleared or replaced.
        adapter.setListener(object : PySearchNewAdapter.SearchClickListener {
            override fun onItemClick(position: Int) {
                if (Util.isFastDoubleClick()) return
                if (list.size > 0 && position < list.size && position >= 0) {
                    val bean = list[position]
                    startActivity(
                        Intent(
                            this@SearchActivity,
                            GameDetailActivity::class.java
                        ).putExtra(
                            "appId",
                            bean.appId
                        )
                    )
                }
            }
        })

        // Taps on hot keywords come back to onItemClick(position) through this listener.
        keyHotList = ArrayList()
        val keyHotLinearLayoutManager = XLinearLayoutManager(BaseApplication.get())
        keyHotLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        hotRecycler.layoutManager = keyHotLinearLayoutManager
        keyHotAdapter = PyKeyHotAdapter(BaseApplication.get())
        keyHotAdapter?.setItems(keyHotList)
        hotRecycler.adapter = keyHotAdapter
        keyHotAdapter?.setListener(this)
    }

    private fun initListeners() {
        imgBack.setOnClickListener(this)
        defaultLayout.setOnClickListener(this)
        sellAmountLayout.setOnClickListener(this)
        // Returns to the initial hot keyword and history view and clears the input and the game
        // results. keyword and the CDK list are left as they are.
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchUrl.setText(null)
                list.clear()
                refresh?.setVisibility(View.GONE)
                noData?.setVisibility(View.GONE)
                firstData.setVisibility(View.VISIBLE)
                keyHotLayout.setVisibility(View.VISIBLE)
            }
        })
        // Clears the history in Config, savedSearch and the in-memory list. An empty savedSearch
        // makes the next search start a new history string. The tag adapter is not notified; the
        // layout is hidden instead.
        deleteHistory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Config.clearGameSearch()
                savedSearch = ""
                mSearchHistoryList.clear()
                flowLayout.visibility = View.GONE
            }

        })
        searchUrl.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                //按下时显示光标
                if (event?.getAction() == MotionEvent.ACTION_DOWN) {
                    searchUrl.setCursorVisible(true)
                }
                // Hands the event back to the view's own handling, so normal editing still works
                // after the cursor is shown.
                return v?.onTouchEvent(event) ?: true
            }
        })
        flowLayout.setOnTagClickListener(this)
        searchUrl.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard's search action runs a game search. Returning false leaves the
                // action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitGameSearch()
                }
                return false
            }
        })
        // Returning loading swallows every touch on the game list while a request is pending.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return loading
            }

        })
    }

    /**
     * Clears the shown games and starts over at page 1 in replace mode. A keyword beginning with
     * the store app link prefix goes to loadGameList with searchType 2; any other keyword, such as
     * "elden", goes to loadHotGames with searchType 1. Both use pageSize 15.
     */
    private fun requestGames() {
        Util.closeKeyboard(searchUrl)
        list.clear()
        adapter.notifyDataSetChanged()
        loadMode = 1
        if (keyword!!.startsWith("https://store.steampowered.com/app/")) {
            page = 1
            searchType = 2
            presenter.loadGameList(keyword, page, pageSize)
        } else {
            page = 1
            searchType = 1
            presenter.loadHotGames(keyword, page, pageSize)
        }
    }

    /**
     * Closes the search screen when a MessageEvent with either payment-success message arrives
     * over EventBus.
     */
    @Subscribe
    fun onEventMainThread(event: MessageEvent) {
        if (event.message === "PY_PAY_SUCCESS" || event.message === "CDK_PAY_SUCCESS") {
            finish()
        }
    }

    /**
     * Ends the pending game action. A failed load-more also steps page back, so the next load-more
     * asks for the same page again.
     */
    override fun showError(message: String?) {
        if (loadMode == 1) {
            loading = false
            refreshLayout.finishRefresh()
        } else {
            loading = false
            refreshLayout.finishLoadMore(false)
            page--
        }
        toastShow(message)
    }

    /**
     * If RecyclerView is computing a layout, data changes are not allowed, so the call is posted
     * to the main looper and retried until layout is finished. A response that is not successful
     * only shows its message.
     */
    override fun showHotGames(model: BaseModel<HotGameBean>?) {
        if (model!!.isSuccess) {
            if (recyclerView.isComputingLayout) {
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        showHotGames(model)
                    }
                })
            } else {
                showGameList(model)
            }
        } else
            toastShow(model.message)
    }

    /**
     * Clearing the old list before swapping in the response's list empties the object the adapter
     * was given. The adapter only gets the new list when it has items.
     */
    override fun showHotKeys(model: PyKeyHotBean) {
        if (model.success) {
            keyHotList?.clear()
            keyHotList = model.result.content
            if (keyHotList!!.size > 0) {
                refresh?.setVisibility(View.GONE)
                noData?.setVisibility(View.GONE)
                keyHotAdapter?.setItems(keyHotList)
                keyHotAdapter?.notifyDataSetChanged()
            }
        } else
            toastShow(model.message)
    }


    /**
     * In replace mode, the response's list becomes list, followed by either the results and tabs
     * or the no-data view. In append mode, the new page is added to list and only that page goes
     * to the adapter with mode 2. An empty page steps page back, so page stays on the last page
     * that had data.
     */
    private fun showGameList(model: BaseModel<HotGameBean>) {
        firstData.visibility = View.GONE
        keyHotLayout?.visibility = View.GONE
        totalPages = model.result.totalPages
        loading = false
        if (loadMode == 1) {
            refreshLayout.finishRefresh()
            list = model.result.content
            refresh?.setVisibility(View.VISIBLE)
            if (list.size > 0) {
                refreshLayout?.visibility = View.VISIBLE
                chooseTab.visibility = View.VISIBLE
                noData?.visibility = View.GONE
                adapter.setItems(list, loadMode)
            } else {
                refreshLayout?.visibility = View.GONE
                noData?.visibility = View.VISIBLE
                chooseTab.visibility = View.GONE
            }
        } else if (loadMode == 2) {
            val result = model.result.content
            if (model.result.content.size > 0) {
                list.addAll(model.result.content)
                adapter.setItems(result, loadMode)
            } else {
                page--
            }
            refreshLayout.finishLoadMore()
        }
    }

    /**
     * 加载搜索历史记录
     */
    private fun loadSearchHistory() {
        savedSearch = Config.getGameSearch()
        if (!TextUtils.isEmpty(savedSearch)) {
            // The regex escapes "$" so it matches the literal "$%" separator. For example,
            // "b$%a$%" splits into "b", "a" and a trailing "".
            val parts = savedSearch.split("\\$%".toRegex()).toMutableList()
            //若为空
            if (parts.size == 0) return
            //去掉末尾分隔符后的空项
            parts.removeAt(parts.size - 1)
            mSearchHistoryList.addAll(parts)
            // Only the first 20 entries are shown. At index 19 the stored string is cut just
            // before that entry, after the first 19. The kept text still ends with "$%", so the
            // next load parses it the same way.
            if (mSearchHistoryList.size > 20) {
                tagAdapter?.setData(mSearchHistoryList.subList(0, 20))
                for (i in 0 until mSearchHistoryList.size) {
                    if (i == 19) {
                        // Length of the first 19 entries, each with its "$%" suffix. Entries "aa"
                        // and "b" would give 7 ("aa$%b$%"). Because savedSearch is built the same
                        // way, this is also where the 20th entry starts in the string.
                        val index = mSearchHistoryList.subList(0, i).joinToString("") { it + "$%" }.length
                        val substring = savedSearch.substring(0, index)
                        Config.setGameSearch(substring)
                    }
                }
            } else {
                tagAdapter?.setData(mSearchHistoryList)
            }
            tagAdapter?.notifyDataChanged()
        }
    }

    /**
     * 使用渐显展示搜索框容器
     */
    @SuppressLint("RestrictedApi")
    private fun showContainer() {
        // Fades rel_container in over 300 ms and hides fab_circle.
        val showCircular = AnimationUtils.loadAnimation(
            BaseApplication.get(),
            android.R.anim.fade_in
        )
        showCircular.duration = 300
        rel_container.startAnimation(showCircular)
        rel_container.visibility = View.VISIBLE
        fab_circle.visibility = View.GONE
    }

    /**
     * 返回动画
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupFadeTransition() {
        // The duration is set after assignment, but it is the same Fade object, so the return
        // transition still lasts 300 ms.
        val mFade = Fade()
        window.returnTransition = mFade
        mFade.duration = 300
    }


    /**
     * On Lollipop and later, back first plays a reveal-hide on rel_frame, using half of
     * fab_circle's width as an argument, and the activity closes only when the animation ends.
     * Earlier versions close at once.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RevealAnimator.animateRevealHide(
                this,
                rel_frame,
                fab_circle.width / 2,
                R.color.backgroundColor,
                object : RevealAnimator.OnRevealEndListener {
                    override fun onRevealEnd() {
                        closeActivity()
                    }
                })
        } else {
            closeActivity()
        }
    }

    private fun closeActivity() {
        // Without braces, only the keyboard hiding depends on the activity still being alive;
        // finish always runs.
        if (!isFinishing && !isDestroyed)
            hideKeyboard(searchUrl, BaseApplication.get())
        finish()
    }

    /**
     * Hides the soft keyboard through the window token of the given field, with no flags.
     */
    private fun hideKeyboard(editText: EditText, context: Context) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Runs a game search for the history entry at position, giving the same toasts for an empty
     * keyword or one flagged by Util.isBlackGame. History, the chosen tab and the current list are
     * left untouched; only the result views are switched on.
     */
    override fun onItemClick(view: View?, position: Int) {
        if (Util.isFastDoubleClick()) return
        if (mSearchHistoryList.size > 0 && position >= 0) {
            if (position < mSearchHistoryList.size) {
                keyword = mSearchHistoryList[position]
                searchUrl.setText(keyword.toString())
                if (keyword!!.isEmpty())
                    toastShow("\u8f93\u5165\u5185\u5bb9\u641c\u7d22\u4e0d\u80fd\u4e3a\u7a7a")
                else {
                    if (Util.isBlackGame(keyword))
                        toastShow("\u975e\u5e38\u62b1\u6b49\uff0c\u6b64\u6e38\u620f\u4e3aVAC\u6e38\u620f\uff0c\u5e73\u53f0\u4e0d\u652f\u6301\u4ee3\u8d2d")
                    else {
                        refresh?.setVisibility(View.VISIBLE)
                        firstData.setVisibility(View.GONE)
                        keyHotLayout.setVisibility(View.GONE)
                        noData.setVisibility(View.GONE)
                        Util.closeKeyboard(searchUrl)
                        loadMode = 1
                        if (keyword!!.startsWith("https://store.steampowered.com/app/")) {
                            page = 1
                            searchType = 2
                            presenter.loadGameList(keyword, page, pageSize)
                        } else {
                            page = 1
                            searchType = 1
                            presenter.loadHotGames(keyword, page, pageSize)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each visible layout is refreshed on its own. The game list restarts at page 1 with
     * totalPages reset, and the CDK list at cdkPage 1. Each reuses the searchType chosen by the
     * last search of its kind.
     */
    override fun onRefresh(mRefreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        logger.e(this.refreshLayout.visibility==View.VISIBLE)
        logger.e(refreshLayoutTwo.visibility==View.VISIBLE)
        if (this.refreshLayout.visibility==View.VISIBLE) {
            loading = true
            page = 1
            loadMode = 1
            totalPages = 0
            if (searchType == 1) presenter.loadHotGames(
                keyword,
                page,
                pageSize
            ) else presenter.loadGameList(keyword, page, pageSize)
        }
        if (refreshLayoutTwo.visibility==View.VISIBLE){
            cdkPage = 1
            cdkLoadMode = 1
            if (cdkSearchType==1) presenter.loadCdkPacks(keyword,cdkPage) else presenter.loadCdkPacksByType(keyword,cdkPage)
        }
    }

    /**
     * page is raised before the check. With totalPages 3 and page 3, page becomes 4, and the call
     * finishes the load-more without sending a request. The CDK branch has no page limit and
     * relies on an empty page in showCdkPacks to stop.
     */
    override fun onLoadMore(mRefreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        if (this.refreshLayout.visibility==View.VISIBLE){
            page++
            loadMode = 2
            if (page > totalPages) {
                this.refreshLayout.finishLoadMore()
                return
            }
            loading = true
            if (searchType == 1) presenter.loadHotGames(
                keyword,
                page,
                pageSize
            ) else presenter.loadGameList(keyword, page, pageSize)
        }
        if (this.refreshLayoutTwo.visibility==View.VISIBLE){
            cdkPage++
            cdkLoadMode = 2
            if (cdkSearchType==1) presenter.loadCdkPacks(keyword,cdkPage) else presenter.loadCdkPacksByType(keyword,cdkPage)
        }
    }

    /**
     * Like the history item click, but it also switches to the game tab, resets the tab choice and
     * clears the shown games before searching. It returns true on every path, including the
     * double-click guard, so the tap always counts as handled.
     */
    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
        if (Util.isFastDoubleClick()) return true
        if (mSearchHistoryList.size > 0 && position >= 0) {
            if (position < mSearchHistoryList.size) {
                keyword = mSearchHistoryList[position]
                searchUrl.setText(keyword.toString())
                if (keyword!!.isEmpty())
                    toastShow("\u8f93\u5165\u5185\u5bb9\u641c\u7d22\u4e0d\u80fd\u4e3a\u7a7a")
                else {
                    if (Util.isBlackGame(keyword))
                        toastShow("\u975e\u5e38\u62b1\u6b49\uff0c\u6b64\u6e38\u620f\u4e3aVAC\u6e38\u620f\uff0c\u5e73\u53f0\u4e0d\u652f\u6301\u4ee3\u8d2d")
                    else {
                        firstData.setVisibility(View.GONE)
                        keyHotLayout.setVisibility(View.GONE)
                        noData.setVisibility(View.GONE)
                        refreshLayout.visibility = View.VISIBLE
                        refreshLayoutTwo.visibility = View.GONE
                        selectDefaultTab()
                        Util.closeKeyboard(searchUrl)
                        list.clear()
                        adapter.notifyDataSetChanged()
                        loadMode = 1
                        if (keyword!!.startsWith("https://store.steampowered.com/app/")) {
                            page = 1
                            searchType = 2
                            presenter.loadGameList(keyword, page, pageSize)
                        } else {
                            page = 1
                            searchType = 1
                            presenter.loadHotGames(keyword, page, pageSize)
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Hot keyword tap. The keyword is added to history as new if needed, and then searched as a
     * plain keyword with searchType 1 on the game tab.
     */
    override fun onItemClick(position: Int) {
        if (keyHotList!!.size > 0 && position >= 0) {
            val bean = keyHotList!![position]
            if (TextUtils.isEmpty(savedSearch)) {
                savedSearch = bean.keyWord + "$%"
                Config.setGameSearch(bean.keyWord + "$%")
                addSearchHistory(bean.keyWord)
            } else {
                // Only a keyword that is already a whole entry is not added again.
                if (!("$%" + savedSearch).contains("$%" + bean.keyWord + "$%")) {
                    savedSearch = bean.keyWord + "$%" + savedSearch
                    Config.setGameSearch(savedSearch)
                    addSearchHistory(bean.keyWord)
                }
            }
            list.clear()
            adapter.notifyDataSetChanged()
            refreshLayout.visibility = View.VISIBLE
            refreshLayoutTwo.visibility = View.GONE
            selectDefaultTab()
            page = 1
            searchType = 1
            loadMode = 1
            keyword = bean.keyWord
            searchUrl.setText(keyword.toString())
            presenter.loadHotGames(bean.keyWord, page, pageSize)
        }
    }

    /**
     * Prepends to the in-memory list and refreshes the tags, giving the adapter a subList view of
     * the first 20 once there are more. Callers write Config themselves.
     */
    private fun addSearchHistory(keyHot: String) {
        flowLayout.visibility = View.VISIBLE
        mSearchHistoryList.add(0, keyHot)
        if (mSearchHistoryList.size > 20) tagAdapter?.setData(
            mSearchHistoryList.subList(
                0,
                20
            )
        ) else tagAdapter?.setData(mSearchHistoryList)
        tagAdapter?.notifyDataChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initPresenter.
        EventBus.getDefault().unregister(this)
    }

    /**
     * A tap on the tab that is already selected does nothing. defaultLayout runs a game search,
     * and sellAmountLayout runs a CDK pack search.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.imgBack)
            onBackPressed()
        else if (v.id == R.id.defaultLayout) {
            if (selectedSortId == v.id) return
            tvDefault.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.get(),
                    R.color.text_black
                )
            )
            tvSellAmount.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.get(),
                    R.color.text_gray
                )
            )
            lineDefault.visibility = View.VISIBLE
            lineSellAmount.visibility = View.GONE
            selectedSortId = v.id
            submitGameSearch()
        }
        else if (v.id == R.id.sellAmountLayout) {
            if (selectedSortId == v.id) return
            tvDefault.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.get(),
                    R.color.text_gray
                )
            )
            tvSellAmount.setTextColor(
                ContextCompat.getColor(
                    BaseApplication.get(),
                    R.color.text_black
                )
            )
            lineDefault.visibility = View.GONE
            lineSellAmount.visibility = View.VISIBLE
            selectedSortId = v.id
            submitCdkSearch()
        }
    }

    /**
     * History is saved before the Util.isBlackGame check, so a flagged keyword is still recorded
     * even though only a toast follows.
     */
    private fun submitGameSearch() {
        keyword = searchUrl.text.toString().trim()
        if (keyword!!.isEmpty())
            toastShow("\u8f93\u5165\u5185\u5bb9\u641c\u7d22\u4e0d\u80fd\u4e3a\u7a7a")
        else {
            // With no history yet, the string becomes just the keyword and its "$%", such as
            // "a$%".
            if (TextUtils.isEmpty(savedSearch)) {
                savedSearch = keyword + "$%"
                Config.setGameSearch(keyword + "$%")
                addSearchHistory(keyword!!)
            } else {
                // Both sides are wrapped in "$%", so the first entry can match and part of an
                // entry cannot. In "$%ab$%b$%", "b" is found and not added again, while "a" is not
                // found and gets prepended.
                if (!("$%" + savedSearch).contains("$%" + keyword + "$%")) {
                    savedSearch = keyword + "$%" + savedSearch
                    Config.setGameSearch(savedSearch)
                    addSearchHistory(keyword!!)
                }
            }
            flowLayout.visibility = View.VISIBLE
            firstData.visibility = View.GONE
            keyHotLayout.visibility = View.GONE
            refreshLayout.visibility = View.VISIBLE
            refreshLayoutTwo.visibility = View.GONE
            chooseTab.visibility = View.VISIBLE
            selectDefaultTab()
            if (Util.isBlackGame(keyword))
                toastShow("\u975e\u5e38\u62b1\u6b49\uff0c\u6b64\u6e38\u620f\u4e3aVAC\u6e38\u620f\uff0c\u5e73\u53f0\u4e0d\u652f\u6301\u4ee3\u8d2d")
            else
                requestGames()
        }
    }

    /**
     * Besides the look of the tab, this sets selectedSortId, so a later tap on the default tab is
     * ignored by onClick.
     */
    private fun selectDefaultTab() {
        tvDefault.setTextColor(
            ContextCompat.getColor(
                BaseApplication.get(),
                R.color.text_black
            )
        )
        tvSellAmount.setTextColor(
            ContextCompat.getColor(
                BaseApplication.get(),
                R.color.text_gray
            )
        )
        lineDefault.visibility = View.VISIBLE
        lineSellAmount.visibility = View.GONE
        selectedSortId = R.id.defaultLayout
    }

    /**
     * Same history handling as submitGameSearch, but it shows the CDK list. It does not reset the
     * tab, because its caller has just selected the CDK tab.
     */
    private fun submitCdkSearch() {
        keyword = searchUrl.text.toString().trim()
        if (keyword!!.isEmpty())
            toastShow("\u8f93\u5165\u5185\u5bb9\u641c\u7d22\u4e0d\u80fd\u4e3a\u7a7a")
        else {
            if (TextUtils.isEmpty(savedSearch)) {
                savedSearch = keyword + "$%"
                Config.setGameSearch(keyword + "$%")
                addSearchHistory(keyword!!)
            } else {
                if (!("$%" + savedSearch).contains("$%" + keyword + "$%")) {
                    savedSearch = keyword + "$%" + savedSearch
                    Config.setGameSearch(savedSearch)
                    addSearchHistory(keyword!!)
                }
            }
            flowLayout.visibility = View.VISIBLE
            firstData.visibility = View.GONE
            keyHotLayout.visibility = View.GONE
            refreshLayout.visibility = View.GONE
            refreshLayoutTwo.visibility = View.VISIBLE
            chooseTab.visibility = View.VISIBLE
            if (Util.isBlackGame(keyword))
                toastShow("\u975e\u5e38\u62b1\u6b49\uff0c\u6b64\u6e38\u620f\u4e3aVAC\u6e38\u620f\uff0c\u5e73\u53f0\u4e0d\u652f\u6301\u4ee3\u8d2d")
            else
                requestCdkPacks()
        }
    }

    /**
     * Resets the pack list to page 1 in replace mode. A keyword with the store app link prefix
     * goes to loadCdkPacksByType (cdkSearchType 2), and any other to loadCdkPacks (cdkSearchType
     * 1).
     */
    private fun requestCdkPacks() {
        Util.closeKeyboard(searchUrl)
        cdkPackList?.clear()
        cdkLoadMode = 1
        if (keyword!!.startsWith("https://store.steampowered.com/app/")) {
            cdkPage = 1
            cdkSearchType = 2
            presenter.loadCdkPacksByType(keyword, cdkPage)
        } else {
            cdkPage = 1
            cdkSearchType = 1
            presenter.loadCdkPacks(keyword, cdkPage)
        }
    }

    /**
     * Replace mode swaps in the response's content, cast to a mutable list, and shows either the
     * packs or the no-data view. Append mode adds a non-empty page to both the adapter and
     * cdkPackList; an empty page steps cdkPage back and marks refreshLayoutTwo as having no more
     * data. A failed or empty-result response ends the pending action, and a failed load-more also
     * steps the page back.
     */
    override fun showCdkPacks(model: BaseModelList<CdkPackInfoBean>?) {
        if (model!!.isSuccess&&model.result!=null) {
            if (cdkLoadMode == 1) {
                refreshLayoutTwo.finishRefresh()
                cdkPackList?.clear()
                cdkPackList = model.result.content as MutableList<CdkPackInfoBean>
                if (cdkPackList!!.size > 0) {
                    recyclerViewTwo.visibility = View.VISIBLE
                    chooseTab.visibility = View.VISIBLE
                    noData.visibility = View.GONE
                    cdkPackAdapter?.setList(cdkPackList)
                } else {
                    recyclerViewTwo.visibility = View.GONE
                    chooseTab.visibility = View.GONE
                    noData.visibility = View.VISIBLE
                }
            } else if (cdkLoadMode == 2) {
                if (model.result.content.size > 0) {
                    val result = model.result.content as MutableList<CdkPackInfoBean>
                    cdkPackAdapter?.addData(result)
                    cdkPackList?.addAll(result)
                    refreshLayoutTwo.finishLoadMore()
                } else {
                    cdkPage--
                    refreshLayoutTwo.finishLoadMoreWithNoMoreData()
                }
            }
        }
        else {
            if (cdkLoadMode == 1) refreshLayoutTwo.finishRefresh()
            else {
                refreshLayoutTwo.finishLoadMore(false)
                cdkPage--
            }
        }
    }

    /**
     * Opens the detail screen for the tapped pack, passing its id as "buId". An empty list or a
     * negative position returns early.
     */
    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (cdkPackList!=null&&cdkPackList!!.size==0) return
        if (position<0) return
        val bean = cdkPackList!![position]
        startActivity(Intent(this,CdkPackDetailActivity::class.java).putExtra("buId",bean.id))
    }
}
