/*
 * Shows a paged list of games ordered by keySortOrder in ascending order, using this fragment's
 * own layout, with pull-to-refresh, load-more and veiled placeholder rows. loadData subscribes to
 * login events, binds item clicks and loads page 1. onRefresh reloads page 1, and onLoadMore moves
 * to the next page. Users without a login token are served by loadHotGames and logged-in users by
 * loadTopGames. Responses arrive in showHotGames or showLoadError, which read loadMode and
 * pageNumber, set just before each request, to decide between replacing, appending or rolling the
 * page back.
 */
package com.fentavio.app.fragment.buy.cdkall.main

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.fentavio.app.R
import com.fentavio.app.activity.buy.cdkall.all.detail.CdkAllGameDetailActivity
import com.fentavio.app.adapter.py.GameAppAdapter
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.base.LazyLoadFragments
import com.fentavio.app.base.RxLifecycleBase
import com.fentavio.app.entity.BannerBean
import com.fentavio.app.entity.base.BaseModel
import com.fentavio.app.entity.HotGameBean
import com.fentavio.app.model.event.MessageEvent
import com.fentavio.app.util.Config
import com.fentavio.app.util.Util
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CdkAllDefaultFragment : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, HotGameView {
    /**
     * Created with the fragment and replaced on every loadData call, so all requests use the
     * latest instance.
     */
    private var presenter: HotGamePresenter = newPresenter()
    private lateinit var recycleView: VeilRecyclerFrameView
    private var gameAdapter: GameAppAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var banners: MutableList<BannerBean>? = null
    /**
     * The current first-page data. Click positions from the adapter are used as indexes into this
     * list.
     */
    private var games: MutableList<HotGameBean.ContentBean>? = null

    /**
     * The most recently requested page number. An empty or failed load-more decrements it, so a
     * later load-more retries the same page: page 4 returns nothing, this becomes 3, and the next
     * scroll asks for 4 again.
     */
    private var pageNumber = 1
    // 1: first page / refresh, 2: load more
    private var loadMode = 1

    override fun createPresenter(): RxLifecycleBase? {
        return newPresenter()
    }

    protected fun newPresenter(): HotGamePresenter {
        return HotGamePresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_hotgame_cdk_all

    override fun initView(view: View?) {
        recycleView = view?.findViewById<View>(R.id.content_list) as VeilRecyclerFrameView
        refreshLayout = view?.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.run {
            this.setOnRefreshListener(this@CdkAllDefaultFragment as OnRefreshListener)
            this.setOnLoadMoreListener(this@CdkAllDefaultFragment as OnLoadMoreListener)
        }

        banners = ArrayList()
        games = ArrayList()

        val linearLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager
        gameAdapter = GameAppAdapter(BaseApplication.getInstance())
        recycleView.adapter = gameAdapter
        // Prepares ten placeholder rows that stay up between veil() in loadGames or onRefresh and
        // unVeil() in either response callback.
        recycleView.addVeiledItems(10)
    }

    override fun loadData() {
        presenter = newPresenter()
        // A lazily loaded fragment may call loadData more than once, and a second EventBus
        // registration of the same object throws, hence the check.
        if (!EventBus.getDefault().isRegistered(this@CdkAllDefaultFragment)) {
            EventBus.getDefault().register(this@CdkAllDefaultFragment)
        }
        bindAdapterClicks()
        loadGames()
    }

    private fun bindAdapterClicks() {
        if (gameAdapter != null)
            gameAdapter!!.setItemClickListener(object : GameAppAdapter.ItemClickListener {
                override fun onItemClick(i: Int) {
                    // Drops a tap that follows the previous one too quickly, preventing a
                    // duplicate detail screen.
                    if (Util.isFastDoubleClick())
                        return
                    // A missing login token sends the user to login rather than to the game
                    // detail.
                    if (TextUtils.isEmpty(Config.getLoginToken()))
                        goToLogin()
                    else {
                        // An empty list or a negative index opens nothing.
                        if (games!!.size > 0 && i >= 0) {
                            val game = games!![i]
                            startActivity(
                                Intent(
                                    this@CdkAllDefaultFragment.activity,
                                    CdkAllGameDetailActivity::class.java
                                ).putExtra("appId", game.appId)
                            )
                        }
                    }

                }
            })
    }

    private fun loadGames() {
        recycleView.veil()
        // Either branch resets to first-page mode at page 1. The login token decides between the
        // hot and top endpoints.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadMode = 1
            pageNumber = 1
            presenter.loadHotGames(pageNumber, "keySortOrder", "asc")
        } else {
            loadMode = 1
            pageNumber = 1
            presenter.loadTopGames(pageNumber, "keySortOrder", "asc")
        }
    }

    override fun showError(errorMsg: String?) {
        toastShow(errorMsg)
    }

    override fun showLoadError(msg: String?) {
        // A refresh failure leaves the page alone. A load-more failure undoes its increment, so a
        // failed page 3 puts pageNumber back to 2.
        if (loadMode == 2) pageNumber--
        recycleView.unVeil()
        toastShow(msg)
    }

    override fun showHotGames(baseModel: BaseModel<HotGameBean>?) {
        // If baseModel is null, the !! throws, and the catch only prints the stack trace. The
        // placeholders have already been removed by then.
        try {
            recycleView.unVeil()
            if (baseModel!!.isSuccess) {
                if (loadMode == 1) {
                    games?.clear()
                    // The field is pointed at the server's list, so later clicks resolve against
                    // the data that was just shown.
                    games = baseModel.result.content
                    if (games!!.size > 0) {
                        refreshLayout?.visibility = View.VISIBLE
                        gameAdapter?.setNewInstance(games)
                    } else {
                        // With no games on the first page, the refresh layout and its list are
                        // hidden entirely.
                        refreshLayout?.visibility = View.GONE
                    }
                } else if (loadMode == 2) {
                    if (baseModel.result.content.size > 0) {
                        // Load-more appends the new page to the adapter's existing rows.
                        gameAdapter?.addData(baseModel.result.content)
                    } else {
                        //已全部加载，无内容可加载
                        pageNumber--
                    }
                }

            } else {
                toastShow(baseModel.message)
                // A load-more failure reported by the server also rolls the page back.
                if (loadMode == 2) pageNumber--
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        recycleView.veil()
        // Stops the refresh animation 1000 ms later, independent of when the data arrives.
        refreshLayout.finishRefresh(1000)
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadMode = 1
            pageNumber = 1
            presenter.loadHotGames(pageNumber, "keySortOrder", "asc")
        } else {
            loadMode = 1
            pageNumber = 1
            presenter.loadTopGames(pageNumber, "keySortOrder", "asc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page is increased up front. showHotGames and showLoadError decrement it again when
        // the request yields nothing.
        pageNumber++
        loadMode = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotGames(pageNumber, "keySortOrder", "asc")
        } else {
            presenter.loadTopGames(pageNumber, "keySortOrder", "asc")
        }
    }

    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        // Reloads from page 1 when the login state changes, since that decides between the hot and
        // top endpoints.
        if (event.message === "USER_UNLOGIN" || event.message == "USER_LOGIN") {
            loadGames()
        }
    }

    private fun goToLogin() {
        goOneLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (gameAdapter != null) gameAdapter!!.clearListener()
        // Undoes the EventBus registration from loadData once the fragment is destroyed.
        EventBus.getDefault().unregister(this@CdkAllDefaultFragment)
    }

    companion object
}
