/*
 * Shows a paged list of games sorted by cdkCount in descending order, with pull-to-refresh,
 * load-more and placeholder rows while loading. loadData registers for login events, binds item
 * clicks and requests page 1. onRefresh resets to page 1, and onLoadMore asks for the next page.
 * Each request goes to loadHotGames when there is no login token and to loadTopGames otherwise.
 * The presenter answers through showHotGames or showLoadError, and loadMode, which is set before
 * every request, tells them whether to replace the list or append to it.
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

class CdkAllCountFragment : LazyLoadFragments(), OnLoadMoreListener, OnRefreshListener, HotGameView {
    /**
     * Built at construction and rebuilt in every loadData call, so later requests go through the
     * newest instance.
     */
    private var presenter: HotGamePresenter = newPresenter()
    private lateinit var recycleView: VeilRecyclerFrameView
    private var gameAdapter: GameAppAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var banners: MutableList<BannerBean>? = null
    /**
     * Holds the first page returned by the server; item clicks index into it by adapter position.
     */
    private var games: MutableList<HotGameBean.ContentBean>? = null

    /**
     * The last page requested. A failed or empty load-more steps it back, so the next load-more
     * asks for that page again. For example, page 3 comes back empty, this drops to 2, and the
     * next scroll requests 3 again.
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

    override fun getLayoutId(): Int = R.layout.fragment_hotgame

    override fun initView(view: View?) {
        recycleView = view?.findViewById<View>(R.id.content_list) as VeilRecyclerFrameView
        refreshLayout = view?.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout?.run {
            this.setOnRefreshListener(this@CdkAllCountFragment as OnRefreshListener)
            this.setOnLoadMoreListener(this@CdkAllCountFragment as OnLoadMoreListener)
        }

        banners = ArrayList()
        games = ArrayList()

        val linearLayoutManager = LinearLayoutManager(BaseApplication.getInstance())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleView.layoutManager = linearLayoutManager
        gameAdapter = GameAppAdapter(BaseApplication.getInstance())
        recycleView.adapter = gameAdapter
        // Sets up ten placeholder rows. loadGames and onRefresh call veil(), and both response
        // callbacks call unVeil().
        recycleView.addVeiledItems(10)
    }

    override fun loadData() {
        presenter = newPresenter()
        // loadData can run again on a lazily loaded fragment, and EventBus throws if the same
        // subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this@CdkAllCountFragment)) {
            EventBus.getDefault().register(this@CdkAllCountFragment)
        }
        bindAdapterClicks()
        loadGames()
    }

    private fun bindAdapterClicks() {
        if (gameAdapter != null)
            gameAdapter!!.setItemClickListener(object : GameAppAdapter.ItemClickListener {
                override fun onItemClick(i: Int) {
                    // Ignores a second tap that arrives too soon after the first, so the detail
                    // screen is not started twice.
                    if (Util.isFastDoubleClick())
                        return
                    // Without a login token the tap opens login instead of the game detail.
                    if (TextUtils.isEmpty(Config.getLoginToken()))
                        goToLogin()
                    else {
                        if (games!!.size > 0 && i >= 0) {
                            val game = games!![i]
                            startActivity(
                                Intent(
                                    this@CdkAllCountFragment.activity,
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
        // Both branches start again from page 1 in first-page mode. Only the endpoint differs,
        // chosen by whether a login token exists.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadMode = 1
            pageNumber = 1
            presenter.loadHotGames(pageNumber, "cdkCount", "desc")
        } else {
            loadMode = 1
            pageNumber = 1
            presenter.loadTopGames(pageNumber, "cdkCount", "desc")
        }
    }

    override fun showError(errorMsg: String?) {
        toastShow(errorMsg)
    }

    override fun showLoadError(msg: String?) {
        // Only a load-more request moved the page forward, so only that case is undone. For
        // example, a failed page 2 puts pageNumber back to 1.
        if (loadMode == 2) pageNumber--
        recycleView.unVeil()
        toastShow(msg)
    }

    override fun showHotGames(baseModel: BaseModel<HotGameBean>?) {
        // A null response makes the !! throw. The exception is caught and printed after the
        // placeholders are already removed.
        try {
            recycleView.unVeil()
            if (baseModel!!.isSuccess) {
                if (loadMode == 1) {
                    games?.clear()
                    // The response's list replaces the field, so clicks index the newly loaded
                    // first page.
                    games = baseModel.result.content
                    if (games!!.size > 0) {
                        refreshLayout?.visibility = View.VISIBLE
                        gameAdapter?.setNewInstance(games)
                    } else {
                        // An empty first page hides the whole refresh layout, list included.
                        refreshLayout?.visibility = View.GONE
                    }
                } else if (loadMode == 2) {
                    if (baseModel.result.content.size > 0) {
                        gameAdapter?.addData(baseModel.result.content)
                    } else {
                        //已全部加载，无内容可加载
                        pageNumber--
                    }
                }

            } else {
                toastShow(baseModel.message)
                // A server-reported load-more failure also rolls the page back.
                if (loadMode == 2) pageNumber--
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        recycleView.veil()
        // Ends the refresh animation after 1000 ms, whether or not the response has arrived by
        // then.
        refreshLayout.finishRefresh(1000)
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            loadMode = 1
            pageNumber = 1
            presenter.loadHotGames(pageNumber, "cdkCount", "desc")
        } else {
            loadMode = 1
            pageNumber = 1
            presenter.loadTopGames(pageNumber, "cdkCount", "desc")
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMore(1000)
        // The page moves forward before the request is sent, and the response callbacks roll it
        // back if nothing usable comes back.
        pageNumber++
        loadMode = 2
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadHotGames(pageNumber, "cdkCount", "desc")
        } else {
            presenter.loadTopGames(pageNumber, "cdkCount", "desc")
        }
    }

    @Subscribe
    override fun onEventMainThread(event: MessageEvent) {
        // A login or logout changes which endpoint applies, so the list is reloaded from page 1.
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
        // Matches the registration made in loadData, so the destroyed fragment receives no more
        // events.
        EventBus.getDefault().unregister(this@CdkAllCountFragment)
    }

    companion object
}
